/*
 * Base for lesson-mode fragments. On attach it takes the parent fragment as the state switcher and
 * the host activity as the lesson details provider, and it clears both on detach.
 */
package pl.calrimex.synergia.fragments.main_lesson.base;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import pl.calrimex.synergia.activities.interfaces.LessonDetailsProvider;
import pl.calrimex.synergia.fragments.main_lesson.interfaces.StateChangeable;

public class BaseMainLessonFragment extends Fragment {

    private static final String TAG = BaseMainLessonFragment
            .class.getSimpleName();

    protected StateChangeable stateChangeable;
    protected LessonDetailsProvider lessonDetailsProvider;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is only logged and leaves the field null; a null parent fragment also
        // casts to null.
        try {
            stateChangeable = (StateChangeable) getParentFragment();
        } catch (ClassCastException e) {
            Log.e(TAG, "Parent fragment should implement StateChangable interface");
        }

        try {
            lessonDetailsProvider = (LessonDetailsProvider) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "Parent activity should implement LessonDetailsProvider interface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no references to its parent or activity.
        stateChangeable = null;
        lessonDetailsProvider = null;
    }
}
