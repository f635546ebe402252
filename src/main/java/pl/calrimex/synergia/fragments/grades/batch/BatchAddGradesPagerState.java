/*
 * Lists the pages of the batch add-grades pager. Each constant gives its tab title, read from
 * string resources through the application context, and creates a new fragment for its page.
 */
package pl.calrimex.synergia.fragments.grades.batch;

import androidx.fragment.app.Fragment;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.R;

public enum BatchAddGradesPagerState {
    STANDARD {
        @Override
        public String fragmentTitle() {
            return CalrimexApplication.getContext().getResources().getString(R.string.grades_standard_title);
        }

        @Override
        public Fragment newFragment() {
            return BatchAddStandardGradeFragment.newFragment();
        }
    },
    POINTS {
        @Override
        public String fragmentTitle() {
            return CalrimexApplication.getContext().getResources().getString(R.string.grades_points_title);
        }

        @Override
        public Fragment newFragment() {
            return BatchAddPointGradeFragment.newInstance();
        }
    },
    TEXT {
        @Override
        public String fragmentTitle() {
            return CalrimexApplication.getContext().getResources().getString(R.string.grades_text_title);
        }

        @Override
        public Fragment newFragment() {
            return BatchAddTextGradeFragment.newInstance();
        }
    };

    public abstract String fragmentTitle();

    public abstract Fragment newFragment();

    /**
     * values() returns a new array on every call; this field keeps one array for repeated lookups
     * by position.
     */
    public static final BatchAddGradesPagerState[] values = values();
}
