package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.networking.models.RestLuckyNumber;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * A class's lucky number for one day, shown on the lesson screen.
 */
@Table(name = "LuckyNumbers")
public class LuckyNumber extends BaseModelClass {

    private static List<LuckyNumber> mCache;

    @Column(name = "LuckyNumber")
    public int luckyNumber = -1;

    @Column(name = "LuckyNumberDay")
    public Date luckyNumberDay = null;

    @Column(index = true, name = "ClassId")
    public long classId = -1;

    public static List<LuckyNumber> getAll() {
        if (mCache == null) {
            mCache = new Select().from(LuckyNumber.class).execute();
        }
        return mCache;
    }

    /**
     * The class's lucky number for today, or null when it has none. A number given without a
     * class is the whole school's.
     */
    public static LuckyNumber getForClass(Class clazz) {
        Date today = DateUtils.localTime();
        for (LuckyNumber n : getAll()) {
            if ((n.classId == clazz.id || n.classId == -1) && DateUtils.same(n.luckyNumberDay, today)) {
                return n;
            }
        }
        return null;
    }

    public static LuckyNumber fromRest(RestLuckyNumber rest) {
        LuckyNumber n = new LuckyNumber();
        n.luckyNumber = rest.luckyNumber;
        n.luckyNumberDay = rest.luckyNumberDay;
        if (rest.clazz != null) {
            n.classId = rest.clazz.id;
        }
        return n;
    }

    /**
     * Null, which the synchronization passes when the numbers could not be fetched, only clears
     * them.
     */
    public static void setNewCache(List<RestLuckyNumber> data) {
        clearCache();
        if (data == null) {
            return;
        }
        List<LuckyNumber> numbers = new ArrayList<>();
        for (RestLuckyNumber n : data) {
            numbers.add(fromRest(n));
        }
        DatabaseUtils.updateAll(numbers);
        mCache = numbers;
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing LuckyNumbers' cache ....");
        mCache = null;
        new Delete().from(LuckyNumber.class).execute();
    }

    @Override
    public String toString() {
        return String.valueOf(luckyNumber);
    }
}
