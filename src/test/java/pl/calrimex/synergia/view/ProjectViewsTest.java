/*
 * Checks that the table cells TableEditText and TableAutoCompleteTextView report text changes only
 * to the listener set for their current row. clearTextWatcher() and setTextWatcher(null) drop the
 * earlier listener, and any text set before a new one is attached reaches no one.
 */
package pl.calrimex.synergia.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.calrimex.synergia.helpers.SimpleTextWatcher;

/** The edit fields that table cells recycle. */
@RunWith(RobolectricTestRunner.class)
public class ProjectViewsTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aRecycledCellReportsItsTextToItsCurrentRowOnly() {
        final List<String> first = new ArrayList<>();
        final List<String> second = new ArrayList<>();
        TableEditText cell = new TableEditText(activity);
        cell.setOnTextChangedListener((view, s) -> first.add(s.toString()));
        cell.setText("5");
        // rebinding for another row: the old listener goes before the row's text is set
        cell.clearTextWatcher();
        // Set while no listener is attached, so "3" reaches neither list.
        cell.setText("3");
        cell.setOnTextChangedListener((view, s) -> second.add(s.toString()));
        cell.setText("4");
        assertEquals(List.of("5"), first);
        assertEquals(List.of("4"), second);

        first.clear();
        TableAutoCompleteTextView gradeCell = new TableAutoCompleteTextView(activity);
        gradeCell.setTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                first.add(s.toString());
            }
        });
        // Passing null removes the watcher set just before. The list was cleared beforehand, so an
        // empty result concerns only this cell.
        gradeCell.setTextWatcher(null);
        gradeCell.setText("6");
        assertEquals(List.of(), first);
    }
}
