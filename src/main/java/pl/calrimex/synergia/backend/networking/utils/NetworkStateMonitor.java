/*
 * Answers connectivity questions with static helpers. Each call asks the ConnectivityManager,
 * reached through the application context, afresh, and nothing is cached. ChangedEvent carries one
 * such reading to event-bus subscribers. A separate flag, guarded by the class lock, records
 * whether monitoring is on; only this class, its subclasses or package code can set it.
 */
package pl.calrimex.synergia.backend.networking.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pl.calrimex.synergia.CalrimexApplication;

public class NetworkStateMonitor {

    private static boolean mIsMonitoring = false;

    /**
     * Returns true while the active network is connected or still connecting, and false when there
     * is no active network; unlike getConnectionType it does not check the manager for null.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) CalrimexApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

    }

    /**
     * Maps only WIFI and MOBILE types; any other type, a missing manager or no active network all
     * give UNKNOWN, so UNKNOWN does not mean disconnected.
     */
    public static ConnectionType getConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) CalrimexApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return ConnectionType.UNKNOWN;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return ConnectionType.UNKNOWN;
        }

        switch (networkInfo.getType()) {
            case (ConnectivityManager.TYPE_WIFI):
                return ConnectionType.WIFI;
            case (ConnectivityManager.TYPE_MOBILE):
                return ConnectionType.MOBILE;
            default:
                return ConnectionType.UNKNOWN;
        }
    }

    /**
     * Each call queries ConnectivityManager again, so isWiFi and isMobile can disagree with an
     * earlier getConnectionType call.
     */
    public static boolean isWiFi() {
        return getConnectionType() == ConnectionType.WIFI;
    }

    public static boolean isMobile() {
        return getConnectionType() == ConnectionType.MOBILE;
    }

    /**
     * Reads under the same class lock the setter uses, so a value written on one thread is seen by
     * readers on others.
     */
    public static boolean isMonitoring() {
        synchronized (NetworkStateMonitor.class) {
            return mIsMonitoring;
        }
    }

    protected static void setIsMonitoring(boolean isMonitoring) {
        synchronized (NetworkStateMonitor.class) {
            mIsMonitoring = isMonitoring;
        }
    }

    /**
     * Immutable snapshot of one reading; fields are final and set once in the constructor.
     */
    public static class ChangedEvent {
        public final boolean isConnected;
        public final ConnectionType connectionType;

        public ChangedEvent(boolean isConnected, ConnectionType connectionType) {
            this.isConnected = isConnected;
            this.connectionType = connectionType;
        }
    }

    public enum ConnectionType {
        WIFI,
        MOBILE,
        UNKNOWN
    }
}
