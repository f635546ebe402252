/*
 * A bound Android service that uploads the app's log file and tracks the upload with a LoggerFsm.
 * submitLog starts a background task that reads the log file, prefixes a device header, deflates
 * and Base64-encodes the result, and sends it through the REST client. When the task finishes, it
 * stores the returned code and fires the success or error trigger. Each state entry posts
 * EventLoggingProcessStateChanged on the UI event bus. Clients then read getState and
 * getLogErrorCode and call onLogSubmitted to return to INITIAL.
 */
package pl.calrimex.synergia.backend.services.logger;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

import pl.calrimex.synergia.backend.events.EventLoggingProcessStateChanged;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.ErrorLog;
import pl.calrimex.synergia.backend.networking.models.RestLogErrorCode;
import pl.calrimex.synergia.backend.services.CalrimexRestBaseFunctionality;
import pl.calrimex.synergia.backend.utils.Utils;
import pl.calrimex.synergia.logger.FileLogger;
import pl.calrimex.synergia.logger.Logger;

public class LoggerService extends Service implements LoggerManager {
    private static final String TAG = LoggerService.class.getSimpleName();

    /**
     * Holds the code returned by the last upload; null or empty means failure. It keeps its value
     * until the next upload finishes.
     */
    private String mLogErrorCode;
    private LoggerFsm mLoggerFsm;
    private LoggerFsm.Slave mSlave = new LoggerFsm.Slave() {
        @Override
        public void onEntryNewState() {
            notifyStateChange();
        }
    };
    private EventBus mEventBus;

    @Override
    public void onCreate() {
        super.onCreate();

        mEventBus = CalrimexEventBus.getUiEventBus();
        mLoggerFsm = new LoggerFsm(mSlave);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service does no work per start command and is not restarted by the system if killed;
        // all of its work is driven through the binder.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private static CalrimexRestClient client() {
        return CalrimexRestBaseFunctionality.client();
    }

    @Override
    public State getState() {
        try {
            return mLoggerFsm.getState();
        } catch (Exception e) {
            Logger.e(TAG, "getState()", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getLogErrorCode() {
        return mLogErrorCode;
    }

    @Override
    public void submitLog() {
        // The task is started before the trigger fires. The SUBMIT_LOG transition to
        // SUBMIT_LOG_PROGRESS happens within this call, while the result trigger is fired later
        // from onPostExecute.
        new SubmitLogTask().execute();
        mLoggerFsm.fire(Trigger.SUBMIT_LOG);
    }

    @Override
    public void onLogSubmitted() {
        mLoggerFsm.fire(Trigger.LOG_SUBMITTED);
    }

    /**
     * Returned by onBind, so bound clients in the same process can call the service directly.
     */
    public class Binder extends android.os.Binder {
        public LoggerService getService() {
            return LoggerService.this;
        }
    }

    private void notifyStateChange() {
        mEventBus.post(new EventLoggingProcessStateChanged());
    }

    private class SubmitLogTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String encodedLog = getEncodedLog();

            RestLogErrorCode restLogErrorCode = client().sendLog(new ErrorLog(encodedLog));
            // A missing response yields null, which onPostExecute treats as failure.
            return restLogErrorCode != null ? restLogErrorCode.errorCode : null;
        }

        // header plus log file contents, deflated and Base64 encoded
        private String getEncodedLog() {
            File logFile = new File(FileLogger.getLogAbsolutePath(LoggerService.this));
            // With no log file this returns null, and the upload is made with that null payload.
            if (!logFile.exists()) {
                return null;
            }
            try {
                InputStream bis = new FileInputStream(logFile);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DeflaterOutputStream dos = new DeflaterOutputStream(baos);

                // The header goes into the same deflate stream first, so the decoded payload is
                // the header text followed directly by the log bytes.
                dos.write(getLogHeader().getBytes(Charset.forName("UTF-8")));

                byte[] data = new byte[1024];
                int c;
                // Copies the file in 1024-byte chunks; a 2500-byte file is written as 1024, 1024
                // and 452 bytes, and read returning -1 ends the loop.
                while ((c = bis.read(data)) > 0) {
                    dos.write(data, 0, c);
                }

                bis.close();
                // Closing the deflater flushes the final compressed block into baos, so the bytes
                // must be taken only after this line.
                dos.close();
                byte[] deflatedData = baos.toByteArray();
                baos.close();

                return Base64.encodeToString(deflatedData, Base64.DEFAULT);
            } catch (IOException e) {
                Logger.e(LoggerService.TAG, "Problem with log encoding", e);
            }
            return null;
        }

        private String getLogHeader() {
            Date currentDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
            String logHeader = "Additional info:";
            logHeader += "\nVersion name: " + Utils.getVersionName(LoggerService.this);
            logHeader += "\nLog date: " + sdf.format(currentDate);
            logHeader += "\nOS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
            logHeader += "\nOS API Level: " + Build.VERSION.SDK_INT;
            logHeader += "\nDevice: " + Build.DEVICE;
            logHeader += "\nModel (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
            logHeader += "\nLast logged user login: " + ApplicationUser.getLatestLoggedUser().login;
            // The blank lines separate the header from the log text.
            logHeader += "\n\n\n";
            return logHeader;
        }

        @Override
        protected void onPostExecute(String errorCode) {
            mLogErrorCode = errorCode;
            // A non-empty returned code counts as success; a null or empty code fires the error
            // trigger.
            if (!TextUtils.isEmpty(errorCode)) {
                mLoggerFsm.fire(Trigger.SUBMIT_LOG_SUCCESS);
            } else {
                mLoggerFsm.fire(Trigger.SUBMIT_LOG_ERROR);
            }
        }
    }
}
