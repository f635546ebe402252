/*
 * Keeps a school unit's settings and lesson times as database rows, and holds a static in-memory
 * list of all units. setNewCache first deletes every stored unit. It then converts each REST unit
 * with fromRest and saves the whole batch in one transaction. It leaves the static list empty, so
 * the next getAll reloads it from the table. Lesson times are stored as one JSON string column
 * through LessonRangeList.Serializer. getLessonsRangeTable turns them into an array indexed by
 * lesson number, falling back to the school's ranges when the unit has none.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalTime;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.logger.Logger;

@Table(name = "Units")
public class Unit extends BaseModelClass {

    /**
     * Shared by all instances; null means "not loaded yet", and clearCache resets it to null so
     * the next getAll reads the table again.
     */
    private static List<Unit> mAllUnits;

    /**
     * Defaults to -1 until fromRest copies the server id; getUnitWithId matches on this indexed
     * column.
     */
    @Column(name = "UnitId", index = true)
    public long     id                             = -1;

    @Column(name = "Name")
    public String   name                           = "";

    @Column(name = "ShortName")
    public String   shortName                      = "";

    @Column(name = "StandardGradesEnabled")
    public boolean  standardGradesEnabled          = true;

    @Column(name = "PointGradesEnabled")
    public boolean  pointGradesEnabled             = true;

    @Column(name = "DescriptiveGradesEnabled")
    public boolean  descriptiveGradesEnabled       = true;

    @Column(name = "ForcePointGradesDictionaries")
    public boolean  pointGradesDictionariesForced  = false;

    @Column(name = "AllowOverrangePointGrades")
    public boolean  overrangePointGradesAllowed    = false;

    @Column(name = "AllowClassTutorEditGrades")
    public boolean  classTutorAllowedToEditGrades  = false;

    @Column(name = "AllowZeroLessonNumber")
    public boolean  zeroLessonIsAllowed            = false;

    @Column(name = "IsExtramuralCourse")
    public boolean  isExtramuralCourse             = false;

    @Column(name = "AllowAddOtherLessons")
    public boolean  addingOtherLessonsAllowed      = false;

    @Column(name = "AllowAddSubstitutions")
    public boolean  addingSubstitutionsAllowed     = false;

    @Column(name = "MaxLessonNumber")
    public int      maximalLessonNumber            = 10;

    /**
     * Null when the server sent no ranges, which makes getLessonsRangeTable use the school-wide
     * ranges instead.
     */
    @Column(name = "LessonRanges")
    public LessonRangeList lessonRanges            = null;

    @Column(name = "CanAddAnyGrades")
    public boolean  canAddAnyGrades                = false;

    @Column(name = "IsAdultsDaily")
    public boolean  isAdultsDaily                  = false;

    @Column(name = "ZeroGradeMap")
    public String   zeroGradeMapping               = null;

    /**
     * Integer.MIN_VALUE stays here when the server sent no behaviour start points.
     */
    @Column(name = "BehaviourStartingPointsSem1")
    public int      startingBehaviourPointsSemester1     = Integer.MIN_VALUE;

    @Column(name = "BehaviourStartingPointsSem2")
    public int      startingBehaviourPointsSemester2     = Integer.MIN_VALUE;

    @Column(name = "BehaviousPointGradesAsCategoryShortName")
    public boolean  showBehaviourPointGradesAsCategoryShortName = false;

    /**
     * Built once per instance on the first getLessonsRangeTable call and never rebuilt, so later
     * changes to lessonRanges are not seen by the same object.
     */
    private LessonRange[] mLessonsRange = null;

    /**
     * Callers index the returned array directly by lesson number, so lesson n must sit at index n.
     */
    public LessonRange[] getLessonsRangeTable() {
        if (mLessonsRange == null) {
            // falls back to the school-wide ranges when the unit defines none
            if (lessonRanges == null) {
                mLessonsRange = School.getCurrentSchoolLessonsRange();
            } else {
                // Copies the list into a plain array once, so repeated lookups avoid list access.
                int lessonsCount = lessonRanges.size();
                mLessonsRange = new LessonRange[lessonsCount];

                for (int i = 0; i < lessonsCount; i++) {
                    mLessonsRange[i] = lessonRanges.get(i);
                }
            }
        }

        return mLessonsRange;
    }

    /**
     * Lesson numbering starts at 0 only when the unit allows a zero lesson, otherwise at 1.
     */
    public int getStartingLessonNo() {
        return zeroLessonIsAllowed ? 0 : 1;
    }

    public int getEndingLessonNo() {
        return maximalLessonNumber;
    }

    /**
     * Rejects numbers outside starting..ending with InvalidParameterException, then reads index
     * lessonNo directly. For maximalLessonNumber 10 the array needs at least 11 entries, or an
     * ArrayIndexOutOfBoundsException follows; lessonRangesAreSet checks exactly this length.
     */
    public LessonRange getLessonRangeForLessonNo(int lessonNo) {
        if (lessonNo < getStartingLessonNo())
            throw new InvalidParameterException("Lesson number must be greater or equal to minimum lesson number: " + getStartingLessonNo());
        if (lessonNo > getEndingLessonNo())
            throw new InvalidParameterException("Lesson number cannot be greater than maximum lesson number: " + getEndingLessonNo());
        return getLessonsRangeTable()[lessonNo];
    }

    /**
     * Break in minutes between the end of this lesson and the start of the next. For example,
     * lesson 2 ending at 525 (08:45) and lesson 3 starting at 535 (08:55) give 535 - 525 = 10. It
     * returns -1 for the last lesson, which has no following one.
     */
    public int getBreakLengthAfterLessonNo(int lessonNo) {
        if (lessonNo == maximalLessonNumber) return -1;
        return getLessonRangeForLessonNo(lessonNo + 1).from - getLessonRangeForLessonNo(lessonNo).to;
    }

    /**
     * True only when every unit's array has more entries than its maximalLessonNumber, so every
     * lesson number up to the maximum can be indexed. With no units at all it returns true.
     */
    public static boolean lessonRangesAreSet() {
        for (Unit u : getAll()) {
            LessonRange[] range = u.getLessonsRangeTable();
            if (range == null || range.length <= u.maximalLessonNumber) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds an unsaved Unit. Each nested settings object is optional, and fields of a missing one
     * keep their declared defaults.
     */
    public static Unit fromRest(pl.calrimex.synergia.backend.networking.models.Unit rest) {
        Unit u = new Unit();

        u.id = rest.id;
        u.name = rest.name;
        u.shortName = rest.shortName;

        if (rest.gradesSettings != null) {
            u.standardGradesEnabled = rest.gradesSettings.standardGradesEnabled;
            u.pointGradesEnabled = rest.gradesSettings.pointGradesEnabled;
            u.descriptiveGradesEnabled = rest.gradesSettings.descriptiveGradesEnabled;
            u.pointGradesDictionariesForced = rest.gradesSettings.forcePointGradesDictionaries;
            u.overrangePointGradesAllowed = rest.gradesSettings.allowOverrangePointGrades;
            u.classTutorAllowedToEditGrades = rest.gradesSettings.allowClassTutorEditGrades;
            u.canAddAnyGrades = rest.gradesSettings.canAddAnyGrades;
            u.zeroGradeMapping = rest.gradesSettings.zeroGradeMap;
        }

        if (rest.lessonSettings != null) {
            u.zeroLessonIsAllowed = rest.lessonSettings.isZeroLessonNumberAllowed;
            u.maximalLessonNumber = rest.lessonSettings.maximalLessonNumber;
            u.addingOtherLessonsAllowed = rest.lessonSettings.addOtherLessonsAllowed;
            u.addingSubstitutionsAllowed = rest.lessonSettings.addSubstitutionsAllowed;
            u.isExtramuralCourse = rest.lessonSettings.isExtramuralCourse;
            u.isAdultsDaily = rest.lessonSettings.isAdultsDaily;
        }

        // Copies both the raw minute values and the server's text forms, so the text is used as-is
        // instead of being recomputed.
        if (rest.lessonRanges != null) {
            u.lessonRanges = new LessonRangeList();

            int rangeCount = rest.lessonRanges.size();
            for (int i = 0; i < rangeCount; i++) {
                pl.calrimex.synergia.backend.networking.models.Unit.LessonRange range = rest.lessonRanges.get(i);
                LessonRange r = new LessonRange();
                r.from = range.rawFrom;
                r.to = range.rawTo;
                r.strFrom = range.from;
                r.strTo = range.to;

                u.lessonRanges.add(r);
            }
        }

        // All three behaviour fields need startPoints to be present, including the short-name
        // flag, which is stored outside startPoints.
        if (rest.behaviourSettings != null && rest.behaviourSettings.startPoints != null) {
            u.startingBehaviourPointsSemester1 = rest.behaviourSettings.startPoints.startingPointsSemester1;
            u.startingBehaviourPointsSemester2 = rest.behaviourSettings.startPoints.startingPointsSemester2;
            u.showBehaviourPointGradesAsCategoryShortName = rest.behaviourSettings.behaviourPointGradesAsShortName;
        }

        return u;
    }

    /**
     * The delete in clearCache runs before and outside the transaction. If any save throws,
     * endTransaction runs without setTransactionSuccessful, so the inserts are rolled back and the
     * table is left empty.
     */
    public static void setNewCache(List<pl.calrimex.synergia.backend.networking.models.Unit> rest) {
        clearCache();

        ActiveAndroid.beginTransaction();
        try {
        List<Unit> newCache = new ArrayList<>();

        for (pl.calrimex.synergia.backend.networking.models.Unit rs : rest) {
            Unit u = fromRest(rs);
            newCache.add(u);
        }

        DatabaseUtils.saveAll(newCache);
        ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Double-checked loading under the class lock, so concurrent first calls run the SELECT once.
     */
    public static List<Unit> getAll() {
        if (mAllUnits == null) {
            synchronized (Unit.class) {
                if (mAllUnits == null) {
                    mAllUnits = new Select().from(Unit.class).execute();
                }
            }
        }

        return mAllUnits;
    }

    /**
     * Before the list is loaded, this queries the table for one row without filling the cache.
     * Afterwards it scans the list linearly. Either way it returns null when no unit has that id.
     */
    public static Unit getUnitWithId(long id) {
        if (mAllUnits == null) {
            return new Select().from(Unit.class).where("UnitId = ?", id).executeSingle();
        } else {
            for (Unit item : mAllUnits) {
                if (item.id == id) return item;
            }

            return null;
        }
    }

    /**
     * Removes every stored unit as well as the in-memory list, so both must be refilled through
     * setNewCache.
     */
    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing Units' cache ....");
        new Delete().from(Unit.class).execute();
        mAllUnits = null;
    }

    public static class LessonRangeList extends ArrayList<LessonRange> implements Serializable {
        // stores the list as a JSON string column
        public static class Serializer extends TypeSerializer {
            @Override
            public java.lang.Class<?> getDeserializedType() {
                return LessonRangeList.class;
            }

            @Override
            public java.lang.Class<?> getSerializedType() {
                return String.class;
            }

            @Override
            public String serialize(Object data) {
                if (data == null) return null;

                LessonRangeList range = (LessonRangeList) data;

                ObjectMapper mapper = new ObjectMapper();

                try {
                    return mapper.writeValueAsString(range);
                } catch (Throwable e) {
                    return null;
                }
            }

            @Override
            public LessonRangeList deserialize(Object data) {
                if (data == null) return null;

                String str = (String) data;

                ObjectMapper mapper = new ObjectMapper();

                try {
                    return mapper.readValue(str, LessonRangeList.class);
                } catch (Throwable e) {
                    return null;
                }
            }
        }
    }

    /**
     * Times are minutes since midnight, with -1 meaning unset. The optional strFrom/strTo hold the
     * "HH:MM" text, and each form can be filled from the other.
     */
    public static class LessonRange implements Serializable {
        public int      from    = -1;
        public int      to      = -1;

        public String   strFrom = null;
        public String   strTo   = null;

        /**
         * Formats and caches the text from the minutes when none was given. For example, 495 gives
         * 495/60 = 8 and 495%60 = 15, so "08:15".
         */
        public String stringFrom() {
            if (strFrom == null) {
                strFrom = String.format("%02d:%02d", from / 60, from % 60);
            }

            return strFrom;
        }

        public String stringTo() {
            if (strTo == null) {
                strTo = String.format("%02d:%02d", to / 60, to % 60);
            }

            return strTo;
        }

        /**
         * Needs a real minute count: the -1 default yields minute -1, which LocalTime rejects.
         */
        @JsonIgnore
        public LocalTime getTimeFrom() {
            return new LocalTime(from / 60, from % 60);
        }

        @JsonIgnore
        public LocalTime getTimeTo() {
            return new LocalTime(to / 60, to % 60);
        }

        /**
         * Places both times on the given date's day. Interval throws when the end comes before the
         * start.
         */
        @JsonIgnore
        public static Interval getInterval(LocalTime from, LocalTime to, DateTime date) {
            return new Interval(from.toDateTime(date), to.toDateTime(date));
        }

        /**
         * Uses the minute fields, not the strings, so from and to must already be set.
         */
        public Interval getInterval(DateTime date) {
            return getInterval(getTimeFrom(), getTimeTo(), date);
        }

        @Override
        public String toString() {
            return String.format("%s - %s", stringFrom(), stringTo());
        }

        /**
         * Only the minute values take part, so two ranges with different text but the same minutes
         * are equal; hashCode matches this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LessonRange that = (LessonRange) o;

            if (from != that.from) return false;
            return to == that.to;

        }

        @Override
        public int hashCode() {
            int result = from;
            result = 31 * result + to;
            return result;
        }

        /**
         * Parses strFrom once when the minutes are unset and writes the result back into from.
         */
        @JsonIgnore
        public int getStartingMinute() {
            if (from == -1) from = calculateMinuteFromString(strFrom);
            return from;
        }

        @JsonIgnore
        public int getEndingMinute() {
            if (to == -1) to = calculateMinuteFromString(strTo);
            return to;
        }

        /**
         * Cached lesson length; -1 means not computed yet.
         */
        @JsonIgnore
        private int length = -1;

        /**
         * For example, 480 to 525 gives 45. The value is computed once and not updated if from or
         * to change later.
         */
        @JsonIgnore
        public int getLengthInMinutes() {
            if (length == -1) length = getEndingMinute() - getStartingMinute();
            return length;
        }

        /**
         * "08:15" splits into 8*60 + 15 = 495. Null, a missing colon or non-numeric parts all give
         * 0.
         */
        @JsonIgnore
        private int calculateMinuteFromString(String str) {
            if (str == null) return 0;

            try {
                String[] parts = str.split(":");
                return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
            } catch (Exception ignored) {
                return 0;
            }
        }

    }
}
