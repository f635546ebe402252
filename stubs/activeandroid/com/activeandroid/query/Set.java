// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;

/** The SET part of an Update, with its arguments. */
public final class Set {
    private final Class<? extends Model> mTable;
    private final String mSet;
    private final Object[] mArgs;

    Set(Class<? extends Model> table, String set, Object[] args) {
        mTable = table;
        mSet = set;
        mArgs = args;
    }

    public void execute() {
        ActiveAndroid.execute("UPDATE " + Cache.getTableInfo(mTable).getTableName() + " SET " + mSet, mArgs);
    }
}
