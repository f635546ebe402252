package pl.calrimex.synergia.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.events.TechnicalBreakEvent;

public class TechnicalBreakDialog {
    /**
     * This static flag is shared by every caller, so at most one dialog is shown at a time. It is
     * reset only in the OK handler.
     */
    private static boolean mIsVisible = false;

    public static void showDialog(final Context context, final TechnicalBreakEvent.TechnicalErrorResponse response) {
        if (mIsVisible)
            return;
        mIsVisible = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.technical_break_dialog_title);
        builder.setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsVisible = false;
                dialog.dismiss();
            }
        });

        String responseMessage = response.getFormattedMessage();
        TextView tv = new TextView(context);
        tv.setPadding(10, 10, 10, 10);
        // The message is rendered as HTML, not plain text.
        tv.setText(Html.fromHtml(responseMessage));

        builder.setView(tv);
        builder.create().show();
    }
}
