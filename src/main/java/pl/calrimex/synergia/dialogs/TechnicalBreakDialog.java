package pl.calrimex.synergia.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.events.TechnicalBreakEvent;

public class TechnicalBreakDialog {
    /**
     * This static flag is shared by every caller, so at most one dialog is shown at a time. It is
     * reset whenever the dialog is dismissed, and not trusted once the activity that showed it is
     * destroyed, as its dialog then goes without a dismiss.
     */
    private static boolean mIsVisible = false;
    private static WeakReference<Context> mShownIn = new WeakReference<>(null);

    public static void showDialog(final Context context, final TechnicalBreakEvent.TechnicalErrorResponse response) {
        Context shownIn = mShownIn.get();
        if (mIsVisible && shownIn instanceof Activity && !((Activity) shownIn).isDestroyed())
            return;
        mIsVisible = true;
        mShownIn = new WeakReference<>(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.technical_break_dialog_title);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsVisible = false;
            }
        });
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
