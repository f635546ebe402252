/*
 * Keeps timetable slots in the TimetableEntries table, each tying a lesson or virtual class to a
 * weekday, lesson number and date range, and works out which substitutions, free days and
 * realizations affect a slot. setCache replaces all rows with entries converted by fromRest and
 * keeps that list in a static in-memory cache. getAll and getWithId read the cache when it is
 * filled, and clearCache drops both cache and rows. The related lesson, virtual class and
 * substitutions are loaded on first use and held per instance.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.serializer.UtilDateSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

@Table(name = "TimetableEntries")
public class TimetableEntry extends BaseModelClass {
    private final static String TAG = "TimetableEntry";

    /**
     * Server id; getWithId and changingSubstitutionFrom match on it.
     */
    @Column(index = true, name = "EntryId")
    public long id = -1;

    @Column(index = true, name = "LessonId")
    public long lessonId = -1;
    private Lesson mLesson = null;

    @Column(name = "VirtualClassId")
    public long virtualClassId = -1;
    private VirtualClass mVirtualClass = null;

    @Column(name = "DateFrom")
    public Date dateFrom = null;

    @Column(name = "DateTo")
    public Date dateTo = null;

    /**
     * Holds the service's day number minus one, as set in fromRest.
     */
    @Column(index = true, name = "DayOfTheWeek")
    public int dayOfTheWeek = 1;

    @Column(index = true, name = "LessonNumber")
    public int lessonNumber = 1;
    private List<Substitution> mSubs = null;

    /**
     * Only the cached field is checked, so while the lookup returns null it is repeated on every
     * call, even when lessonId is -1.
     */
    public Lesson lesson() {
        if (mLesson == null) mLesson = Lesson.getWithId(lessonId);
        return mLesson;
    }

    public VirtualClass virtualClass() {
        if (mVirtualClass == null) mVirtualClass = VirtualClass.getWithId(virtualClassId);
        return mVirtualClass;
    }

    /**
     * Counts rows with __toDelete 0 for the same lesson, virtual class and weekday whose date
     * range covers week and whose lesson number is lower. Example: slots 3 and 4 of one lesson on
     * that day give a count of 1 for slot 4, so false, and 0 for slot 3, so true.
     */
    public boolean isFirstLesson(Date week) {
        UtilDateSerializer dateSerializer = new UtilDateSerializer();
        int previousLessonsCount = new Select("Id").from(TimetableEntry.class)
                .where("__toDelete=0")
                .where("LessonId == ?", lessonId)
                .where("VirtualClassId == ?", virtualClassId)
                .where("DayOfTheWeek == ?", dayOfTheWeek)
                .where("DateFrom <= ?", dateSerializer.serialize(week))
                .where("DateTo >= ?", dateSerializer.serialize(week))
                .where("LessonNumber < ?", lessonNumber)
                .count();

        return previousLessonsCount <= 0;
    }

    /**
     * A resolved virtual class takes precedence, so the lesson is then not checked at all.
     */
    public boolean isForTeacher(User teacher) {
        if (teacher == null) return false;
        if (virtualClass() != null) {
            return virtualClass().isForTeacher(teacher);
        } else if (lesson() != null) {
            return lesson().isForTeacher(teacher);
        }
        return false;
    }

    /**
     * True if the lesson or the virtual class lies in any of the units; an empty list gives false.
     */
    public boolean isForSomeOfUnits(List<Unit> units) {
        if (lessonId != -1 && lesson() != null) {
            for (Unit unit : units) {
                if (lesson().isInUnit(unit)) return true;
            }
        }

        if (virtualClassId != -1 && virtualClass() != null) {
            for (Unit unit : units) {
                if (virtualClass().isInUnit(unit)) return true;
            }
        }
        return false;
    }

    /**
     * ignoreCached forces a new query that replaces the held list; otherwise the first result is
     * reused.
     */
    public List<Substitution> getSubstitutions(boolean ignoreCached) {
        if (mSubs == null || ignoreCached) {
            mSubs = Substitution.getAllForTimetableEntry(this);
        }
        return mSubs;
    }

    public List<Substitution> getSubstitutions() {
        return getSubstitutions(false);
    }

    public String getClassDescription() {
        return getClassDescription("");
    }

    /**
     * The suffix is added only to a virtual class name; the class short name is returned without
     * it.
     */
    public String getClassDescription(String classNumberSuffix) {
        if (virtualClass() != null) return virtualClass().name() + classNumberSuffix;
        if (lesson() != null && lesson().clazz() != null) return lesson().clazz().shortName();
        return "B.D.";
    }

    public String getSubjectTitle() {
        Subject subject = getSubject();
        return (subject != null) ? subject.name : "B.D";
    }

    /**
     * The virtual class's lesson subject wins over the entry's own lesson subject.
     */
    public Subject getSubject() {
        if (virtualClass() != null && virtualClass().lesson() != null && virtualClass().lesson().subject() != null)
            return virtualClass().lesson().subject();
        else if (lesson() != null && lesson().subject() != null) {
            return lesson().subject();
        }
        return null;
    }

    /**
     * Returns the first substitution with a changed entry that refers to this entry's server id;
     * substitutions with no entries are skipped.
     */
    public Substitution changingSubstitutionFrom(List<Substitution> subs) {
        if (subs == null) return null;

        if (subs.size() > 0) {
            for (Substitution sub : subs) {
                if (sub.entries == null || sub.entries.size() <= 0) continue;
                for (Substitution.ChangedTimetableEntry entry : sub.entries) {
                    // check refering timetable entry
                    if (entry.timetableEntry() == null) continue;
                    if (entry.timetableEntry().id == this.id) {
                        return sub;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first school free day whose units include this entry's lesson or virtual class.
     */
    public FreeDays.School changingSchoolFreeDayFrom(List<FreeDays.School> schoolFreeDays) {
        if (schoolFreeDays == null) return null;
        for (FreeDays.School schoolFreeDay : schoolFreeDays) {
            if (this.isForSomeOfUnits(schoolFreeDay.getUnits())) {
                return schoolFreeDay;
            }
        }
        return null;
    }

    public FreeDays.Teacher changingTeacherFreeDayFrom(List<FreeDays.Teacher> teacherFreeDays) {
        if (teacherFreeDays == null) return null;
        for (FreeDays.Teacher teacherFreeDay : teacherFreeDays) {
            if (this.isForTeacher(teacherFreeDay.getTeacher())) {
                return teacherFreeDay;
            }
        }
        return null;
    }

    /**
     * Example: an entry with virtual class 7 skips a free day for virtual class 9 without looking
     * at its classId, while a free day with virtualClassId -1 and classId 3 matches if the
     * lesson's class is 3 or the virtual class intersects class 3.
     */
    public FreeDays.Class changingClassFreeDayFrom(List<FreeDays.Class> classFreeDays) {
        if (classFreeDays == null) return null;

        for (FreeDays.Class classFreeDay : classFreeDays) {

            /**
             * If class free days match class or virtual class, we need to check
             * if the day freeday given is for virtual class or not.
             * If we had virtual class - only check for virtual classes
             * If we didn't - process for class
             */
            if (this.virtualClass() != null && classFreeDay.virtualClassId != -1) {
                if (this.virtualClassId == classFreeDay.virtualClassId) {
                    return classFreeDay;
                }
            } else if (classFreeDay.classId != -1) {
                if (this.lesson() != null && this.lesson().classId == classFreeDay.classId) {
                    return classFreeDay;
                } else if (this.virtualClassId != -1 && this.virtualClass() != null && this.virtualClass().intersectWithClass(classFreeDay.classId)) {
                    return classFreeDay;
                }
            }
        }
        return null;
    }

    /**
     * The lesson passed may be null; if checkedForNull rejects the search, the method returns null
     * instead of a list.
     */
    public List<Realization> realizations(Date date) {
        Realization.Search search = new Realization.Search()
                .forDate(date)
                .forLessonNo(this.lessonNumber)
                .forLesson(this.lesson());

        if (this.virtualClass() != null) search = search.forVirtualClass(this.virtualClass());

        search = search.checkedForNull();

        if (search == null) return null;

        return search.getRealizations();
    }


    /**
     * Static and shared by all instances; set by getAll or setCache and reset to null by
     * clearCache.
     */
    private static List<TimetableEntry> mCache = null; // all elements cache

    public static List<TimetableEntry> getAll() {
        if (mCache == null) {
            mCache = new Select().from(TimetableEntry.class).execute();
        }
        return mCache;
    }

    /**
     * Once the cache is filled only the cache is searched, so rows written later are not found;
     * without it the EntryId column is queried.
     */
    public static TimetableEntry getWithId(long id) {
        if (mCache == null) {
            return new Select().from(TimetableEntry.class).where("EntryId = ?", id).executeSingle();
        }
        for (TimetableEntry entry : mCache) {
            if (entry.id == id) return entry;
        }
        return null;
    }

    public static TimetableEntry fromRest(pl.calrimex.synergia.backend.networking.models.TimetableEntry entry) {
        TimetableEntry dbEntry = new TimetableEntry();
        dbEntry.id = entry.id;

        if (entry.lesson != null) dbEntry.lessonId = entry.lesson.id;
        if (entry.virtualClass != null) dbEntry.virtualClassId = entry.virtualClass.id;

        dbEntry.dateFrom = DateUtils.clearTime(entry.dateFrom);
        dbEntry.dateTo = DateUtils.clearTime(entry.dateTo);

        // day numbers from the service are shifted down by one
        dbEntry.dayOfTheWeek = entry.dayOfTheWeek - 1;

        dbEntry.lessonNumber = entry.lessonNumber;
        return dbEntry;
    }

    /**
     * entries must be non-null, since its size is read first. An empty list clears the table and
     * leaves the cache null, so the next getAll reloads from the database; otherwise the saved
     * list becomes the cache without another query.
     */
    public static void setCache(List<pl.calrimex.synergia.backend.networking.models.TimetableEntry> entries) {
        int entriesCount = entries.size();
        clearCache();

        if (entriesCount > 0) {
            ActiveAndroid.beginTransaction();
            List<TimetableEntry> dbEntries = new ArrayList<>();
            try {
            for (pl.calrimex.synergia.backend.networking.models.TimetableEntry entry : entries) {
                dbEntries.add(fromRest(entry));
            }
            DatabaseUtils.saveAll(dbEntries);
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            mCache = dbEntries;
        }
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing TimetableEntries' cache ....");
        // The memory cache is dropped before the rows, so getAll reloads from the table on its
        // next call.
        mCache = null;
        new Delete().from(TimetableEntry.class).execute();
    }
}
