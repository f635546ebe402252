/*
 * Builds alert dialogs entirely from an arguments Bundle and reports button clicks through the UI
 * event bus instead of callbacks. ParamsBuilder writes the keys declared below into a Bundle,
 * which is set as the fragment's arguments. onCreateDialog hands that Bundle to createBuilder,
 * which reads each key back to set the title, message, buttons and cancelability. A positive or
 * negative click posts an event carrying the extras Bundle and the dialog id, so a receiver can
 * tell which dialog the click belongs to. Subclasses reuse createBuilder and the key constants to
 * add more buttons.
 */
package pl.calrimex.synergia.dialogs;

import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.dialogs.events.DialogNegativeClickedEvent;
import pl.calrimex.synergia.dialogs.events.DialogPositiveClickedEvent;

public class SimpleDialogFragment extends DialogFragment {
	
	/**
	 * Keys into the arguments Bundle; ParamsBuilder writes them and createBuilder reads them, so a
	 * renamed key must match on both sides.
	 */
	public static final String		EXTRAS = "extras";
	public static final String		TITLE = "title";
	public static final String		MESSAGE = "message";
	public static final String		POSITIVE_BTN = "positive_button";
	public static final String		NEGATIVE_BTN = "negative_button";
	public static final String AUTO_DISMISS = "auto-dismiss";
	public static final String CANCELABLE = "cancelable";
	public static final String DIALOG_ID = "dialog-id";
	/**
	 * Id reported in click events for every dialog built without a dialogId call.
	 */
	public static final int DEFAULT_DIALOG_ID = 0;
    public static final String DISABLE_MSG_SPAN = "disable-msg-spanning";

	public static final String TAG = SimpleDialogFragment.class.getSimpleName();

	/**
	 * Shortcut for a title, a message and one positive button; every other key keeps its default:
	 * auto-dismiss and cancelable true, id 0, links enabled.
	 */
	public static void showDialog(FragmentManager fm, String title, String message, String ok) {
		Bundle bundle = new ParamsBuilder().title(title).message(message).positiveButton(ok).create();
		DialogFragment newFragment = new SimpleDialogFragment();
		newFragment.setArguments(bundle);
		newFragment.show(fm, TAG);
	}

	@Override
	@NonNull
	public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog built by the superclass is discarded; the one returned comes from
		// createBuilder.
		super.onCreateDialog(savedInstanceState);

        // Arguments must be set before the dialog is created, since params is used without a null
        // check.
        Bundle params = getArguments();
        Builder builder = createBuilder(params);
        final boolean disableMessageSpanning = params.getBoolean(DISABLE_MSG_SPAN, false);
        final AppCompatDialog alertDialog = builder.create();
        // Linkify in createBuilder only adds link spans; taps open them only once
        // LinkMovementMethod is set, which happens in onShow, after the dialog's content has been
        // set up.
        if(!disableMessageSpanning) {
            alertDialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView messageView = alertDialog.findViewById(android.R.id.message);
                    if (messageView != null) messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
        }

		return alertDialog;
	}

	/**
	 * Returns the Bundle stored by extras(), or null when none was stored.
	 */
	protected Bundle getExtras(Bundle params) {
        return params.getParcelable(EXTRAS);
	}

	protected boolean isAutodismiss(Bundle params) {
        return params.getBoolean(AUTO_DISMISS, true);
	}

	protected Builder createBuilder(final Bundle params) {
        final Builder builder = new Builder(getActivity());

		// Values are read once here and captured by both click listeners, so the positive and
		// negative buttons report the same id and extras.
		final Boolean autodismiss = params.getBoolean(AUTO_DISMISS, true);
        final int dialogId = params.getInt(DIALOG_ID, DEFAULT_DIALOG_ID);
        final Bundle extraParams = getExtras(params);
        final boolean disableMessageSpanning = params.getBoolean(DISABLE_MSG_SPAN, false);

		// Each element is added only if its key is present, e.g. a Bundle holding only MESSAGE and
		// POSITIVE_BTN gives a dialog with no title and a single button.
		if(params.containsKey(TITLE)) builder.setTitle(params.getString(TITLE));
        if(params.containsKey(MESSAGE)) {
            String messageStr = params.getString(MESSAGE);
            if(disableMessageSpanning){
                builder.setMessage(messageStr);
            } else {
                // Linkify.ALL marks web URLs, e-mail addresses, phone numbers and map addresses in
                // the text as clickable spans.
                Spannable message = new SpannableString(messageStr);
                Linkify.addLinks(message, Linkify.ALL);
                builder.setMessage(message);
            }
        }

		if(params.containsKey(POSITIVE_BTN)) {
			builder.setPositiveButton(params.getString(POSITIVE_BTN), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The event is posted before any dismiss, so receivers are notified even when
					// auto-dismiss is off.
					DialogPositiveClickedEvent event = new DialogPositiveClickedEvent(extraParams, dialogId);
					CalrimexEventBus.getUiEventBus().post(event);
					if (autodismiss) dialog.dismiss();
				}
			});
		}
		if(params.containsKey(NEGATIVE_BTN)) {
			builder.setNegativeButton(params.getString(NEGATIVE_BTN), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogNegativeClickedEvent event = new DialogNegativeClickedEvent(extraParams, dialogId);
					CalrimexEventBus.getUiEventBus().post(event);
					if (autodismiss) dialog.dismiss();
				}
			});
		}
		// Defaults to true, letting a back press or an outside tap close the dialog without
		// posting any click event.
		builder.setCancelable(params.getBoolean(CANCELABLE, true));

		return builder;
	}

    /**
     * Fluent writer for the arguments Bundle; each setter puts one key and returns this, and
     * create returns the Bundle itself rather than a copy, so later setter calls still change it.
     */
    public static class ParamsBuilder {
		protected Bundle bundle;
		
		public ParamsBuilder() {
			bundle = new Bundle();
		}
		
		/**
		 * Wraps an existing Bundle, so the setters write into the caller's object.
		 */
		public ParamsBuilder(Bundle bundle) {
			this.bundle = bundle;
		}
		public ParamsBuilder title(String title) {
			bundle.putString(TITLE, title);
			return this;
		}
		public ParamsBuilder message(String message) {
			bundle.putString(MESSAGE, message);
			return this;
		}
		public ParamsBuilder positiveButton(String name) {
			bundle.putString(POSITIVE_BTN, name);
			return this;
		}
		public ParamsBuilder negativeButton(String name) {
			bundle.putString(NEGATIVE_BTN, name);
			return this;
		}
		public ParamsBuilder autoDismiss(boolean autoDismiss) {
			bundle.putBoolean(AUTO_DISMISS, autoDismiss);
			return this;
		}
		public ParamsBuilder cancelable(boolean cancelable) {
			bundle.putBoolean(CANCELABLE, cancelable);
			return this;
		}
        /**
         * Stored as a nested Parcelable and passed into both click events.
         */
        public ParamsBuilder extras(Bundle extras) {
			this.bundle.putParcelable(EXTRAS, extras);
            return this;
        }

        public ParamsBuilder dialogId(int dialogId) {
            bundle.putInt(DIALOG_ID, dialogId);
            return this;
        }

        /**
         * Passing true shows the message as plain text and skips both Linkify and the
         * clickable-link setup.
         */
        public ParamsBuilder disableMessageSpanning(boolean disabled) {
            bundle.putBoolean(DISABLE_MSG_SPAN, disabled);
            return this;
        }
        
        public Bundle create() {
			return bundle;
		}
	}

}
