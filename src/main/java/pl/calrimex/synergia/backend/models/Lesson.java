/*
 * Keeps the server's lessons in the Lessons table and in a static in-memory list, and answers
 * lookups by id, class, teacher, support teacher and subject over that list. setNewCache replaces
 * the table and the list together from the full server list, update merges one complete lesson
 * with its topics, and clearCache empties both. getWithId reads the table directly until getAll or
 * setNewCache has filled the list, and from then on it searches only the list. Each Lesson
 * resolves its class, subject and teacher from their ids on first use and keeps them.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.logger.Logger;

/**
 * A subject taught by a teacher to a class, keyed by the server id in LessonId. An id of -1 means
 * the server sent no class, subject or teacher.
 */
@Table(name = "Lessons")
public class Lesson extends BaseModelClass {

    /**
     * Null means not loaded yet; getWithId then asks the database.
     */
    private static List<Lesson> mCache;

    /**
     * Server id. Lookups and update match on it, not on the local row id.
     */
    @Column(index = true, name = "LessonId")
    public long id = -1;

    @Column(index = true, name = "ClassId")
    public long classId = -1;

    @Column(name = "SubjectId")
    public long subjectId = -1;

    @Column(name = "TeacherId")
    public long teacherId = -1;

    /**
     * Server ids of the support teachers. fromRest keeps this empty default when the server sends
     * none.
     */
    @Column(name = "SupportTeachers")
    public LongArray supportTeachers = new LongArray();

    /**
     * The list of all lessons carries no topics; update stores them from the complete
     * lesson.
     */
    @Column(name = "TeachingProgramTopics")
    public TeachingProgramTopic.TopicList teachingProgramTopics = new TeachingProgramTopic.TopicList();

    /**
     * Each of these is resolved once on first access and then reused, so changing classId,
     * subjectId or teacherId afterwards does not refresh it.
     */
    private Class mClass = null;
    private Subject mSubject = null;
    private User mTeacher = null;

    /**
     * Gives null when classId is -1 or the lookup finds nothing. A null result is looked up again
     * on the next call.
     */
    public Class clazz() {
        if (mClass == null && classId != -1) mClass = Class.getClassWithId(classId);
        return mClass;
    }

    public Subject subject() {
        if (mSubject == null && subjectId != -1) mSubject = Subject.getWithId(subjectId);
        return mSubject;
    }

    public User teacher() {
        if (mTeacher == null && teacherId != -1) mTeacher = User.getUser(teacherId);
        return mTeacher;
    }

    /**
     * A column read back as null gives a fresh empty list, so callers can iterate without a null
     * check.
     */
    public List<User> getSupportTeachers() {
        return supportTeachers != null ? supportTeachers.toListOfUsers() : new ArrayList<User>();
    }

    /**
     * A null column value is replaced on this object, so every caller gets a non-null list that is
     * shared with this lesson.
     */
    public List<TeachingProgramTopic> teachingProgramTopics() {
        if (teachingProgramTopics == null) teachingProgramTopics = new TeachingProgramTopic.TopicList();
        return teachingProgramTopics;
    }

    /**
     * Compares server ids. A null teacher gives false instead of an exception.
     */
    public boolean isForTeacher(User teacher) {
        return teacher != null && teacherId == teacher.id;
    }

    /**
     * A lesson whose class cannot be resolved belongs to no unit.
     */
    public boolean isInUnit(Unit unit) {
        return clazz() != null && clazz().unitId == unit.id;
    }

    private boolean hasSupportTeacher(User teacher) {
        return teacher != null && supportTeachers != null && supportTeachers.contains(teacher.id);
    }

    /**
     * For example "3b LO - Matematyka".
     */
    public String allocationDescription() {
        // A missing class or subject leaves that side empty, e.g. " - Matematyka" for a lesson
        // without a class.
        String className = clazz() != null ? clazz().shortName().trim() : "";
        String subjectName = subject() != null ? subject().name : "";
        return String.format("%s - %s", className, subjectName);
    }

    /**
     * Before the list is loaded, each call queries the table and leaves the list unloaded. Once
     * the list is loaded, an id that is not in it gives null.
     */
    public static Lesson getWithId(long id) {
        if (mCache == null) {
            return new Select().from(Lesson.class).where("LessonId = ?", id).executeSingle();
        }

        for (Lesson l : mCache) {
            if (l.id == id) return l;
        }
        return null;
    }

