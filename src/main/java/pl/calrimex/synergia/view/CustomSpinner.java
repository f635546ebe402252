/*
 * Spinner that tells a listener when its dropdown opens, and when the host signals that it closed.
 */
package pl.calrimex.synergia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that reports when its dropdown opens and, through performClosedEvent, when it closes.
 * The host calls performClosedEvent when its window regains focus after the dropdown.
 */
public class CustomSpinner extends AppCompatSpinner {

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    /**
     * Empty callbacks, so a listener overrides only the event it needs.
     */
    public static abstract class SimpleSpinnerEventListener implements OnSpinnerEventsListener {
        @Override
        public void onSpinnerOpened() {
        }

        @Override
        public void onSpinnerClosed() {
        }
    }

    private OnSpinnerEventsListener listener;
    /**
     * True from performClick until performClosedEvent; the host checks it to tell whether a
     * regained focus follows the dropdown.
     */
    private boolean opened = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // Set, and the listener told, before the superclass opens the dropdown.
        opened = true;
        if (listener != null) {
            listener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
        this.listener = listener;
    }

    public boolean hasBeenOpened() {
        return opened;
    }

    public void performClosedEvent() {
        opened = false;
        if (listener != null) {
            listener.onSpinnerClosed();
        }
    }
}
