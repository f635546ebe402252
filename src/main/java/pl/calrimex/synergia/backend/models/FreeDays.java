/*
 * Holds three kinds of days-off records: school, class or virtual class, and teacher. Each has its
 * own table, a static list loaded from that table on first read, and a setNewCache that deletes
 * the table and list and refills both from the server's models. Class and teacher records also
 * have a type table that follows the same pattern. The converters strip the time from start and
 * end and leave -1 for any reference the reply lacks. Lookups walk the in-memory lists.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.logger.Logger;

/**
 * Days off of the whole school (for some units), of a class or virtual class, and of a teacher.
 * start and end are stored without time and both belong to the range. A lessonStart of -1 means the
 * whole day; otherwise only lessons lessonStart..lessonEnd are off.
 */
public class FreeDays {

    /**
     * Only groups the nested classes; never instantiated.
     */
    private FreeDays() {
    }

    @Table(name = "SchoolFreeDays")
    public static class School extends BaseModelClass {
        /**
         * null until the first getAll, and again after clearCache.
         */
        private static List<School> mCache;

        @Column(index = true, name = "FreeDayId")
        public long id = -1;

        @Column(name = "Name")
        public String name = "";

        @Column(name = "DateFrom")
        public Date start = null;

        @Column(name = "DateTo")
        public Date end = null;

        /**
         * Ids of the units the days off apply to; empty by default.
         */
        @Column(name = "Units")
        public LongArray units = new LongArray();

        /**
         * The stored units among those given; never null.
         */
        public List<Unit> getUnits() {
            List<Unit> result = new ArrayList<>();
            if (units != null) {
                for (Long id : units) {
                    // Ids with no stored unit are skipped, so the result can be shorter than
                    // units.
                    Unit unit = Unit.getUnitWithId(id);
                    if (unit != null) result.add(unit);
                }
            }
            return result;
        }

        public static List<School> getAll() {
            if (mCache == null) {
                mCache = new Select().from(School.class).execute();
            }
            return mCache;
        }

        public static School fromRest(pl.calrimex.synergia.backend.networking.models.FreeDays.School rest) {
            School s = new School();
            s.id = rest.id;
            s.name = rest.name;
            // The time is cleared so both ends compare as whole days.
            s.start = DateUtils.clearTime(rest.dateFrom);
            s.end = DateUtils.clearTime(rest.dateTo);
            // With no units in the reply the default empty array stays.
            if (rest.units != null) s.units = LongArray.newFromListOfPointers(rest.units);
            return s;
        }

        public static void setNewCache(List<pl.calrimex.synergia.backend.networking.models.FreeDays.School> data) {
            // Deleting first keeps days dropped on the server from surviving; the built list
            // becomes the cache without a reload.
            clearCache();
            List<School> days = new ArrayList<>();
            for (pl.calrimex.synergia.backend.networking.models.FreeDays.School d : data) {
                days.add(fromRest(d));
            }
            DatabaseUtils.updateAll(days);
            mCache = days;
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing school free days' cache ....");
            mCache = null;
            new Delete().from(School.class).execute();
        }
    }

    /**
     * For a class (classId) or a virtual class (virtualClassId); the other id is -1.
     */
    @Table(name = "ClassFreeDays")
    public static class Class extends BaseModelClass {
        /**
         * A static list of its own, separate from School's and Teacher's.
         */
        private static List<Class> mCache;

        @Column(index = true, name = "FreeDayId")
        public long id = -1;

        @Column(name = "ClassId")
        public long classId = -1;

        @Column(name = "VirtualClassId")
        public long virtualClassId = -1;

        @Column(name = "Name")
        public String name = "";

        @Column(name = "TypeId")
        public long typeId = -1;

        @Column(name = "DateFrom")
        public Date start = null;

        @Column(name = "DateTo")
        public Date end = null;

        @Column(name = "LessonNoFrom")
        public int lessonStart = -1;

