package pl.calrimex.synergia;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.networking.CalrimexApi;
import pl.calrimex.synergia.backend.services.CalrimexRestBaseFunctionality;
import pl.calrimex.synergia.backend.services.CalrimexRestBackground;
import pl.calrimex.synergia.backend.services.SaveRequestQueueService;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterService;
import pl.calrimex.synergia.backend.services.logger.LoggerService;
import pl.calrimex.synergia.settings.ApplicationSettingsGroup;
import pl.calrimex.synergia.settings.RunTimeSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric (robolectric.properties names it): the app's own start, then
 * what Android itself does and Robolectric doesn't: a bound service answers with its own binder,
 * and each test's app starts with new event buses, settings and REST clients, as a new
 * process would.
 */
public class TestCalrimexApplication extends CalrimexApplication {

    @Override
    public void onCreate() {
        // Each test is a new process: the last test's screens, left registered, and its sticky
        // events go with the old buses.
        for (java.lang.Class<?> holder : new java.lang.Class<?>[]{CalrimexEventBus.class, CalrimexEventBus.ReloggingEventBus.class})
            for (Field bus : holder.getDeclaredFields())
                if (bus.getType() == EventBus.class)
                    ReflectionHelpers.setStaticField(bus, null);
        // Its settings are read again, from this app's preferences, and its REST clients are built
        // anew, for the server address that this test sets.
        ReflectionHelpers.setStaticField(CalrimexApplication.class, "sContext", this);
        for (Field group : RunTimeSettings.class.getFields())
            if (ApplicationSettingsGroup.class.isAssignableFrom(group.getType()))
                ReflectionHelpers.<ApplicationSettingsGroup>getStaticField(group).clearWholeGroup();
        ReflectionHelpers.setStaticField(CalrimexRestBaseFunctionality.class, "restClient", null);
        ReflectionHelpers.setStaticField(CalrimexApi.class, "client", null);
        super.onCreate();
        bindable(CalrimexRestBackground.class);
        bindable(SaveRequestQueueService.class);
        bindable(StatisticsUpdaterService.class);
        bindable(LoggerService.class);
    }

    private void bindable(java.lang.Class<? extends Service> service) {
        Intent intent = new Intent(this, service);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, service),
                Robolectric.buildService(service, intent).create().get().onBind(intent));
    }
}
