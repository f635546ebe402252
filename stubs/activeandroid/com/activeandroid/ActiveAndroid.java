// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid;

import android.content.Context;

import com.activeandroid.serializer.TypeSerializer;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context, TypeSerializer... serializers) {
    }

    public static void beginTransaction() {
    }

    public static void setTransactionSuccessful() {
    }

    public static void endTransaction() {
    }
}
