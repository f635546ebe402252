// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid;

public final class Cache {
    private Cache() {
    }

    public static TableInfo getTableInfo(Class<? extends Model> type) {
        return new TableInfo();
    }
}
