/*
 * Builds the grade-entry pages for a lesson. STANDARD is added if any student has standard grades
 * enabled and POINTS if any has point grades, while TEXT is always last, so there are one to three
 * pages. Each position creates its fragment and title from its state.
 */
package pl.calrimex.synergia.adapters.batch_grades;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.fragments.grades.batch.BatchAddGradesPagerState;

public class BatchAddGradesPagerAdapter extends FragmentPagerAdapter {
    /**
     * Insertion order sets page positions. With only point grades enabled, POINTS is page 0 and
     * TEXT is page 1.
     */
    private final List<BatchAddGradesPagerState> values = new ArrayList<>();

    public BatchAddGradesPagerAdapter(FragmentManager fm, LessonDetails details) {
        super(fm);
        if (details.hasStudentsWithStandardGradesEnabled())
            values.add(BatchAddGradesPagerState.STANDARD);
        if (details.hasStudentsWithPointGradesEnabled())
            values.add(BatchAddGradesPagerState.POINTS);
        values.add(BatchAddGradesPagerState.TEXT);
    }

    @Override
    public Fragment getItem(int position) {
        return values.get(position).newFragment();
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return values.get(position).fragmentTitle();
    }

}