        @Column(name = "LessonNoTo")
        public int lessonEnd = -1;

        /**
         * Memoized lookups, filled on the first call. Because the check is on null, a lookup that
         * found nothing is repeated on the next call.
         */
        private pl.calrimex.synergia.backend.models.Class mClass = null;
        private VirtualClass mVirtualClass = null;

        public pl.calrimex.synergia.backend.models.Class getClazz() {
            // -1 means no class, so no lookup is made.
            if (mClass == null && classId != -1) mClass = pl.calrimex.synergia.backend.models.Class.getClassWithId(classId);
            return mClass;
        }

        public VirtualClass getVirtualClass() {
            if (mVirtualClass == null && virtualClassId != -1) mVirtualClass = VirtualClass.getWithId(virtualClassId);
            return mVirtualClass;
        }

        public Type type() {
            return Type.getWithId(typeId);
        }

        /**
         * The class's short name or the virtual class's name; "" when neither is stored.
         */
        public String getClassDescription() {
            // A class takes precedence when both ids are set. Each getter is called twice, and the
            // second call reuses the memoized value.
            if (getClazz() != null) return getClazz().shortName();
            if (getVirtualClass() != null) return getVirtualClass().name();
            return "";
        }

        public static List<Class> getAll() {
            if (mCache == null) {
                mCache = new Select().from(Class.class).execute();
            }
            return mCache;
        }

        public static List<Class> getAllForClass(pl.calrimex.synergia.backend.models.Class clazz) {
            List<Class> result = new ArrayList<>();
            for (Class d : getAll()) {
                // Only classId is matched, so records for a virtual class, whose classId is -1,
                // are never returned here.
                if (d.classId == clazz.id) result.add(d);
            }
            return result;
        }

        public static Class fromRest(pl.calrimex.synergia.backend.networking.models.FreeDays.Class rest) {
            Class c = new Class();
            c.id = rest.id;
            if (rest.clazz != null) c.classId = rest.clazz.id;
            if (rest.virtualClass != null) c.virtualClassId = rest.virtualClass.id;
            c.name = rest.name;
            if (rest.type != null) c.typeId = rest.type.id;
            c.start = DateUtils.clearTime(rest.dateFrom);
            c.end = DateUtils.clearTime(rest.dateTo);
            // Lesson numbers are copied as received; -1 means the whole day.
            c.lessonStart = rest.lessonFrom;
            c.lessonEnd = rest.lessonTo;
            return c;
        }

        public static void setNewCache(List<pl.calrimex.synergia.backend.networking.models.FreeDays.Class> data) {
            clearCache();
            List<Class> days = new ArrayList<>();
            for (pl.calrimex.synergia.backend.networking.models.FreeDays.Class d : data) {
                days.add(fromRest(d));
            }
            DatabaseUtils.updateAll(days);
            mCache = days;
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing class free days' cache ....");
            mCache = null;
            new Delete().from(Class.class).execute();
        }

        @Table(name = "ClassFreeDayTypes")
        public static class Type extends BaseModelClass {
            /**
             * Type list, loaded on the first getWithId and dropped by clearCache.
             */
            private static List<Type> mCache;

            @Column(index = true, name = "TypeId")
            public long id = -1;

            @Column(name = "Name")
            public String name = "";

