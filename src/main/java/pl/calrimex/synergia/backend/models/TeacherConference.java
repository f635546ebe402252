/*
 * Keeps the conferences from the server both in a table and in a memory list. setNewCache clears
 * both, converts each reply with fromRest, saves them all and keeps the list. fromRest cuts the
 * date to its day and parses the time text into minutes. getAll loads the table into memory on
 * first use, and getWithId and getConferencesForClass scan that list. getClazz resolves the class
 * through Class.getClassWithId.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.networking.models.RestConferences;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.StringTimeUtil;
import pl.calrimex.synergia.logger.Logger;

/**
 * A parent-teacher conference of a class, shown in the calendar. The date is midnight of its day,
 * so the calendar can compare it with its own days; the time may be missing.
 */
@Table(name = "TeacherConferences")
public class TeacherConference extends BaseModelClass {

    private static List<TeacherConference> mCache;

    @Column(index = true, name = "ConferenceId")
    public long id = -1;

    @Column(name = "Date")
    public Date date = null;

    @Column(name = "Name")
    public String name = null;

    @Column(index = true, name = "ClassId")
    public long classId = -1;

    @Column(name = "Topic")
    public String topic = null;

    @Column(name = "Room")
    public String room = null;

    /**
     * "HH:mm", or null.
     */
    @Column(name = "Time")
    public String time = null;

    /**
     * The time in minutes since midnight, the scale of Unit.LessonRange; 0 without a time.
     */
    @Column(name = "TimeMin")
    public int timeMin = 0;

    public Class getClazz() {
        return Class.getClassWithId(classId);
    }

    public static List<TeacherConference> getAll() {
        if (mCache == null) {
            mCache = new Select().from(TeacherConference.class).execute();
        }
        return mCache;
    }

    public static TeacherConference getWithId(long id) {
        // Goes through getAll, so a single lookup fills the memory list from the whole table.
        for (TeacherConference c : getAll()) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public static List<TeacherConference> getConferencesForClass(Class clazz) {
        List<TeacherConference> conferences = new ArrayList<>();
        for (TeacherConference c : getAll()) {
            // Compares server class ids; clazz must not be null.
            if (c.classId == clazz.id) {
                conferences.add(c);
            }
        }
        return conferences;
    }

    public static TeacherConference fromRest(RestConferences rest) {
        TeacherConference c = new TeacherConference();
        c.id = rest.id;
        c.date = DateUtils.clearTime(rest.date);
        c.name = rest.name;
        c.topic = rest.topic;
        c.room = rest.room;
        c.time = rest.time;
        // A missing time leaves timeMin at 0, the same value as midnight.
        if (rest.time != null) {
            // For example, "08:30" gives 8 × 60 + 30 = 510 minutes.
            c.timeMin = StringTimeUtil.toMinutes(rest.time);
        }
        if (rest.clazz != null) {
            // Without a class in the reply, classId stays -1, so no class's conference list
            // includes it.
            c.classId = rest.clazz.id;
        }
        return c;
    }

    public static void setNewCache(List<RestConferences> data) {
        // Clearing first removes conferences missing from the new data; the memory list is
        // assigned after the write.
        clearCache();
        List<TeacherConference> conferences = new ArrayList<>();
        for (RestConferences c : data) {
            conferences.add(fromRest(c));
        }
        DatabaseUtils.updateAll(conferences);
        mCache = conferences;
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing TeacherConferences' cache ....");
        mCache = null;
        new Delete().from(TeacherConference.class).execute();
    }
}
