/*
 * A client-side wrapper that starts and binds LoggerService while its owner is resumed, and
 * forwards each LoggerManager call to the bound instance. The Listener is told when the binding
 * completes. The forwarded methods depend on that connection, because they call straight through
 * the received service reference.
 */
package pl.calrimex.synergia.backend.services.logger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class LoggerServiceManager implements LoggerManager {
    private Context mContext;
    private LoggerService mService;
    private boolean mBound = false;
    /**
     * Tracks a bind request that is still owed an unbind. It is separate from mBound, which only a
     * connection callback sets.
     */
    private boolean mBindRequested = false;
    private Listener mListener;

    public LoggerServiceManager(Context context, Listener listener) {
        mListener = listener;
        mContext = context;
    }

    public void onResume() {
        bindService();
    }

    public void onPause() {
        unbindService();
    }

    private void bindService() {
        Intent loggerService = new Intent(mContext, LoggerService.class);
        // Starting as well as binding keeps the service and its upload state alive across a pause,
        // when the binding is released.
        mContext.startService(new Intent(mContext, LoggerService.class));
        mContext.bindService(loggerService, mConnection, Context.BIND_AUTO_CREATE);
        mBindRequested = true;
    }

    private void unbindService() {
        // mBindRequested is set as soon as bindService is called, so a binding is released even
        // if the connection has not arrived yet.
        if (mBindRequested) {
            mContext.unbindService(mConnection);
            mBindRequested = false;
        }
        mBound = false;
    }

    public void stopService() {
        unbindService();
        mContext.stopService(new Intent(mContext, LoggerService.class));
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LoggerService.Binder binder = (LoggerService.Binder) service;
            mService = binder.getService(); // the bound LoggerService instance, so its public methods can be called
            mBound = true;
            if (mListener != null) {
                mListener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mService = null;
            mBound = false;
        }
    };

    /**
     * True only between a connection callback and the next unbind or disconnect.
     */
    public boolean isBound() {
        return mBound;
    }

    @Override
    public String getLogErrorCode() {
        // Requires a received connection; before the first onServiceConnected, mService is null.
        return mService.getLogErrorCode();
    }

    @Override
    public void submitLog() {
        mService.submitLog();
    }

    @Override
    public void onLogSubmitted() {
        mService.onLogSubmitted();
    }

    @Override
    public State getState() {
        return mService.getState();
    }

    public interface Listener {
        void onServiceConnected();
    }
}
