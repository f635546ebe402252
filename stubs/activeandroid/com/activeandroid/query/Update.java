// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

import com.activeandroid.Model;

/** UPDATE of every row of a table: new Update(X.class).set("A=?", value).execute(). */
public final class Update {
    private final Class<? extends Model> mTable;

    public Update(Class<? extends Model> table) {
        mTable = table;
    }

    public Set set(String set, Object... args) {
        return new Set(mTable, set, args);
    }
}
