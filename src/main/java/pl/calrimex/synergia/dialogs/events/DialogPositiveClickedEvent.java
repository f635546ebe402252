/*
 * Adds no state to the base event; its type alone lets subscribers react only to positive-button
 * clicks.
 */
package pl.calrimex.synergia.dialogs.events;

import android.os.Bundle;

import pl.calrimex.synergia.dialogs.events.base.BaseDialogEvent;

public class DialogPositiveClickedEvent extends BaseDialogEvent {

    public DialogPositiveClickedEvent(Bundle extras, int id) {
        super(extras, id);
    }
}
