/*
 * Stores timetable substitutions from the server and answers which teachers, classes, units and
 * free days they touch. setCache replaces the whole table and keeps the converted list in mCache,
 * which getAll and getWithId read; getAll loads the table on first use. Instance helpers resolve
 * teacher, type, lesson and virtual class by id, and keep the lesson and the virtual class in
 * fields once found. When a virtual class is present, it wins over the lesson in the teacher,
 * subject, class-description and unit checks. Changed timetable entries go through
 * EntriesList.Serializer, and substitution types have their own table and cache in Type.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.JsonTypeSerializer;
import pl.calrimex.synergia.logger.Logger;

/**
 * A change to the timetable: a lesson given by another teacher (teacherId), moved (isMove) or
 * cancelled (isCancellation). It takes place on date at lessonNumber, and entries lists the regular
 * timetable entries it changes, each on its own date.
 */
@Table(name = "Substitutions")
public class Substitution extends BaseModelClass {

    /**
     * Null means not loaded yet; getWithId then asks the database.
     */
    private static List<Substitution> mCache;

    @Column(index = true, name = "SubstitutionId")
    public long id = -1;

    @Column(name = "TeacherId")
    public long teacherId = -1;

    @Column(name = "TypeId")
    public long typeId = -1;

    @Column(name = "LessonId")
    public long lessonId = -1;

    @Column(name = "VirtualClassId")
    public long virtualClassId = -1;

    @Column(name = "Note")
    public String note = "";

    @Column(name = "IsCancellation")
    public boolean isCancellation = false;

    @Column(name = "IsMove")
    public boolean isMove = false;

    @Column(name = "LessonNo")
    public int lessonNumber = -1;

    @Column(name = "Date")
    public Date date = null;

    @Column(name = "ClassRoom")
    public String classRoom = "";

    @Column(name = "Entries")
    public EntriesList entries = new EntriesList();

    /**
     * These are not columns: they remember lesson() and virtualClass() results for this object
     * only.
     */
    private Lesson mLesson = null;
    private VirtualClass mVirtualClass = null;

    public User teacher() {
        return User.getUser(teacherId);
    }

    public Type type() {
        return Type.getWithId(typeId);
    }

    public String getTypeDescription() {
        return type() != null ? type().name : "";
    }

    public Lesson lesson() {
        // Only a non-null result is kept, so a failed lookup is repeated on the next call; -1
        // means no lesson and skips the lookup.
        if (mLesson == null && lessonId != -1) mLesson = Lesson.getWithId(lessonId);
        return mLesson;
    }

    public VirtualClass virtualClass() {
        if (mVirtualClass == null && virtualClassId != -1) mVirtualClass = VirtualClass.getWithId(virtualClassId);
        return mVirtualClass;
    }

    /**
     * True when the teacher gives this lesson, or when it changes the teacher's own lesson or
     * virtual class (the virtual class decides when both are set).
     */
    public boolean isConnectedWithTeacher(User teacher) {
        // A null teacher never matches.
        if (teacher == null) return false;
        if (teacherId == teacher.id) return true;
        // With a virtual class, its answer is final even when false: a lesson belonging to the
        // teacher is then not checked.
        if (virtualClass() != null) return virtualClass().isForTeacher(teacher);
        return lesson() != null && lesson().isForTeacher(teacher);
    }

    public Subject getSubject() {
        // Falls back to the lesson's subject when any step of the virtual class chain gives null.
        if (virtualClass() != null && virtualClass().lesson() != null && virtualClass().lesson().subject() != null)
            return virtualClass().lesson().subject();
        if (lesson() != null) return lesson().subject();
        return null;
    }

    public String getSubjectTitle() {
        Subject subject = getSubject();
        // Without a subject a fixed marker string is returned instead of null.
        return (subject != null) ? subject.name : "B.D";
    }

    public String getClassDescription() {
        if (virtualClass() != null) return virtualClass().name();
        if (lesson() != null && lesson().clazz() != null) return lesson().clazz().shortName();
        return "B.D.";
    }

    /**
     * The first school free day of a unit this lesson or virtual class belongs to.
     */
    public FreeDays.School changingSchoolFreeDayFrom(List<FreeDays.School> schoolFreeDays) {
        // A null list matches nothing.
        if (schoolFreeDays == null) return null;
        for (FreeDays.School schoolFreeDay : schoolFreeDays) {
            for (Unit unit : schoolFreeDay.getUnits()) {
                // A virtual class is tested through its sub-lessons' units; the lesson is tested
                // only when there is no virtual class. The first free day in list order wins.
                if (virtualClass() != null ? virtualClass().isInUnit(unit) : lesson() != null && lesson().isInUnit(unit)) {
                    return schoolFreeDay;
                }
            }
        }
        return null;
    }

    public FreeDays.Teacher changingTeacherFreeDayFrom(List<FreeDays.Teacher> teacherFreeDays) {
        if (teacherFreeDays == null) return null;
        for (FreeDays.Teacher teacherFreeDay : teacherFreeDays) {
            // Returns the first free day whose teacher gives this substitution or owns its lesson
            // or virtual class.
            if (isConnectedWithTeacher(teacherFreeDay.getTeacher())) return teacherFreeDay;
        }
        return null;
    }

