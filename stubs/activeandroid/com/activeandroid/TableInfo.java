// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A model class's table: @Table's name (else the class's simple name) and its @Column fields,
 * inherited and private ones included, each under its trimmed column name. The key is Id.
 */
public final class TableInfo {
    private static final List<Class<?>> INTEGER_TYPES = Arrays.asList(long.class, Long.class,
            int.class, Integer.class, short.class, Short.class, boolean.class, Boolean.class);
    private static final List<Class<?>> REAL_TYPES = Arrays.asList(float.class, Float.class,
            double.class, Double.class);

    private final String mTableName;
    private final Map<Field, String> mColumnNames = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        // The walk stops before Model, so unlike ActiveAndroid, whose TableInfo also lists the Id
        // field, getFields in this stub gives only the subclasses' @Column fields, and getSchema
        // writes the Id column itself.
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    mColumnNames.put(field, column.name().trim());
                }
            }
        }
    }

    public String getTableName() {
        return mTableName;
    }

    public Collection<Field> getFields() {
        return mColumnNames.keySet();
    }

    public String getColumnName(Field field) {
        return mColumnNames.get(field);
    }

    /** The type a field is stored as: its serializer's, else its own. */
    static Class<?> getStoredType(Class<?> fieldType) {
        TypeSerializer serializer = Cache.getParserForType(fieldType);
        return serializer != null ? serializer.getSerializedType() : fieldType;
    }

    List<String> getSchema() {
        StringBuilder columns = new StringBuilder("Id INTEGER PRIMARY KEY AUTOINCREMENT");
        List<String> schema = new ArrayList<>();
        for (Field field : getFields()) {
            Class<?> stored = getStoredType(field.getType());
            String sqlType = INTEGER_TYPES.contains(stored) ? "INTEGER"
                    : REAL_TYPES.contains(stored) ? "REAL" : stored == String.class ? "TEXT" : null;
            if (sqlType == null)
                throw new IllegalArgumentException("No TypeSerializer registered for " + field.getType().getName()
                        + " of " + field.getDeclaringClass().getName() + "." + field.getName());
            columns.append(", ").append(getColumnName(field)).append(' ').append(sqlType);
            if (field.getAnnotation(Column.class).index())
                schema.add(String.format("CREATE INDEX IF NOT EXISTS index_%1$s_%2$s ON %1$s (%2$s)",
                        mTableName, getColumnName(field)));
        }
        schema.add(0, "CREATE TABLE IF NOT EXISTS " + mTableName + " (" + columns + ")");
        return schema;
    }
}
