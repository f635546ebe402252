/*
 * Keeps duties in the Duties table and in a static list loaded from that table on first read.
 * setNewCache replaces both with records converted from the server's reply, and clearCache empties
 * both, so the list and table stay in step. getDutiesForClassAndDate filters the list in memory
 * instead of querying the table.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.networking.models.RestDuties;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * A student on duty in a class for a range of days, both ends included.
 */
@Table(name = "Duties")
public class Duty extends BaseModelClass {

    /**
     * null means not loaded yet; getAll then fills it from the table, and later calls reuse the
     * same list.
     */
    private static List<Duty> mCache;

    @Column(index = true, name = "DutyId")
    public long id = -1;

    @Column(name = "StudentId")
    public long studentId = -1;

    @Column(index = true, name = "ClassId")
    public long classId = -1;

    @Column(name = "DateFrom")
    public Date dateFrom = null;

    @Column(name = "DateTo")
    public Date dateTo = null;

    public User getStudent() {
        return User.getUser(studentId);
    }

    public static List<Duty> getAll() {
        if (mCache == null) {
            mCache = new Select().from(Duty.class).execute();
        }
        return mCache;
    }

    /**
     * The class's duties whose days cover the given day; a missing bound leaves that side open.
     */
    public static List<Duty> getDutiesForClassAndDate(Class clazz, Date date) {
        List<Duty> duties = new ArrayList<>();
        for (Duty d : getAll()) {
            // Only ids are compared, so clazz must not be null.
            if (d.classId == clazz.id && DateUtils.inRange(date, d.dateFrom, d.dateTo)) {
                duties.add(d);
            }
        }
        return duties;
    }

    public static Duty fromRest(RestDuties rest) {
        Duty d = new Duty();
        d.id = rest.id;
        d.dateFrom = rest.dateFrom;
        d.dateTo = rest.dateTo;
        // A duty without a student or class in the reply keeps -1 for that id.
        if (rest.student != null) {
            d.studentId = rest.student.id;
        }
        if (rest.clazz != null) {
            d.classId = rest.clazz.id;
        }
        return d;
    }

    public static void setNewCache(List<RestDuties> data) {
        // Every row is deleted first so duties missing from the reply do not survive; the built
        // list then becomes the cache without reading the table back.
        clearCache();
        List<Duty> duties = new ArrayList<>();
        for (RestDuties d : data) {
            duties.add(fromRest(d));
        }
        DatabaseUtils.updateAll(duties);
        mCache = duties;
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing Duties' cache ....");
        mCache = null;
        // Deletes every row in the table, not just those in the cached list.
        new Delete().from(Duty.class).execute();
    }
}
