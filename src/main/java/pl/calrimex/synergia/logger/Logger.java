/*
 * Static helpers that send each message to Android's logcat only when ENABLED is true, and in
 * every case to an SLF4J logger named after the tag.
 */
package pl.calrimex.synergia.logger;

import android.util.Log;

import org.slf4j.LoggerFactory;

public class Logger {

    /**
     * Public and mutable, false until some code sets it; it gates only the logcat output, never
     * the SLF4J call.
     */
    public static boolean ENABLED;

    public static void d(String lTag, String text) {
        if(ENABLED)
            Log.d(lTag, text);

        final org.slf4j.Logger logger = LoggerFactory.getLogger(lTag);
        // The d variants write at SLF4J info level, not debug.
        logger.info(text);
    }

    public static void d(String tag, String message, Object... args) {
        // The message is a String.format pattern, so it is formatted once and the same text goes
        // to both outputs.
        String text = String.format(message, args);
        if(ENABLED)
            Log.d(tag, text);

        final org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.info(text);
    }

    public static void e(String tag, String message, Throwable e) {
        if(ENABLED)
            Log.e(tag, message, e);

        final org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.error(message, e);
    }

    public static void e(String tag, String message, Object... args) {
        String text = String.format(message, args);

        if(ENABLED)
            Log.e(tag, text);

        final org.slf4j.Logger logger = LoggerFactory.getLogger(tag);
        logger.error(text);
    }

}
