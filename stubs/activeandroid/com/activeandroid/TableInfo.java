// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

public final class TableInfo {
    public Collection<Field> getFields() {
        return new ArrayList<>();
    }
}