    /**
     * The returned list is the cache itself, so a caller that changes it changes what every later
     * lookup sees.
     */
    public static List<Lesson> getAll() {
        if (mCache == null) {
            mCache = new Select().from(Lesson.class).execute();
        }
        return mCache;
    }

    /**
     * The lookups below return new lists, which callers may change.
     */
    public static List<Lesson> getForClass(Class clazz) {
        List<Lesson> result = new ArrayList<>();
        for (Lesson l : getAll()) {
            if (l.classId == clazz.id) result.add(l);
        }
        return result;
    }

    public static List<Lesson> getForTeacher(User teacher) {
        List<Lesson> result = new ArrayList<>();
        for (Lesson l : getAll()) {
            if (l.isForTeacher(teacher)) result.add(l);
        }
        return result;
    }

    public static List<Lesson> getWithSupportTeacher(User teacher) {
        List<Lesson> result = new ArrayList<>();
        for (Lesson l : getAll()) {
            if (l.hasSupportTeacher(teacher)) result.add(l);
        }
        return result;
    }

    /**
     * Lessons of this class and teacher whose subject has a descriptive grade category.
     */
    public static List<Lesson> getDescriptiveLessonsForClassAndTeacher(long classId, long teacherId) {
        // Resolves the subject of each lesson of that class and teacher, and keeps it on that
        // lesson.
        List<Lesson> result = new ArrayList<>();
        for (Lesson l : getAll()) {
            if (l.classId == classId && l.teacherId == teacherId
                    && l.subject() != null && l.subject().descriptiveGradeCategoryId != -1) {
                result.add(l);
            }
        }
        return result;
    }

    /**
     * The first match in list order wins; null when there is none.
     */
    public static Lesson getLessonForClassTeacherAndSubject(long classId, long teacherId, long subjectId) {
        for (Lesson l : getAll()) {
            if (l.classId == classId && l.teacherId == teacherId && l.subjectId == subjectId) return l;
        }
        return null;
    }

    /**
     * Missing pointers leave the -1 defaults, which clazz(), subject() and teacher() treat as
     * "none".
     */
    public static Lesson fromRest(pl.calrimex.synergia.backend.networking.models.Lesson rest) {
        Lesson l = new Lesson();

        l.id = rest.id;
        if (rest.clazz != null) l.classId = rest.clazz.id;
        if (rest.subject != null) l.subjectId = rest.subject.id;
        if (rest.teacher != null) l.teacherId = rest.teacher.id;
        if (rest.supportTeachers != null) l.supportTeachers = LongArray.newFromListOfPointers(rest.supportTeachers);
        l.teachingProgramTopics = TeachingProgramTopic.TopicList.fromRest(rest.teachingProgramTopics);

        return l;
    }

    /**
     * Replaces every stored lesson in one transaction.
     */
    public static void setNewCache(List<pl.calrimex.synergia.backend.networking.models.Lesson> data) {
        // clearCache deletes every row, so lessons absent from data disappear. Until mCache is set
        // below, getWithId reads the emptied table.
        clearCache();
        List<Lesson> lessons = new ArrayList<>();
        for (pl.calrimex.synergia.backend.networking.models.Lesson l : data) {
            lessons.add(fromRest(l));
        }
        // The converted objects become the cache, so the next getAll needs no query.
        DatabaseUtils.updateAll(lessons);
        mCache = lessons;
    }

    /**
     * Stores the complete lesson (with its topics) over the stored one of the same id. False when
     * the reply is missing or an error.
     */
    public static boolean update(pl.calrimex.synergia.backend.networking.models.Lesson.Reply.Single reply) {
        // A non-null requestCode is taken as an error reply.
        if (reply == null || reply.requestCode != null || reply.lesson == null) return false;

        // Goes through getWithId, so the stored lesson is found in the table even before the list
        // is loaded.
        Lesson lesson = getWithId(reply.lesson.id);
        if (lesson == null) {
            lesson = fromRest(reply.lesson);
            // Added to the list only when the list is loaded. Otherwise the next getAll reads the
            // saved row from the table.
            if (mCache != null) mCache.add(lesson);
        } else {
            // A known lesson gets only its topics refreshed; its class, subject and teachers stay
            // as stored.
            lesson.teachingProgramTopics = TeachingProgramTopic.TopicList.fromRest(reply.lesson.teachingProgramTopics);
        }
        // True only when the save returns a non-null result.
        return DatabaseUtils.save(lesson) != null;
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing Lessons' cache ....");
        // The list is nulled first, so later lookups read the now-empty table instead of the stale
        // list.
        mCache = null;
        new Delete().from(Lesson.class).execute();
    }
}
