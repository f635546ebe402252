/*
 * Builds one instance of each listed controller when the class is first loaded, so every static
 * reference shares that instance and its state. The nested Grades holder is initialised
 * separately, on its own first use.
 */
package pl.calrimex.synergia.backend.controllers;

/**
 * Holds shared controller instances so they can be reached statically, e.g.
 * Controllers.Grades.Behaviour or Controllers.Help.
 */

public class Controllers {
    public static class Grades {
        public final static BehaviourGradesController Behaviour = new BehaviourGradesController();
        public final static AverageGradesController Average = new AverageGradesController();
    }

    public final static HelpController Help = new HelpController();
    public final static HomeworkController Homework = new HomeworkController();
    public final static NoteController Note = new NoteController();
    /**
     * FailuresController reads string resources through the application context while it is being
     * built, so that context must already be available when this field is first reached.
     */
    public final static FailuresController Failures = new FailuresController();
    public final static CrossedOutStudentsController CrossedOutStudents = new CrossedOutStudentsController();
    public final static EducatorTasksController EducatorTasks = new EducatorTasksController();
}
