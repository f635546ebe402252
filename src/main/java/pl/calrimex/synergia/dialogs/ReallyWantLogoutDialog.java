/*
 * Shows a yes/no logout confirmation whose message depends on whether ResourcesToSaveOnServer
 * still counts pending items. Confirming posts a LogoutConfirmedEvent on the relogging event bus.
 */
package pl.calrimex.synergia.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.LogoutConfirmedEvent;
import pl.calrimex.synergia.backend.models.ResourcesToSaveOnServer;
import pl.calrimex.synergia.logger.Logger;

public class ReallyWantLogoutDialog {

    private static final String TAG = ReallyWantLogoutDialog.class.getSimpleName();

    /**
     * Wyświetla dialog pytający czy user na pewno chce sie wylogować,
     * po potwierdzeniu wysyła event LogoutConfirmedEvent<br>
     * UWAGA: Korzysta {@link pl.calrimex.synergia.backend.events.CalrimexEventBus.ReloggingEventBus}
     *
     * @param context Context
     * @return false always
     */
    public static boolean ask(Context context) {
        // A count of zero or less picks the message for the case where nothing is left to send.
        final boolean noDataLeft = ResourcesToSaveOnServer.getCount() <= 0;

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(R.string.logout_confirm_dialog_title);

        if (noDataLeft) {
            b.setMessage(R.string.logout_confirm_dialog_message_no_data_left);
        } else {
            b.setMessage(R.string.logout_confirm_dialog_message);
        }

        b.setPositiveButton(R.string.btn_yes_title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogoutConfirmedEvent event = new LogoutConfirmedEvent();
                        Logger.d(TAG, "Logging out on user request");
                        // The dialog only announces the decision on the bus and then closes; it
                        // does not log out by itself.
                        CalrimexEventBus.ReloggingEventBus.get().post(event);
                        dialog.dismiss();
                    }
                });
        b.setNegativeButton(R.string.btn_no_title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The context must be able to show a window, such as an Activity.
        b.create().show();
        // Returns as soon as the dialog is shown, before the user answers, so the value says
        // nothing about the choice.
        return false;
    }

}
