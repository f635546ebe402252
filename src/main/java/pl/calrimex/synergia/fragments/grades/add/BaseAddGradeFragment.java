/*
 * Maps each add-grade pager state to a fresh instance of the matching concrete fragment. A state
 * that matches none of the switch cases returns null, so callers get no fragment for it.
 */
package pl.calrimex.synergia.fragments.grades.add;

import androidx.fragment.app.Fragment;

import pl.calrimex.synergia.fragments.grades.BaseGradeFragment;

public abstract class BaseAddGradeFragment extends BaseGradeFragment {
    private static final String TAG = "BaseAddGradeFragment";

    public static Fragment newInstance(AddGradesPagerState state) {
        switch (state) {
            case STANDARD:
                return new AddStandardGradeFragment_();
            case POINTS:
                return new AddPointsGradeFragment_();
            case TEXT:
                return new AddTextGradeFragment_();
        }
        return null;
    }
}
