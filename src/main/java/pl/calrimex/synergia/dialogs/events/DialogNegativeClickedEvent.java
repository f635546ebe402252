/*
 * Adds no state to the base event; its type alone lets subscribers pick out negative-button clicks
 * from other dialog events.
 */
package pl.calrimex.synergia.dialogs.events;

import android.os.Bundle;

import pl.calrimex.synergia.dialogs.events.base.BaseDialogEvent;

public class DialogNegativeClickedEvent extends BaseDialogEvent {
    public DialogNegativeClickedEvent(Bundle extras, int id) {
        super(extras, id);
    }

}
