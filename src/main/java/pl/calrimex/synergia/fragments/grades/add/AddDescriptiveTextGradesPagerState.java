/*
 * Lists the two pages of the descriptive/text grade pager; each constant gives its localized title
 * and creates the fragment for its page.
 */
package pl.calrimex.synergia.fragments.grades.add;

import androidx.fragment.app.Fragment;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.R;

public enum AddDescriptiveTextGradesPagerState {
    DESCRIPTIVE {
        @Override
        public String fragmentTitle() {
            return CalrimexApplication.getContext().getResources().getString(R.string.grades_descriptive_title);
        }
    },
    TEXT {
        @Override
        public String fragmentTitle() {
            return CalrimexApplication.getContext().getResources().getString(R.string.grades_text_title);
        }
    };

    /**
     * values() builds a new array on each call, so one copy is cached here for repeated index
     * lookups.
     */
    public static final AddDescriptiveTextGradesPagerState[] values = values();

    public abstract String fragmentTitle();

    /**
     * Both constants are handled by the switch, so default is not reached by either of them; it
     * would return null for any constant with no case.
     */
    public Fragment newFragment() {
        switch (this) {
            case DESCRIPTIVE:
                return new AddStandardGradeFragment_();
            case TEXT:
                return new AddTextGradeFragment_();
            default:
                return null;
        }
    }
}
