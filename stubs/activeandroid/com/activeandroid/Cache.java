// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.serializer.UtilDateSerializer;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The mapping of each model class and the registered serializers. */
public final class Cache {
    private static final Map<Class<?>, TypeSerializer> sSerializers = new ConcurrentHashMap<>();
    private static final Map<Class<?>, TableInfo> sTableInfos = new ConcurrentHashMap<>();
    // model classes whose table is known to exist in the open database
    private static final Set<Class<?>> sTablesMade = ConcurrentHashMap.newKeySet();

    private Cache() {
    }

    static void initialize(TypeSerializer[] serializers) {
        sSerializers.clear();
        sTableInfos.clear();
        sTablesMade.clear();
        sSerializers.put(Date.class, new UtilDateSerializer());
        for (TypeSerializer serializer : serializers)
            sSerializers.put(serializer.getDeserializedType(), serializer);
    }

    public static TypeSerializer getParserForType(Class<?> type) {
        return sSerializers.get(type);
    }

    /** The mapping of a model class; its table and indexes are made first if the database lacks them. */
    public static TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo tableInfo = sTableInfos.computeIfAbsent(type, t -> new TableInfo(type));
        if (!sTablesMade.contains(type)) {
            SQLiteDatabase db = ActiveAndroid.getDatabase();
            for (String sql : tableInfo.getSchema())
                db.execSQL(sql);
            // a table made inside a transaction is gone again if the transaction rolls back
            if (!db.inTransaction())
                sTablesMade.add(type);
        }
        return tableInfo;
    }
}
