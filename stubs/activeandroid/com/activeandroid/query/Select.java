// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

import com.activeandroid.Model;

/** The start of a SELECT: its columns (all when none are given) and DISTINCT. */
public final class Select {
    private final String mColumns;
    private boolean mDistinct = false;

    public Select(String... columns) {
        mColumns = columns.length == 0 ? "*" : String.join(", ", columns);
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public Select all() {
        mDistinct = false;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT " + (mDistinct ? "DISTINCT " : "") + mColumns);
    }
}
