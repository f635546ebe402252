/*
 * Stores color definitions received from REST as ActiveAndroid rows, backed by a static list
 * cache. setCache replaces the rows and the list in one transaction. Lookups by id or name scan
 * the list when it is loaded and otherwise query the table directly.
 */
package pl.calrimex.synergia.backend.models;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * Color's model.
 */
@Table(name = "Colors")
@SuppressWarnings("unused")
public class Color extends BaseModelClass {

    /**
     * Null means not loaded. When it is set, getWithId and getWithName never fall back to the
     * database.
     */
    private static List<Color> mCache;

    @Column(index = true, name = "ColorId")
    public long id = -1;

    /**
     * Holds a packed ARGB int as produced by parseColor, and defaults to opaque black.
     */
    @Column(name = "Value")
    public int rgb = android.graphics.Color.BLACK;

    @Column(name = "Name")
    public String name = "";

    @Override
    public String toString() {
        return this.name;
    }

    public static Color fromRest(pl.calrimex.synergia.backend.networking.models.Color rColor) {
        Color c = new Color();

        c.id = rColor.id;
        c.name = rColor.name;
        // The REST value is hex digits without '#'; for example "FF0000" becomes "#FF0000", which
        // is opaque red. parseColor throws IllegalArgumentException on text it cannot parse.
        c.rgb = android.graphics.Color.parseColor("#" + rColor.rgb);

        return c;
    }

    public static void setCache(List<pl.calrimex.synergia.backend.networking.models.Color> data) {
        // An empty list leaves both the table and the cache untouched.
        if (data.size() > 0) {
            ActiveAndroid.beginTransaction();
            try {
                // Clearing inside the transaction lets the delete roll back along with the
                // inserts. On failure mCache stays null, so the next getAll reloads from the
                // table.
                clearCache();
                List<Color> cache = new ArrayList<>();

                for (pl.calrimex.synergia.backend.networking.models.Color rColor : data) {
                    Color c = fromRest(rColor);
                    DatabaseUtils.save(c);
                    cache.add(c);
                }

                ActiveAndroid.setTransactionSuccessful();
                mCache = cache;
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static List<Color> getAll() {
        if (mCache == null) {
            mCache = new Select().from(Color.class).execute();
        }
        return mCache;
    }

    public static Color getWithId(long id) {
        if (mCache == null) {
            return new Select().from(Color.class).where("ColorId = ?", id).executeSingle();
        } else {
            for (Color c : mCache) {
                if (c.id == id) {
                    return c;
                }
            }
            return null;
        }
    }

    public static Color getWithName(String name) {
        if (mCache == null) {
            return new Select().from(Color.class).where("Name = ?", name).executeSingle();
        } else {
            for (Color c : mCache) {
                // TextUtils.equals treats two nulls as equal, so a null name matches a color whose
                // name is null.
                if (TextUtils.equals(c.name, name)) {
                    return c;
                }
            }
            return null;
        }
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing Attendances' cache ....");
        mCache = null;
        new Delete().from(Color.class).execute();
    }
}
