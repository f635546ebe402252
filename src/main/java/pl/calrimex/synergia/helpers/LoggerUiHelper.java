package pl.calrimex.synergia.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.utils.Utils;
import pl.calrimex.synergia.settings.BuildTimeSettings;

/**
 * Opens the user's mail app with a message to the help desk, describing the app and the device.
 */
public class LoggerUiHelper {

    public static void sendHelpEmail(Activity activity) {
        sendHelpEmail(activity, null);
    }

    /**
     * @param logErrorCode the code the server gave the submitted log, or null when no log was sent
     */
    public static void sendHelpEmail(Activity activity, String logErrorCode) {
        String body = String.format("Wersja aplikacji: %s\nUrządzenie: %s %s, Android %s\n",
                Utils.getVersionName(activity), Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
        if (logErrorCode != null)
            body += String.format("Kod przesłanego dziennika: %s\n", logErrorCode);

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + BuildTimeSettings.HELP_EMAIL_ADDRESS));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_help)));
    }
}
