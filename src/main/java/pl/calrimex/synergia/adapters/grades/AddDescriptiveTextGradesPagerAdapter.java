/*
 * Builds the tab list for a text/descriptive grade-adding pager once, from the user's settings at
 * construction. Fragments and titles are then served by tab index from that list.
 */
package pl.calrimex.synergia.adapters.grades;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.fragments.grades.add.AddDescriptiveTextGradesPagerState;

public class AddDescriptiveTextGradesPagerAdapter extends FragmentPagerAdapter {
    private final List<AddDescriptiveTextGradesPagerState> values = new ArrayList<>();

    public AddDescriptiveTextGradesPagerAdapter(FragmentManager fm, User user) {
        super(fm);

        // The TEXT tab is added first only when standard grades are enabled, and DESCRIPTIVE is
        // always added. That gives one or two pages; without standard grades, position 0 is
        // DESCRIPTIVE.
        if (user.hasStandardGradesEnabled())
            values.add(AddDescriptiveTextGradesPagerState.TEXT);
        values.add(AddDescriptiveTextGradesPagerState.DESCRIPTIVE);
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created on each call; FragmentPagerAdapter asks for one only when no
        // fragment exists yet for that position.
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