    /**
     * Matched as TimetableEntry.changingClassFreeDayFrom does: a virtual class only against free
     * days of that virtual class, otherwise by class.
     */
    public FreeDays.Class changingClassFreeDayFrom(List<FreeDays.Class> classFreeDays) {
        if (classFreeDays == null) return null;
        for (FreeDays.Class classFreeDay : classFreeDays) {
            // When both sides carry a virtual class, only the ids are compared, and a mismatch
            // skips the day without trying its class. Otherwise a day with a class matches the
            // lesson's class or the class of any sub-lesson of the virtual class.
            if (virtualClass() != null && classFreeDay.virtualClassId != -1) {
                if (virtualClassId == classFreeDay.virtualClassId) return classFreeDay;
            } else if (classFreeDay.classId != -1) {
                if (lesson() != null && lesson().classId == classFreeDay.classId) return classFreeDay;
                if (virtualClass() != null && virtualClass().intersectWithClass(classFreeDay.classId)) return classFreeDay;
            }
        }
        return null;
    }

    /**
     * With the list not loaded, a single query runs and mCache stays null.
     */
    public static Substitution getWithId(long id) {
        if (mCache == null) {
            return new Select().from(Substitution.class).where("SubstitutionId = ?", id).executeSingle();
        }
        for (Substitution s : mCache) {
            if (s.id == id) return s;
        }
        return null;
    }

    public static List<Substitution> getAll() {
        if (mCache == null) {
            // The first call loads the whole table and keeps it until setCache or clearCache
            // replaces or drops it.
            mCache = new Select().from(Substitution.class).execute();
        }
        return mCache;
    }

    /**
     * The substitutions that change this timetable entry.
     */
    public static List<Substitution> getAllForTimetableEntry(TimetableEntry timetableEntry) {
        // Dates are not compared, so a substitution that changes this entry on any day is
        // included.
        List<Substitution> result = new ArrayList<>();
        for (Substitution s : getAll()) {
            for (ChangedTimetableEntry entry : s.entries) {
                if (entry.timetableEntryId == timetableEntry.id) {
                    result.add(s);
                    // Stops at the first match, so a substitution listing the entry twice is added
                    // only once.
                    break;
                }
            }
        }
        return result;
    }

    public static Substitution fromRest(pl.calrimex.synergia.backend.networking.models.Substitution rest) {
        Substitution s = new Substitution();

        s.id = rest.id;
        if (rest.teacher != null) s.teacherId = rest.teacher.id;
        if (rest.type != null) s.typeId = rest.type.id;
        if (rest.lesson != null) s.lessonId = rest.lesson.id;
        if (rest.virtualClass != null) s.virtualClassId = rest.virtualClass.id;
        s.note = rest.note;
        s.isCancellation = rest.isCancellation;
        s.isMove = rest.isMove;
        s.lessonNumber = rest.lessonNumber;
        // Cut to the day, as each changed entry's date is below.
        s.date = DateUtils.clearTime(rest.date);
        s.classRoom = rest.classRoom;

        // A reply without entries leaves the default empty list.
        if (rest.timetableEntries != null) {
            for (pl.calrimex.synergia.backend.networking.models.Substitution.Entries e : rest.timetableEntries) {
                ChangedTimetableEntry entry = new ChangedTimetableEntry();
                // A changed entry without a timetable entry keeps -1.
                if (e.timetableEntry != null) entry.timetableEntryId = e.timetableEntry.id;
                entry.date = DateUtils.clearTime(e.date);
                s.entries.add(entry);
            }
        }

        return s;
    }

    /**
     * Replaces every stored substitution in one transaction.
     */
    public static void setCache(List<pl.calrimex.synergia.backend.networking.models.Substitution> data) {
        // Clearing first removes substitutions missing from the new data; the memory list is
        // assigned after the write.
        clearCache();
        List<Substitution> substitutions = new ArrayList<>();
        for (pl.calrimex.synergia.backend.networking.models.Substitution s : data) {
            substitutions.add(fromRest(s));
        }
        DatabaseUtils.updateAll(substitutions);
        mCache = substitutions;
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing Substitutions' cache ....");
        mCache = null;
        new Delete().from(Substitution.class).execute();
    }

    /**
     * A regular timetable entry that the substitution changes on the given date.
     */
    public static class ChangedTimetableEntry implements Serializable {
        public long timetableEntryId = -1;
        public Date date = null;

        public TimetableEntry timetableEntry() {
            return TimetableEntry.getWithId(timetableEntryId);
        }
    }

    public static class EntriesList extends ArrayList<ChangedTimetableEntry> {
        public static class Serializer extends JsonTypeSerializer {
            public Serializer() {
                super(EntriesList.class);
            }
        }
    }

    @Table(name = "SubstitutionTypes")
    public static class Type extends BaseModelClass {
        private static List<Type> mCache;

        @Column(index = true, name = "TypeId")
        public long id = -1;

        @Column(name = "Name")
        public String name = "";

        /**
         * Unlike Substitution.getWithId, the first lookup loads and keeps the whole types table.
         */
        public static Type getWithId(long id) {
            if (mCache == null) {
                mCache = new Select().from(Type.class).execute();
            }
            for (Type t : mCache) {
                if (t.id == id) return t;
            }
            return null;
        }

        public static void setCache(List<pl.calrimex.synergia.backend.networking.models.Substitution.Type> data) {
            // Empties the types table and memory list before the new types are written.
            clearCache();
            List<Type> types = new ArrayList<>();
            for (pl.calrimex.synergia.backend.networking.models.Substitution.Type rest : data) {
                Type t = new Type();
                t.id = rest.id;
                t.name = rest.name;
                types.add(t);
            }
            DatabaseUtils.updateAll(types);
            mCache = types;
        }

        public static void clearCache() {
            mCache = null;
            new Delete().from(Type.class).execute();
        }
    }
}