            /**
             * Linear search over the loaded list; null when no stored type has the id.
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

            public static void setNewCache(List<pl.calrimex.synergia.backend.networking.models.FreeDays.Class.Type> data) {
                // Type rows are replaced the same way as the days themselves: delete all, save,
                // then cache the new list.
                clearCache();
                List<Type> types = new ArrayList<>();
                for (pl.calrimex.synergia.backend.networking.models.FreeDays.Class.Type rest : data) {
                    Type t = new Type();
                    t.id = rest.id;
                    t.name = rest.name;
                    types.add(t);
                }
                DatabaseUtils.updateAll(types);
                mCache = types;
            }

            public static void clearCache() {
                // The next getWithId reloads the list from the now empty table.
                mCache = null;
                new Delete().from(Type.class).execute();
            }
        }
    }

    @Table(name = "TeacherFreeDays")
    public static class Teacher extends BaseModelClass {
        private static List<Teacher> mCache;

        @Column(index = true, name = "FreeDayId")
        public long id = -1;

        @Column(name = "TeacherId")
        public long teacherId = -1;

        @Column(name = "TypeId")
        public long typeId = -1;

        @Column(name = "DateFrom")
        public Date start = null;

        @Column(name = "DateTo")
        public Date end = null;

        @Column(name = "LessonNoFrom")
        public int lessonStart = -1;

        @Column(name = "LessonNoTo")
        public int lessonEnd = -1;

        public User getTeacher() {
            return User.getUser(teacherId);
        }

        public Type type() {
            return Type.getWithId(typeId);
        }

        public static List<Teacher> getAll() {
            if (mCache == null) {
                // Loaded once; later calls return the same list until clearCache.
                mCache = new Select().from(Teacher.class).execute();
            }
            return mCache;
        }

        public static List<Teacher> getAllForTeacher(User teacher) {
            List<Teacher> result = new ArrayList<>();
            for (Teacher d : getAll()) {
                // A null teacher gives an empty list instead of an exception; the check sits
                // inside the loop, so getAll still loads the cache.
                if (teacher != null && d.teacherId == teacher.id) result.add(d);
            }
            return result;
        }

        public static Teacher fromRest(pl.calrimex.synergia.backend.networking.models.FreeDays.Teacher rest) {
            Teacher t = new Teacher();
            t.id = rest.id;
            // A missing teacher or type in the reply keeps -1, so type() then returns null unless
            // a type with id -1 is stored.
            if (rest.teacher != null) t.teacherId = rest.teacher.id;
            if (rest.type != null) t.typeId = rest.type.id;
            t.start = DateUtils.clearTime(rest.dateFrom);
            t.end = DateUtils.clearTime(rest.dateTo);
            // Same lesson rule as class free days: -1 stands for the whole day.
            t.lessonStart = rest.lessonFrom;
            t.lessonEnd = rest.lessonTo;
            return t;
        }

        public static void setNewCache(List<pl.calrimex.synergia.backend.networking.models.FreeDays.Teacher> data) {
            // Stale teacher days are deleted before the new ones are saved and cached.
            clearCache();
            List<Teacher> days = new ArrayList<>();
            for (pl.calrimex.synergia.backend.networking.models.FreeDays.Teacher d : data) {
                days.add(fromRest(d));
            }
            DatabaseUtils.updateAll(days);
            mCache = days;
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing teacher free days' cache ....");
            mCache = null;
            new Delete().from(Teacher.class).execute();
        }

        /**
         * Stored in its own table, apart from the class free day types, so ids in the two tables
         * do not mix.
         */
        @Table(name = "TeacherFreeDayTypes")
        public static class Type extends BaseModelClass {
            private static List<Type> mCache;

            @Column(index = true, name = "TypeId")
            public long id = -1;

            @Column(name = "Name")
            public String name = "";

            /**
             * Loads the list on first use, then searches it linearly; null when no stored type has
             * the id.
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

            public static void setNewCache(List<pl.calrimex.synergia.backend.networking.models.FreeDays.Teacher.Type> data) {
                // Rebuilt from the server's types after every row is deleted.
                clearCache();
                List<Type> types = new ArrayList<>();
                for (pl.calrimex.synergia.backend.networking.models.FreeDays.Teacher.Type rest : data) {
                    Type t = new Type();
                    t.id = rest.id;
                    t.name = rest.name;
                    types.add(t);
                }
                DatabaseUtils.updateAll(types);
                mCache = types;
            }

            public static void clearCache() {
                // Drops the list and deletes every row; the next lookup reloads from the table.
                mCache = null;
                new Delete().from(Type.class).execute();
            }
        }
    }
}
