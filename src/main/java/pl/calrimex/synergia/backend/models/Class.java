/*
 * Persists school classes as ActiveAndroid rows built from REST class records. It keeps a static
 * list cache of all classes, and each instance lazily looks up and memoizes its unit, tutor,
 * students and free days. setNewCache replaces the table and the list, and clearCache empties
 * both. While the list is unloaded, getClassWithId queries the database instead.
 * getSemesterNumberForDate maps a date onto the class's school-year boundaries.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * Class' model.
 */
@SuppressWarnings("unused")
public class Class extends BaseModelClass {

    /**
     * Null means not loaded yet. getAll fills it from the database, setNewCache replaces it and
     * clearCache resets it. Once it is set, getClassWithId searches only this list.
     */
    private static List<Class> mCache;

    @Column(index = true, name = "ClassId")
    public long id;

    @Column(name = "Number")
    public int number = -1;

    @Column(name = "Symbol")
    public String symbol = "";

    @Column(name = "BeginSchoolYear")
    public Date beginSchoolYear = null;

    @Column(name = "EndFirstSemester")
    public Date endFirstSemester = null;

    @Column(name = "EndSchoolYear")
    public Date endSchoolYear = null;

    @Column(name = "TutorId")
    public long tutorId = -1;

    @Column(name = "UnitId")
    public long unitId = -1;

    /**
     * These per-instance memo fields are filled on first use and never refreshed, except through
     * freeDays(true). A later change to number, symbol or unitId is not reflected in an already
     * computed value.
     */
    private Unit mUnit = null;

    private String mShortName = null;
    private User mClassTutor = null;
    private List<User> mStudents = null;
    private List<FreeDays.Class> mFreeDays = null;

    public Unit unit() {
        // A unitId of -1 means no unit. A null lookup result is not memoized, so the next call
        // queries again.
        if (mUnit == null && unitId != -1) {
            mUnit = Unit.getUnitWithId(unitId);
        }
        return mUnit;
    }

    public String shortName() {
        if (mShortName == null) {
            String unit = "";
            if (unit() != null && unit().shortName != null) {
                unit = unit().shortName;
            }

            // For example, number 3, symbol "a" and unit short name "SP" give "3a SP". Without a
            // unit the result is "3a " with a trailing space.
            mShortName = String.format("%d%s %s", number, symbol, unit);
        }
        return mShortName;
    }

    public String classTutorDescription() {
        final User tutor = classTutor();
        return tutor != null ? tutor.description() : "";
    }

    public User classTutor() {
        if (mClassTutor == null) {
            // No -1 guard is applied here, unlike unit(). A null result leaves the field null, so
            // the lookup repeats on the next call.
            mClassTutor = User.getUser(tutorId);
        }
        return mClassTutor;
    }

    public List<User> getAllStudents() {
        if (mStudents == null) {
            mStudents = User.getAllForClass(this);
        }
        return mStudents;
    }

    public List<FreeDays.Class> freeDays() {
        return freeDays(false);
    }

    public List<FreeDays.Class> freeDays(boolean forceRefresh) {
        if (mFreeDays == null || forceRefresh) {
            // Passing true re-reads the free days even when a list is already memoized.
            mFreeDays = FreeDays.Class.getAllForClass(this);
        }
        return mFreeDays;
    }

    public FreeDays.Class freeDayForDay(Date day) {
        final Date beforeDate = new Date(day.getTime() - 1);
        final Date afterDate = new Date(day.getTime() + 86400000L + 1);

        // Returns the first memoized free-day entry whose start..end range contains the day
        // according to DateUtils.inRange, or null when none does.
        for (FreeDays.Class d : freeDays()) {
            if (DateUtils.inRange(day, d.start, d.end)) {
                return d;
            }
        }

        return null;
    }

    public static Class getClassWithId(long id) {
        if (mCache == null) {
            // This fallback does not populate mCache, so repeated calls keep hitting the database
            // until getAll or setNewCache loads the list.
            return new Select().from(Class.class).where("ClassId = ?", id).executeSingle();
        }

        for (Class c : mCache) {
            if (c.id == id) {
                return c;
            }
        }

        // When the cache is loaded, an id missing from it yields null without querying the
        // database.
        return null;
    }

    public static List<Class> getAll() {
        if (mCache == null) {
            mCache = new Select().from(Class.class).execute();
        }
        return mCache;
    }

    /**
     * Tutor and unit are kept only as ids. They stay -1 when the REST record lacks them.
     */
    public static Class fromRest(pl.calrimex.synergia.backend.networking.models.Class rClass) {
        Class c = new Class();

        c.id = rClass.id;
        c.number = rClass.number;
        c.symbol = rClass.symbol;
        c.beginSchoolYear = rClass.beginSchoolYear;
        c.endFirstSemester = rClass.endFirstSemester;
        c.endSchoolYear = rClass.endSchoolYear;

        if (rClass.classTutor != null) {
            c.tutorId = rClass.classTutor.id;
        }

        if (rClass.unit != null) {
            c.unitId = rClass.unit.id;
        }

        return c;
    }

    public static void setNewCache(List<pl.calrimex.synergia.backend.networking.models.Class> data) {
        // The delete runs before the transaction begins, so it is not undone if saving fails.
        // mCache is only replaced after endTransaction returns without an exception.
        new Delete().from(Class.class).execute();
        ActiveAndroid.beginTransaction();

        List<Class> classes = new ArrayList<>();
        try {
        for (pl.calrimex.synergia.backend.networking.models.Class c : data) {
            classes.add(fromRest(c));
        }

        DatabaseUtils.saveAll(classes);

        ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        mCache = classes;
    }

    /**
     * Dropping both the list and the rows means the next getAll loads an empty list until
     * setNewCache runs.
     */
    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing Classes' cache ....");
        mCache = null;
        new Delete().from(Class.class).execute();
    }

    /**
     * Calculates semester number which date is within.
     *
     * @param date Date for which Semester needs to be calculated
     *
     * @return number of semester for which date {@param date} is; if date is out of range, -1 is
     * returned
     */
    public int getSemesterNumberForDate(final Date date) {
        // Example: with the year beginning 1 Sep, the first semester ending 31 Jan and the year
        // ending 30 Jun, 5 Oct gives 1, 10 Feb gives 2 and 15 Jul gives -1. Exact boundary days
        // follow DateUtils.before and after.
        if (date == null) {
            return -1;
        }

        if (DateUtils.before(date, this.beginSchoolYear)) {
            return -1;
        }

        if (DateUtils.after(date, this.endSchoolYear)) {
            return -1;
        }

        if (DateUtils.after(date, this.endFirstSemester)) {
            return 2;
        }

        return 1;
    }

    @Override
    public int hashCode() {
        // The hash is derived from id alone, matching equals, so two instances loaded separately
        // for the same class collide as intended.
        return (int) id;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        // The instanceof test also returns false for null.
        if (!(obj instanceof Class)) {
            return false;
        }

        final Class another = (Class) obj;
        return this.id == another.id;
    }
}
