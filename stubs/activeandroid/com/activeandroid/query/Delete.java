// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

import com.activeandroid.Model;

/** The start of a DELETE; its execute() deletes the rows that match. */
public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE");
    }
}
