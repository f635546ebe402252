// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid;

import java.io.Serializable;

public abstract class Model implements Serializable {
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        return mId;
    }

    public final void delete() {
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return null;
    }
}
