// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.serializer.TypeSerializer;

/**
 * Opens the one shared database and runs SQL with typed arguments. Tables are made when their
 * model is first used (see Cache), so no model list is needed here; the serializers are.
 */
public final class ActiveAndroid {
    private static final String DATABASE_NAME = "synergia.db";

    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    /** Opens the database; each serializer maps its type to a column (java.util.Date always is). */
    public static synchronized void initialize(Context context, TypeSerializer... serializers) {
        if (sHelper != null)
            sHelper.close();
        Cache.initialize(serializers);
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null)
            throw new IllegalStateException("ActiveAndroid.initialize() was not called");
        return sHelper.getWritableDatabase();
    }

    /** Transactions nest; each thread has its own. */
    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /** Runs an INSERT (giving the new row's id) or an UPDATE or DELETE (giving the rows changed). */
    public static long execute(String sql, Object... args) {
        SQLiteStatement statement = getDatabase().compileStatement(sql);
        try {
            bind(statement, args);
            return sql.startsWith("INSERT") ? statement.executeInsert() : statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public static Cursor query(String sql, final Object... args) {
        return getDatabase().rawQueryWithFactory((db, driver, editTable, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    /** Binds each argument by its type: booleans as 1/0, whole numbers as INTEGER, other numbers as REAL. */
    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null)
                program.bindNull(i + 1);
            else if (arg instanceof Boolean)
                program.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            else if (arg instanceof Float || arg instanceof Double)
                program.bindDouble(i + 1, ((Number) arg).doubleValue());
            else if (arg instanceof Number)
                program.bindLong(i + 1, ((Number) arg).longValue());
            else
                program.bindString(i + 1, arg.toString());
        }
    }
}
