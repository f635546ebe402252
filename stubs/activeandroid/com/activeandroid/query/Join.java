// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

public final class Join {
    private final From mFrom;

    Join(From from) {
        mFrom = from;
    }

    public Join as(String alias) {
        return this;
    }

    public From on(String on, Object... args) {
        return mFrom;
    }
}
