/*
 * Removes a global layout listener through whichever method the running Android version offers:
 * the deprecated removeGlobalOnLayoutListener below API 16, and removeOnGlobalLayoutListener from
 * 16 on.
 */
package pl.calrimex.synergia.helpers;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

public class ViewTreeObserverHelper {

    private ViewTreeObserverHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            removeLayoutListenerPreJellyBean(viewTreeObserver, listener);
        } else {
            removeLayoutListenerPostJellyBean(viewTreeObserver, listener);
        }
    }

    @SuppressWarnings("deprecation")
    private static void removeLayoutListenerPreJellyBean(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        viewTreeObserver.removeGlobalOnLayoutListener(listener);
    }

    @TargetApi(16)
    private static void removeLayoutListenerPostJellyBean(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        viewTreeObserver.removeOnGlobalLayoutListener(listener);
    }
}
