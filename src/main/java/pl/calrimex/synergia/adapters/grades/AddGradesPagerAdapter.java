/*
 * Builds the grade-adding pager tabs once from the user's enabled grade kinds. Fragments and
 * titles are then served by index into that fixed list.
 */
package pl.calrimex.synergia.adapters.grades;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.fragments.grades.add.AddGradesPagerState;

public class AddGradesPagerAdapter extends FragmentPagerAdapter {
    private final List<AddGradesPagerState> values = new ArrayList<>();

    public AddGradesPagerAdapter(FragmentManager fm, User user) {
        super(fm);

        // The order is STANDARD, POINTS, TEXT, with TEXT always present. For example, a user with
        // only point grades gets [POINTS, TEXT], so position 0 is POINTS and getCount is 2.
        if (user.hasStandardGradesEnabled())
            values.add(AddGradesPagerState.STANDARD);
        if (user.hasPointGradesEnabled())
            values.add(AddGradesPagerState.POINTS);
        values.add(AddGradesPagerState.TEXT);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions index the list built in the constructor, so settings changed after
        // construction are not reflected.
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
