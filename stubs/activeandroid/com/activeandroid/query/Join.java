// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.Arrays;

/** A JOIN or LEFT JOIN of a From; on() adds its condition and returns to the From. */
public final class Join {
    private final From mFrom;
    private final Class<? extends Model> mTable;
    private final String mKind;
    private String mAlias = null;
    private String mOn = null;

    Join(From from, Class<? extends Model> table, String kind) {
        mFrom = from;
        mTable = table;
        mKind = kind;
    }

    public Join as(String alias) {
        mAlias = alias;
        return this;
    }

    public From on(String on, Object... args) {
        mOn = on;
        mFrom.mJoinArgs.addAll(Arrays.asList(args));
        return mFrom;
    }

    String toSql() {
        return " " + mKind + " " + Cache.getTableInfo(mTable).getTableName() + (mAlias == null ? "" : " AS " + mAlias)
                + (mOn == null ? "" : " ON " + mOn);
    }
}
