package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.networking.models.RestSchoolNotices;
import pl.calrimex.synergia.backend.networking.synchronization.OnScheduleSynchronization;
import pl.calrimex.synergia.backend.services.CalrimexRestBaseFunctionality;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;

/**
 * A notice of the school, shown in the announcements tab newest first.
 */
@Table(name = "SchoolsNotices")
public class SchoolsNotice extends BaseModelClass {

    /**
     * Null means not loaded yet; getAll then reads the table, newest first.
     */
    private static List<SchoolsNotice> mCache;

    @Column(index = true, name = "NoticeId")
    public String id = "";

    @Column(name = "StartDate")
    public Date startDate = null;

    @Column(name = "Title")
    public String title = "";

    @Column(name = "Message")
    public String message = "";

    /**
     * The start date as the tab prints it, dd.MM.yyyy.
     */
    @Column(name = "PubDate")
    public String pubDate = "";

    @Column(name = "CreatorId")
    public long creatorId = -1;

    public User creator() {
        return User.getUser(creatorId);
    }

    public static List<SchoolsNotice> getAll() {
        if (mCache == null) {
            mCache = new Select().from(SchoolsNotice.class).orderBy("StartDate DESC").execute();
        }
        return mCache;
    }

    public static SchoolsNotice fromRest(RestSchoolNotices rest) {
        SchoolsNotice n = new SchoolsNotice();
        n.id = rest.id;
        n.startDate = rest.startDate;
        n.title = rest.title;
        n.message = rest.message;
        if (rest.startDate != null) {
            n.pubDate = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(rest.startDate);
        }
        if (rest.creator != null) {
            n.creatorId = rest.creator.id;
        }
        return n;
    }

    /**
     * Replaces every stored notice; the next getAll reads them back newest first.
     */
    public static void setCache(List<RestSchoolNotices> data) {
        clearCache();
        List<SchoolsNotice> notices = new ArrayList<>();
        for (RestSchoolNotices n : data) {
            notices.add(fromRest(n));
        }
        DatabaseUtils.updateAll(notices);
        // a getAll run while saving may have cached a partial list
        mCache = null;
    }

    /**
     * Fetches the notices in the background, then posts the stored ones on the online data bus,
     * also when the fetch failed (success false), so the tab stops waiting.
     */
    public static long refreshList() {
        return CalrimexRestBaseFunctionality.executeRequest(new CalrimexRestBaseFunctionality.CalrimexRestRequest() {
            @Override
            public void run() {
                boolean fetched = new OnScheduleSynchronization.SchoolsNotices().fetchAndSave();
                DataRetrievedEvent.SchoolsNotices event = new DataRetrievedEvent.SchoolsNotices(requestId, getAll());
                event.success = fetched;
                CalrimexEventBus.getOnlineDataEventBus().post(event);
            }
        });
    }

    public static void clearCache() {
        mCache = null;
        new Delete().from(SchoolsNotice.class).execute();
    }
}
