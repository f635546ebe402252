/*
 * Holds the two values every dialog event carries: the extras bundle and the dialog id. Receivers
 * compare that id against their own dialog's id to tell which dialog fired.
 */
package pl.calrimex.synergia.dialogs.events.base;

import android.os.Bundle;

public abstract class BaseDialogEvent {
    protected Bundle extras;
    protected int dialogId;

    public BaseDialogEvent(Bundle extras, int id) {
        this.extras = extras;
        this.dialogId = id;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getDialogId() {
        return dialogId;
    }

}
