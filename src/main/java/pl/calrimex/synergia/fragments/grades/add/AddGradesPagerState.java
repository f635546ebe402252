/*
 * Lists the three pages of the add-grade pager: standard, points and text. Each constant reads its
 * title from string resources each time it is asked, rather than caching it. It creates its page
 * by calling BaseAddGradeFragment.newInstance with the constant itself as the argument.
 */
package pl.calrimex.synergia.fragments.grades.add;

import androidx.fragment.app.Fragment;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.R;

public enum AddGradesPagerState {
    STANDARD {
        @Override
        public String fragmentTitle() {
            return CalrimexApplication.getContext().getResources().getString(R.string.grades_standard_title);
        }

        @Override
        public Fragment newFragment() {
            return BaseAddGradeFragment.newInstance(this);
        }
    },
    POINTS {
        @Override
        public String fragmentTitle() {
            return CalrimexApplication.getContext().getResources().getString(R.string.grades_points_title);
        }

        @Override
        public Fragment newFragment() {
            return BaseAddGradeFragment.newInstance(this);
        }
    },
    TEXT {
        @Override
        public String fragmentTitle() {
            return CalrimexApplication.getContext().getResources().getString(R.string.grades_text_title);
        }

        @Override
        public Fragment newFragment() {
            return BaseAddGradeFragment.newInstance(this);
        }
    };

    /**
     * Cached copy, because values() returns a fresh array on every call; pager code can index this
     * without allocating.
     */
    public static final AddGradesPagerState[] values = AddGradesPagerState.values();

    public abstract String fragmentTitle();

    public abstract Fragment newFragment();
}
