/*
 * Adds no state to the base event; its type alone lets a handler such as
 * onEvent(DialogNeutralClickEvent) receive only these clicks.
 */
package pl.calrimex.synergia.dialogs.events;

import android.os.Bundle;

import pl.calrimex.synergia.dialogs.events.base.BaseDialogEvent;

public class DialogNeutralClickEvent extends BaseDialogEvent {
    public DialogNeutralClickEvent(Bundle extras, int id) {
        super(extras, id);
    }
}
