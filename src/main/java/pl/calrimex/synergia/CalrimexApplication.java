package pl.calrimex.synergia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.activeandroid.ActiveAndroid;

import pl.calrimex.synergia.activities.AboutActivity;
import pl.calrimex.synergia.activities.AboutActivity_;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.Substitution;
import pl.calrimex.synergia.backend.models.TeachingProgramTopic;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.networking.utils.NetworkStateChangeReceiver;
import pl.calrimex.synergia.backend.utils.UtilDateTimeSerializer;
import pl.calrimex.synergia.backend.utils.UtilLongArraySerializer;
import pl.calrimex.synergia.backend.utils.UtilStringArraySerializer;
import pl.calrimex.synergia.logger.FileLogger;
import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.settings.BuildTimeSettings;

/**
 * The application: keeps the context for the classes that have none, before anything else runs,
 * then opens the database, sets up logging and starts what listens in the background.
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

        ActiveAndroid.initialize(this,
                new UtilLongArraySerializer(),
                new UtilStringArraySerializer(),
                new UtilDateTimeSerializer(),
                new Unit.LessonRangeList.Serializer(),
                new Realization.EntriesList.Serializer(),
                new Substitution.EntriesList.Serializer(),
                new TeachingProgramTopic.TopicList.Serializer(),
                new VirtualClass.StudentList.Serializer());

        Logger.ENABLED = BuildTimeSettings.USE_LOGGING;
        FileLogger.init(this);

        // Connectivity changes reach only receivers registered at run time.
        registerReceiver(new NetworkStateChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (BuildTimeSettings.CRASH_HANDLING_ENABLED) {
            // A crash goes to the log, and the about screen opens to offer sending it; then the
            // system ends the app as usual.
            final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    Logger.e("CalrimexApplication", "Uncaught exception", e);
                    startActivity(new Intent(CalrimexApplication.this, AboutActivity_.class).putExtra(AboutActivity.CRASHED, true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    if (systemHandler != null)
                        systemHandler.uncaughtException(thread, e);
                }
            });
        }
    }
}
