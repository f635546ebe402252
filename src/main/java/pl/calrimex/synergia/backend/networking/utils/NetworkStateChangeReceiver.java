/*
 * Reacts to each connectivity broadcast by querying the current state from NetworkStateMonitor
 * rather than reading the intent. It publishes that state as a ChangedEvent on the network-state
 * bus. It starts the save queue only when the monitor reports a connection and auto
 * synchronization is enabled.
 */
package pl.calrimex.synergia.backend.networking.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.networking.SaveRequestQueueProcessor;
import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * Posts network state changes as sticky events and starts processing the save queue
 * once the network is connected and auto synchronization is enabled.
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent is never inspected, so the event reflects what ConnectivityManager reports
        // when this runs, not when the broadcast was sent.
        boolean isConnected = NetworkStateMonitor.isNetworkConnected();
        NetworkStateMonitor.ConnectionType connectionType = NetworkStateMonitor.getConnectionType();
        NetworkStateMonitor.ChangedEvent event = new NetworkStateMonitor.ChangedEvent(isConnected,
                connectionType);

        Logger.d("--NETWORK STATUS MONITOR--", "Network is connected?: %b. Current network type is %s.",
                isConnected, connectionType.toString());

        // Posting sticky keeps this event as the latest network state on the bus, so code that
        // looks it up after the broadcast still sees it.
        CalrimexEventBus.getNetworkStateEventBus().postSticky(event);

        // isConnected also counts a network that is only connecting, so the save queue can start
        // before the link is fully up.
        if(isConnected && RunTimeSettings.General.autoSynchronization.value()) {
            SaveRequestQueueProcessor.process();
        }
    }

    /**
     * Stricter than the monitor: it needs a fully connected active network and returns false when
     * there is none.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
