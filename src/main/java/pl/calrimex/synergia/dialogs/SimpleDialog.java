package pl.calrimex.synergia.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import pl.calrimex.synergia.R;

/**
 * Shows a message with a title and an OK button that only closes it.
 */
public final class SimpleDialog {

    private SimpleDialog() {
    }

    public static void showSimpleDialogFor(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok_txt, null)
                .show();
    }
}
