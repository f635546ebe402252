/*
 * Base for lesson-mode grade screens. It tracks the selected semester through two radio buttons,
 * rebuilds the grade table when the semester changes, and offers a grade picker when a table cell
 * holds grades. configureSemesters picks a starting semester from the class's first-semester end
 * date. onCheckedChanged fades the table out, calls setupTable, and fades it back in. Subclasses
 * supply setupTable and the concrete adapter type.
 */
package pl.calrimex.synergia.fragments.main_lesson.base;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.tooploox.libs.dialogs.OptionDialogSupportFragment;
import com.tooploox.libs.dialogs.adapters.GradesListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.grades.BaseGradesTableAdapter;
import pl.calrimex.synergia.backend.models.IGrade;
import pl.calrimex.synergia.backend.models.IGradeCategory;
import pl.calrimex.synergia.backend.models.IGradeDisplay;
import pl.calrimex.synergia.backend.models.User;

/**
 * Defines standarized logic for apps grades lesson flow.
 * <p/>
 * Subclasses are enforced to replace generic {@link BaseGradesTableAdapter} with specified implementation.
 */
public abstract class BaseGradesFragment<T extends BaseGradesTableAdapter>
        extends BaseMainLessonFragment
        implements BaseGradesTableAdapter.OnGradeTableClickListener, OptionDialogSupportFragment.OnOptionDialogItemClickListener<IGrade> {

    /**
     * NONE means no semester has been picked yet, which is the only case in which setupSemester
     * chooses one.
     */
    public enum Semester {
        FIRST(1), SECOND(2), NONE(0);

        private int value;

        private Semester(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    protected RadioButton rbFirstSemester;

    protected RadioButton rbSecondSemester;

    protected TableFixHeaders tfhGrades;

    protected Semester semester = Semester.NONE;
    protected T gradesTableAdapter;

    protected void onCheckedChanged(CompoundButton b) {
        if (!b.isChecked()) {
            // Disregard unchecking events
            return;
        }
        // Any checked button other than rb_semester_1 counts as the second semester.
        semester = (b.getId() == R.id.rb_semester_1) ? Semester.FIRST : Semester.SECOND;

        Animator a1_1 = AnimatorInflater.loadAnimator(getActivity(), R.animator.partial_fade_out);
        a1_1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setupTable();
            }
        });
        Animator a1_2 = AnimatorInflater.loadAnimator(getActivity(), R.animator.partial_fade_in);

        AnimatorSet as1 = new AnimatorSet();
        as1.play(a1_1).before(a1_2);
        // setDuration on the set applies the medium animation time to both fades; setupTable runs
        // between them, when the fade-out ends.
        as1.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        as1.setTarget(tfhGrades);
        as1.start();
    }

    protected void configureSemesters(pl.calrimex.synergia.backend.models.Class group, Date date) {
        // setupTable is called here only when setupSemester did not change a radio button's
        // checked state.
        if (!setupSemester(date, group)) {
            setupTable();
        }
    }

    protected abstract void setupTable();

    protected boolean setupSemester(Date date, pl.calrimex.synergia.backend.models.Class group) {
        if (semester == Semester.NONE) {
            // The first semester is chosen only when its end date is strictly after the given
            // date. For a date equal to endFirstSemester, compareTo gives 0 and SECOND is chosen.
            boolean first = group.endFirstSemester.compareTo(date) > 0 ? true : false;
            if (first) {
                semester = Semester.FIRST;
                // Returns true only when a button's checked state is actually changed. If the
                // matching button is already checked, or a semester was already set, the result is
                // false.
                if (!rbFirstSemester.isChecked()) {
                    rbFirstSemester.setChecked(true);
                    return true;
                }
            } else {
                semester = Semester.SECOND;
                if (!rbSecondSemester.isChecked()) {
                    rbSecondSemester.setChecked(true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onShowGrades(User student, IGradeCategory category, List<IGradeDisplay> grades) {
        List<IGrade> gradesToDisplay = new ArrayList<>();
        for (IGradeDisplay display : grades) {
            gradesToDisplay.addAll(display.getGrades());
        }

        // With exactly one grade the dialog is skipped; with zero grades the dialog is still
        // shown, with an empty list.
        if (gradesToDisplay.size() == 1) {
            // Directly select the only grade
            onItemSelected(gradesToDisplay.get(0));
            return;
        }

        OptionDialogSupportFragment<IGrade, GradesListAdapter> dialog = new OptionDialogSupportFragment<>();
        OptionDialogSupportFragment.ParamsBuilder<IGrade, GradesListAdapter> builder = new OptionDialogSupportFragment.ParamsBuilder<>();
        builder.title(getString(R.string.d_pick_grade_title));
        // The dialog gets its own copy of the flattened grades as its items.
        builder.items(new ArrayList<>(gradesToDisplay));
        builder.itemsAdapterClass(GradesListAdapter.class);
        dialog.setArguments(builder.create());
        dialog.show(getChildFragmentManager(), OptionDialogSupportFragment.TAG);
    }

    @Override
    public void onNothingSelected() {

    }

    public static int titleResource() {
        return R.string.grades_fragment_title;
    }

}
