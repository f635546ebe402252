/*
 * Extends the simple dialog with a third, neutral button that posts its own click event on the UI
 * event bus. The inherited createBuilder sets the title, message and positive and negative
 * buttons; this class adds the neutral one and makes message links clickable on show.
 */
package pl.calrimex.synergia.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.dialogs.events.DialogNeutralClickEvent;

public class ThreeWayDialogFragment extends SimpleDialogFragment {

	public static final String		NEUTRAL_BTN = "neutral_button";

	public static final String 	TAG = ThreeWayDialogFragment.class.getSimpleName();

	@Override
	@NonNull
	public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle params = getArguments();
		final int dialogId = params.getInt(DIALOG_ID, DEFAULT_DIALOG_ID);
        // The base onCreateDialog is not called, so its DISABLE_MSG_SPAN check is skipped and the
        // show listener below is set in every case.
        AlertDialog.Builder builder = createBuilder(params);
		if(params.containsKey(NEUTRAL_BTN)) {
			builder.setNeutralButton(params.getString(NEUTRAL_BTN), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
                    // Extras and auto-dismiss are read from params at click time and give the same
                    // values the base buttons captured.
                    DialogNeutralClickEvent event = new DialogNeutralClickEvent(getExtras(params), dialogId);
					CalrimexEventBus.getUiEventBus().post(event);
					if (isAutodismiss(params)) dialog.dismiss();
				}
			});
		}

		final AppCompatDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				//Make all links clickable
				TextView messageView = ((Dialog) dialog).findViewById(android.R.id.message);
				if (messageView != null) messageView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		});

		return dialog;
	}

	/**
	 * Inherited setters return the base builder type, so neutralButton must come first in a chain,
	 * e.g. new ParamsBuilder().neutralButton(n).title(t).
	 */
	public static class ParamsBuilder extends SimpleDialogFragment.ParamsBuilder {
		
		public ParamsBuilder neutralButton(String name) {
			bundle.putString(NEUTRAL_BTN, name);
			return this;
		}

	}

}
