// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public Select(String... columns) {
    }

    public Select distinct() {
        return this;
    }

    public Select all() {
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
