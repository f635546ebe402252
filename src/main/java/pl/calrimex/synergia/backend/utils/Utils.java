package pl.calrimex.synergia.backend.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import pl.calrimex.synergia.logger.Logger;

public final class Utils {
    private static final String TAG = "Profiler";

    private Utils() {
    }

    /**
     * Runs the task on this thread and logs how long it took.
     */
    public static void profile(String label, Runnable task) {
        long start = System.currentTimeMillis();
        task.run();
        Logger.d(TAG, "%s took %d ms", label, System.currentTimeMillis() - start);
    }

    /**
     * The manifest's versionName, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
