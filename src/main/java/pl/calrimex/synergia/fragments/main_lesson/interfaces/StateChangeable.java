/*
 * Declares one callback that switches an implementer to a given MainLessonState.
 */
package pl.calrimex.synergia.fragments.main_lesson.interfaces;

import pl.calrimex.synergia.state.MainLessonState;

public interface StateChangeable {
    void changeTo(MainLessonState state);
}
