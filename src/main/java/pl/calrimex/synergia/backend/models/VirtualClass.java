package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.JsonTypeSerializer;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.logger.Logger;

/**
 * A group of students drawn from several classes, each through one of its sub-lessons. The server
 * id is in ClassId, and SubLessons holds the sub-lesson ids as text, which raw SQL matches with
 * LIKE.
 */
@Table(name = "VirtualClasses")
public class VirtualClass extends BaseModelClass {

    /**
     * Null means not loaded yet; getWithId then asks the database.
     */
    private static List<VirtualClass> mCache;

    @Column(index = true, name = "ClassId")
    public long id = -1;

    @Column(name = "Name")
    public String name = "";

    @Column(name = "Number")
    public int number = -1;

    @Column(name = "Symbol")
    public String symbol = "";

    @Column(name = "TeacherId")
    public long teacherId = -1;

    @Column(name = "LessonId")
    public long lessonId = -1;

    @Column(name = "SubjectId")
    public long subjectId = -1;

    @Column(name = "SubLessons")
    public LongArray subLessons = new LongArray();

    @Column(name = "SupportTeachers")
    public LongArray supportTeachers = new LongArray();

    /**
     * Students and topics come only with the complete virtual class (update); the list of
     * all virtual classes carries neither.
     */
    @Column(name = "Students")
    public StudentList students = new StudentList();

    @Column(name = "TeachingProgramTopics")
    public TeachingProgramTopic.TopicList teachingProgramTopics = new TeachingProgramTopic.TopicList();

    private Subject mSubject = null;
    private User mTeacher = null;
    private Lesson mLesson = null;
    private List<Lesson> mSubLessons = null;

    public String name() {
        return name;
    }

    public Subject subject() {
        if (mSubject == null && subjectId != -1) mSubject = Subject.getWithId(subjectId);
        return mSubject;
    }

    public User teacher() {
        if (mTeacher == null && teacherId != -1) mTeacher = User.getUser(teacherId);
        return mTeacher;
    }

    public Lesson lesson() {
        if (mLesson == null && lessonId != -1) mLesson = Lesson.getWithId(lessonId);
        return mLesson;
    }

    /**
     * The stored sub-lessons; ids of lessons not stored are skipped. Never null. An empty result
     * is not kept, so lessons stored later are found.
     */
    public List<Lesson> subLessons() {
        if (mSubLessons == null || mSubLessons.isEmpty()) {
            mSubLessons = subLessons != null ? subLessons.toListOfLessons() : new ArrayList<Lesson>();
        }
        return mSubLessons;
    }

    public List<User> supportTeachers() {
        return supportTeachers != null ? supportTeachers.toListOfUsers() : new ArrayList<User>();
    }

    /**
     * The entries whose student is stored locally, in the server's order.
     */
    public List<StudentEntry> students() {
        List<StudentEntry> result = new ArrayList<>();
        if (students != null) {
            for (StudentEntry entry : students) {
                if (entry.student() != null) result.add(entry);
            }
        }
        return result;
    }

    public List<User> getAllStudents() {
        return User.getAllForVirtualClass(this);
    }

    /**
     * The sub-lesson held by the student's own class, or null.
     */
    public Lesson getLessonForStudent(User student) {
        for (Lesson l : subLessons()) {
            if (l.classId == student.classId) return l;
        }
        return null;
    }

    public List<TeachingProgramTopic> teachingProgramTopics() {
        if (teachingProgramTopics == null) teachingProgramTopics = new TeachingProgramTopic.TopicList();
        return teachingProgramTopics;
    }

    public boolean isForTeacher(User teacher) {
        return teacher != null && teacherId == teacher.id;
    }

    public boolean isInUnit(Unit unit) {
        for (Lesson l : subLessons()) {
            if (l.isInUnit(unit)) return true;
        }
        return false;
    }

    /**
     * Whether one of the sub-lessons belongs to that class.
     */
    public boolean intersectWithClass(long classId) {
        for (Lesson l : subLessons()) {
            if (l.classId == classId) return true;
        }
        return false;
    }

