package pl.calrimex.synergia.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.helpers.SimpleTextWatcher;

/** The tab strip of the paged screens and the edit fields that table cells recycle. */
@RunWith(RobolectricTestRunner.class)
public class ProjectViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tabsAreTitledByThePagesAndSelectThem() {
        final String[] titles = {"Podsumowanie", "Kalendarz", "Oceny"};
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(activity, null);
        tabs.setCustomTabView(R.layout.sliding_tab_item, R.id.sliding_tab_text);
        tabs.setViewPager(pager);
        final List<Integer> selected = new ArrayList<>();
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("Kalendarz", ((TextView) strip.getChildAt(1).findViewById(R.id.sliding_tab_text)).getText().toString());

        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(2), selected);
    }

    @Test
    public void aRecycledCellReportsItsTextToItsCurrentRowOnly() {
        final List<String> first = new ArrayList<>();
        final List<String> second = new ArrayList<>();
        TableEditText cell = new TableEditText(activity);
        cell.setOnTextChangedListener((view, s) -> first.add(s.toString()));
        cell.setText("5");
        // rebinding for another row: the old listener goes before the row's text is set
        cell.clearTextWatcher();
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
        gradeCell.setTextWatcher(null);
        gradeCell.setText("6");
        assertEquals(List.of(), first);
    }
}
