package pl.calrimex.synergia.logger;

import android.content.Context;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.LoggerFactory;

import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * Logs to file, using this schema: {@code {files-dir}/logs/yyyy.MM.dd.log}
 */
public class FileLogger {

    private static final String TAG = FileLogger.class.getSimpleName();

    private static final String LOG_NAME_DATE_PATTERN = "yyyy.MM.dd";

    /**
     * Initializes logger configuration and deletes old logs
     * @param context - Application context
     */
    public static void init(Context context){
        // Runs on its own thread so deleting files does not block startup; only the file named for
        // today is kept.
        new DeleteOldLogsTask(context).start();
        configureFileLogger(context);
    }

    /**
     * Should be called if setting of logging to file has been changed - will apply the appropriate changes
     * @param context - Application context
     */
    public static void onFileLoggingSettingsChanged(Context context){
        configureFileLogger(context);
    }

    private static void configureFileLogger(Context context) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset() detaches appenders from any earlier call, so a settings change does not add a
        // second file appender.
        loggerContext.reset();

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        encoder.setPattern("%d{HH:mm:ss.SSS} %-5level %logger{36} - %msg%n%ex");
        encoder.start();

        Logger.d(TAG, getLogAbsolutePath(context));
        FileAppender<ILoggingEvent> rollingFileAppender = new FileAppender<>();
        rollingFileAppender.setContext(loggerContext);

        File logFolder = new File(getLogFolderAbsolutePath(context));
        // The folder has to exist before the appender opens its file.
        if(!logFolder.exists()){
            //noinspection ResultOfMethodCallIgnored
            logFolder.mkdirs();
        }
        // The name is fixed here, so after midnight logging continues into the previous day's file
        // until this runs again.
        rollingFileAppender.setFile(getLogAbsolutePath(context));
        rollingFileAppender.setEncoder(encoder);

        rollingFileAppender.start();

        ch.qos.logback.classic.Logger appLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(ch.qos.logback.classic.Logger.ROOT_LOGGER_NAME);
        // The appender is built and started either way; only attaching it to the root logger
        // depends on the setting, and an unattached appender is stopped again.
        if(RunTimeSettings.General.fileLogging.value()){
            appLogger.addAppender(rollingFileAppender);
        } else {
            rollingFileAppender.stop();
        }
    }

    /**
     * Absolute path to log for the current day
     * @param context - Application context
     * @return Absolute path to log for the current day
     */
    public static String getLogAbsolutePath(Context context){
        return getLogFolderAbsolutePath(context) + File.separator + getCurrentLogFileName();
    }

    private static String getLogFolderAbsolutePath(Context context){
        return context.getFilesDir().getAbsolutePath() + File.separator + "logs";
    }

    private static String getCurrentLogFileName() {
        Date now = new Date();
        // A fixed locale keeps the name identical to what DeleteOldLogsTask compares against.
        SimpleDateFormat sdf = new SimpleDateFormat(LOG_NAME_DATE_PATTERN, Locale.ENGLISH);
        return sdf.format(now) + ".log";
    }

    private static class DeleteOldLogsTask extends Thread{
        private final Context context;

        DeleteOldLogsTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            File logFolder = new File(getLogFolderAbsolutePath(context));
            if(logFolder.exists()){
                for(File logFile : logFolder.listFiles()){
                    // Every other entry in the folder is deleted, not only .log files.
                    if(!logFile.getName().equals(getCurrentLogFileName())){
                        //noinspection ResultOfMethodCallIgnored
                        logFile.delete();
                    }
                }
            }
        }
    }

}
