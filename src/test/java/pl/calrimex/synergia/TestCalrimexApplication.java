package pl.calrimex.synergia;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

import pl.calrimex.synergia.backend.services.CalrimexRestBackground;
import pl.calrimex.synergia.backend.services.SaveRequestQueueService;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterService;
import pl.calrimex.synergia.backend.services.logger.LoggerService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric (robolectric.properties names it): the app's own start, then
 * what Android itself does and Robolectric doesn't: a bound service answers with its own binder.
 */
public class TestCalrimexApplication extends CalrimexApplication {

    @Override
    public void onCreate() {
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
