// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    public Update(Class<? extends Model> table) {
    }

    public Set set(String set, Object... args) {
        return new Set();
    }
}
