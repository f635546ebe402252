package pl.calrimex.synergia;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.networking.CalrimexApi;
import pl.calrimex.synergia.backend.networking.SaveRequestQueueProcessor;
import pl.calrimex.synergia.backend.services.CalrimexRestBackground;
import pl.calrimex.synergia.backend.services.CalrimexRestBaseFunctionality;
import pl.calrimex.synergia.backend.services.SaveRequestQueueService;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterService;
import pl.calrimex.synergia.backend.services.logger.LoggerService;
import pl.calrimex.synergia.settings.RunTimeSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric (robolectric.properties names it): the app's own start, then
 * what Android itself does and Robolectric doesn't: a bound service answers with its own binder,
 * and each test's app starts with new event buses, as a new process would.
 */
public class TestCalrimexApplication extends CalrimexApplication {

    @Override
    public void onCreate() {
        // Each test is a new process: the last test's screens, left registered, and its sticky
        // events go with the old buses; the REST client, made once, takes this test's server.
        for (java.lang.Class<?> holder : new java.lang.Class<?>[]{CalrimexEventBus.class, CalrimexEventBus.ReloggingEventBus.class})
            for (Field bus : holder.getDeclaredFields())
                if (bus.getType() == EventBus.class)
                    ReflectionHelpers.setStaticField(bus, null);
        for (String field : new String[]{"restClient", "mInstance", "mService"})
            ReflectionHelpers.setStaticField(CalrimexRestBaseFunctionality.class, field, null);
        ReflectionHelpers.setStaticField(CalrimexRestBaseFunctionality.class, "mIsBound", false);
        // So do the models' REST client and the save queue's service, and the settings that
        // RunTimeSettings keeps in memory are read again from this app's preferences.
        ReflectionHelpers.setStaticField(CalrimexApi.class, "client", null);
        ReflectionHelpers.setStaticField(SaveRequestQueueProcessor.class, "mService", null);
        ReflectionHelpers.setStaticField(SaveRequestQueueProcessor.class, "mIsBound", false);
        for (Field group : RunTimeSettings.class.getDeclaredFields())
            ReflectionHelpers.setStaticField(group, ReflectionHelpers.callConstructor(group.getType()));
        // The crash handler that this app installs is the only one, not wrapped around the last app's.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The homework assignments module starts on, as in a new process, whatever the last school said.
        HomeWorkAssignment.setModuleEnabled(true);
        super.onCreate();
        bindable(CalrimexRestBackground.class);
        bindable(SaveRequestQueueService.class);
        bindable(StatisticsUpdaterService.class);
        bindable(LoggerService.class);
    }

    @Override
    public void onTerminate() {
        // A process ends with its threads: the background work that this test's screens started
        // ends here, before the next test's database opens.
        for (int i = 0; i < 200 && busyThreads(); i++)
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        super.onTerminate();
    }

    private static boolean busyThreads() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            if (thread.getKey() != Thread.currentThread())
                for (StackTraceElement frame : thread.getValue())
                    if (frame.getClassName().startsWith("pl.calrimex."))
                        return true;
        return false;
    }

    private void bindable(java.lang.Class<? extends Service> service) {
        Intent intent = new Intent(this, service);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, service),
                Robolectric.buildService(service, intent).create().get().onBind(intent));
    }
}
