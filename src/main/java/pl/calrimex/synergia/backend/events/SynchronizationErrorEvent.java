/*
 * Immutable pair that reports a failed save: the SavingFailures value and the model object it
 * concerns, both exposed as public final fields.
 */
package pl.calrimex.synergia.backend.events;

import pl.calrimex.synergia.backend.models.BaseModelClass;
import pl.calrimex.synergia.backend.models.SavingFailures;

public class SynchronizationErrorEvent
{
    public final SavingFailures failure;
    public final BaseModelClass object;

    public SynchronizationErrorEvent(SavingFailures failure, BaseModelClass object)
    {
        this.failure = failure;
        this.object = object;
    }

    /**
     * Builds the text from the toString of both fields, so a null field prints as "null".
     */
    @Override
    public String toString()
    {
        return "SynchronizationErrorEvent{" +
                "failure=" + failure +
                ", object=" + object +
                '}';
    }
}
