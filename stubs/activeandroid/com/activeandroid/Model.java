// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid;

import android.database.Cursor;

import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of its class's table. The id is null until the first save() and is kept after delete(),
 * and with it the object; save() then changes no row, as the row is gone.
 */
public abstract class Model implements Serializable {
    private Long mId = null;

    public Long getId() {
        return mId;
    }

    public Long save() {
        TableInfo tableInfo = Cache.getTableInfo(getClass());
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (Field field : tableInfo.getFields()) {
            String separator = values.isEmpty() ? "" : ", ";
            columns.append(separator).append(tableInfo.getColumnName(field));
            marks.append(separator).append('?');
            values.add(getStoredValue(field));
        }
        if (mId == null) {
            mId = ActiveAndroid.execute("INSERT INTO " + tableInfo.getTableName()
                    + " (" + columns + ") VALUES (" + marks + ")", values.toArray());
        } else {
            values.add(mId);
            ActiveAndroid.execute("UPDATE " + tableInfo.getTableName() + " SET "
                    + columns.toString().replace(", ", "=?, ") + "=? WHERE Id=?", values.toArray());
        }
        return mId;
    }

    public void delete() {
        ActiveAndroid.execute("DELETE FROM " + Cache.getTableInfo(getClass()).getTableName() + " WHERE Id=?", mId);
    }

    /** A new object filled from the row with this id, or null when there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id=?", id).executeSingle();
    }

    /** Fills the fields from the cursor's columns of the same names; other fields keep their values. */
    public final void loadFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("Id");
        if (idIndex >= 0)
            mId = cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
        TableInfo tableInfo = Cache.getTableInfo(getClass());
        for (Field field : tableInfo.getFields()) {
            int index = cursor.getColumnIndex(tableInfo.getColumnName(field));
            if (index < 0)
                continue;
            TypeSerializer serializer = Cache.getParserForType(field.getType());
            Class<?> stored = TableInfo.getStoredType(field.getType());
            // NULL gives null, or 0 and false for a primitive
            Object value = cursor.isNull(index) && !field.getType().isPrimitive() ? null
                    : stored == long.class || stored == Long.class ? (Object) cursor.getLong(index)
                    : stored == int.class || stored == Integer.class ? (Object) cursor.getInt(index)
                    : stored == short.class || stored == Short.class ? (Object) cursor.getShort(index)
                    : stored == boolean.class || stored == Boolean.class ? (Object) (cursor.getInt(index) != 0)
                    : stored == float.class || stored == Float.class ? (Object) cursor.getFloat(index)
                    : stored == double.class || stored == Double.class ? (Object) cursor.getDouble(index)
                    : cursor.getString(index);
            try {
                field.set(this, serializer != null ? serializer.deserialize(value) : value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Object getStoredValue(Field field) {
        try {
            TypeSerializer serializer = Cache.getParserForType(field.getType());
            Object value = field.get(this);
            return serializer != null ? serializer.serialize(value) : value;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Equal when of the same class with the same id; an unsaved object equals only itself. */
    @Override
    public boolean equals(Object obj) {
        return this == obj || mId != null && obj != null && obj.getClass() == getClass()
                && mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : 31 * getClass().getName().hashCode() + mId.hashCode();
    }
}
