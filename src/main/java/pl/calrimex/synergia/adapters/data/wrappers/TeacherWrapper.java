/*
 * Wraps a teacher that may be null so toString gives the teacher's description, or a fixed dash
 * placeholder when there is none.
 */
package pl.calrimex.synergia.adapters.data.wrappers;

import pl.calrimex.synergia.backend.models.User;

public class TeacherWrapper {

    /**
     * Text shown in place of a missing teacher.
     */
    private static final String NULL_TEACHER_REPRESENTATION = "------";
    User teacher;

    public TeacherWrapper(User teacher) {
        this.teacher = teacher;
    }

    public User getTeacher() {
        return teacher;
    }

    @Override
    public String toString() {
        return teacher != null ? teacher.description() : NULL_TEACHER_REPRESENTATION;
    }
}
