package pl.calrimex.synergia.backend.controllers;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.models.BaseGradeClass;
import pl.calrimex.synergia.backend.models.IGrade;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.utils.LongArray;

/**
 * Filters grades of one class in memory. All grades are loaded once when the query is created, so
 * later database changes are not seen by execute.
 */
public class GradeQuery {
    List<IGrade> grades;
    private final Class<? extends BaseGradeClass> gradeClass;
    private long lessonId = -1, vcId = -1, studentId = -1, teacherId = -1;
    private int semester = -1;
    private boolean filterOutHidden = false;

    public GradeQuery(Class<? extends BaseGradeClass> gradeClass) {
        this.gradeClass = gradeClass;
        grades = getAllGradesForClass(gradeClass);
    }

    /**
     * A null argument leaves any earlier filter in place rather than clearing it.
     */
    public GradeQuery forLesson(Lesson lesson) {
        if (lesson == null) {
            return this;
        }
        lessonId = lesson.id;
        return this;
    }

    public GradeQuery forVirtualClass(VirtualClass vc) {
        if (vc == null) {
            return this;
        }
        vcId = vc.id;
        return this;
    }

    public GradeQuery forSemester(int semester) {
        this.semester = semester;
        return this;
    }

    public GradeQuery filterOutHidden() {
        this.filterOutHidden = true;
        return this;
    }

    public GradeQuery forStudent(User student) {
        if (student == null) {
            return this;
        }
        studentId = student.id;
        return this;
    }

    public GradeQuery forTeacher(User teacher) {
        if (teacher == null) {
            return this;
        }
        teacherId = teacher.id;
        return this;
    }

    /**
     * Executes search query with specified parameters.
     * An id or semester parameter left at -1 is ignored.
     *
     * @return List of grades matching passed parameters
     */
    public List<IGrade> execute() {
        if (grades == null || grades.isEmpty()) {
            return grades;
        }

        List<IGrade> result = new ArrayList<IGrade>();

        LongArray vcUsers = new LongArray();
        LongArray vcLessons = null;
        if (vcId != -1) {
            VirtualClass vc = VirtualClass.getWithId(vcId);
            for (User u : vc.getAllStudents()) {
                vcUsers.add(u.id);
            }
            vcLessons = vc.subLessons;
        }
        // Once the lesson is known to be in the virtual class, the lesson set shrinks to that one
        // lesson. For example, class lessons {4,5} with lessonId 6 give an empty result.
        if (lessonId != -1 && vcLessons != null) {
            // if specified lesson is not in the specified vc lessons, return empty list
            if (!vcLessons.contains(lessonId)) {
                return result;
            }

            vcLessons = new LongArray();
            vcLessons.add(lessonId);
        }
        // In the same way, the student set shrinks to the one requested student, if that student
        // belongs to the class.
        if (studentId != -1 && vcId != -1) {
            // if the student doesn't belong to the specified vc class, return empty list
            if (!vcUsers.contains(studentId)) {
                return result;
            }

            vcUsers = new LongArray();
            vcUsers.add(studentId);
        }


        // Grades without a student, lesson or teacher are always skipped, even when no filter is
        // set.
        for (IGrade g : grades) {
            if (g == null) {
                continue;
            }
            if (g.getStudent() == null) {
                continue;
            }
            if (g.getLesson() == null) {
                continue;
            }
            if (g.getTeacher() == null) {
                continue;
            }

            // if studentId is specified, and it does not match, skip this grade
            if (studentId != -1 && studentId != g.getStudent().id) {
                continue;
            }

            // if lessonId is specified, and it does not match, skip this grade
            if (lessonId != -1 && lessonId != g.getLesson().id) {
                continue;
            }

            // if works considering virtual classes, and they do not contain this grades lesson/student, skip this grade
            if (vcId != -1 && !(vcLessons.contains(g.getLesson().id) && vcUsers.contains(g.getStudent().id))) {
                continue;
            }

            // if semester is specified, and it does not match, skip this grade
            if (semester != -1 && semester != g.getSemester()) {
                continue;
            }

            // if hidden should be filtered out
            if (filterOutHidden && g.isHidden()) {
                continue;
            }

            // if teacherId is specified, and it does not match, skip this grade
            if (teacherId != -1 && teacherId != g.getTeacher().id) {
                continue;
            }

            result.add(g);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private List<IGrade> getAllGradesForClass(Class<? extends BaseGradeClass> gradeClass) {
        List<IGrade> grades;
        // Only rows not marked __toDelete are loaded. Any failure of the query gives an empty
        // list, so it looks the same as having no grades.
        try {
            grades = (List) new Select()
                    .from(gradeClass)
                    .where("__toDelete = ?", false)
                    .execute();
        } catch (Exception e) {
            grades = new ArrayList<IGrade>();
        }
        return grades;
    }
}