    public static VirtualClass getWithId(long id) {
        if (mCache == null) {
            return new Select().from(VirtualClass.class).where("ClassId = ?", id).executeSingle();
        }

        for (VirtualClass vc : mCache) {
            if (vc.id == id) return vc;
        }
        return null;
    }

    public static List<VirtualClass> getAll() {
        if (mCache == null) {
            mCache = new Select().from(VirtualClass.class).execute();
        }
        return mCache;
    }

    public static List<VirtualClass> getAllForTeacher(User teacher) {
        List<VirtualClass> result = new ArrayList<>();
        for (VirtualClass vc : getAll()) {
            if (vc.isForTeacher(teacher)) result.add(vc);
        }
        return result;
    }

    public static List<VirtualClass> getWithSupportTeacher(User teacher) {
        List<VirtualClass> result = new ArrayList<>();
        for (VirtualClass vc : getAll()) {
            if (teacher != null && vc.supportTeachers != null && vc.supportTeachers.contains(teacher.id)) result.add(vc);
        }
        return result;
    }

    public static VirtualClass fromRest(pl.calrimex.synergia.backend.networking.models.VirtualClass rest) {
        VirtualClass vc = new VirtualClass();

        vc.id = rest.id;
        vc.name = rest.name;
        vc.number = rest.number;
        vc.symbol = rest.symbol;
        if (rest.teacher != null) vc.teacherId = rest.teacher.id;
        if (rest.lesson != null) vc.lessonId = rest.lesson.id;
        if (rest.subject != null) vc.subjectId = rest.subject.id;
        if (rest.subLessons != null) vc.subLessons = LongArray.newFromListOfPointers(rest.subLessons);
        if (rest.supportTeachers != null) vc.supportTeachers = LongArray.newFromListOfPointers(rest.supportTeachers);
        vc.students = StudentList.fromRest(rest.students);
        vc.teachingProgramTopics = TeachingProgramTopic.TopicList.fromRest(rest.teachingProgramTopics);

        return vc;
    }

    /**
     * Replaces every stored virtual class in one transaction.
     */
    public static void setNewCache(List<pl.calrimex.synergia.backend.networking.models.VirtualClass> data) {
        clearCache();
        List<VirtualClass> classes = new ArrayList<>();
        for (pl.calrimex.synergia.backend.networking.models.VirtualClass vc : data) {
            classes.add(fromRest(vc));
        }
        DatabaseUtils.updateAll(classes);
        mCache = classes;
    }

    /**
     * Stores the students and topics of the complete virtual class on the stored one of the same
     * id. False when the reply is missing or an error.
     */
    public static boolean update(pl.calrimex.synergia.backend.networking.models.VirtualClass.Reply.Single reply) {
        if (reply == null || reply.requestCode != null || reply.clazz == null) return false;

        VirtualClass vc = getWithId(reply.clazz.id);
        if (vc == null) {
            vc = fromRest(reply.clazz);
            if (mCache != null) mCache.add(vc);
        } else {
            vc.students = StudentList.fromRest(reply.clazz.students);
            vc.teachingProgramTopics = TeachingProgramTopic.TopicList.fromRest(reply.clazz.teachingProgramTopics);
        }
        return DatabaseUtils.save(vc) != null;
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing VirtualClasses' cache ....");
        mCache = null;
        new Delete().from(VirtualClass.class).execute();
    }

    /**
     * A student with the register number the virtual class gives them.
     */
    public static class StudentEntry implements Serializable {
        public long studentId = -1;
        public int number = 0;

        public User student() {
            return User.getUser(studentId);
        }
    }

    public static class StudentList extends ArrayList<StudentEntry> {
        /**
         * A null REST list gives an empty one.
         */
        public static StudentList fromRest(List<pl.calrimex.synergia.backend.networking.models.VirtualClass.Student> rest) {
            StudentList students = new StudentList();
            if (rest != null) {
                for (pl.calrimex.synergia.backend.networking.models.VirtualClass.Student s : rest) {
                    StudentEntry entry = new StudentEntry();
                    if (s.student != null) entry.studentId = s.student.id;
                    entry.number = s.classRegisterNumber;
                    students.add(entry);
                }
            }
            return students;
        }

        public static class Serializer extends JsonTypeSerializer {
            public Serializer() {
                super(StudentList.class);
            }
        }
    }
}
