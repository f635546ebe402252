package pl.calrimex.synergia;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the context for the classes that have none, before anything else runs.
 */
public class CalrimexApplication extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        sContext = this;
        super.onCreate();
    }
}
