/*
 * Groups the event types that carry results of REST fetches. Each nested class only forwards a
 * request time and a payload to the BaseEventClass constructor, with the payload typed as one
 * model or, in the nested List classes, a java.util.List of that model. Subscribers can tell
 * single-item and list results apart by the event class alone. Me has no List variant.
 */
package pl.calrimex.synergia.backend.events;

import pl.calrimex.synergia.backend.networking.models.Unit;

public class RestRetrievedEvent
{
    /**
     * Named UnitEvent rather than Unit, because a nested class named Unit would make the generic
     * argument Unit refer to this class instead of the imported model.
     */
    public static class UnitEvent extends BaseEventClass<Unit>
    {
        public UnitEvent(long requestTime, Unit element)
        {
            super(requestTime, element);
        }

        /**
         * Inside this class the simple name List means this class, so the payload type must be
         * written as java.util.List.
         */
        public static class List extends BaseEventClass<java.util.List<Unit>>
        {
            public List(long requestTime, java.util.List<Unit> units)
            {
                super(requestTime, units);
            }
        }
    }

    /**
     * The model types here are written with full package names because the nested class names
     * Lesson, User and Me shadow the model classes of the same name.
     */
    public static class Lesson extends BaseEventClass<pl.calrimex.synergia.backend.networking.models.Lesson>
    {
        public Lesson(long requestTime, pl.calrimex.synergia.backend.networking.models.Lesson element)
        {
            super(requestTime, element);
        }

        public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.networking.models.Lesson>>
        {
            public List(long requestTime, java.util.List<pl.calrimex.synergia.backend.networking.models.Lesson> event)
            {
                super(requestTime, event);
            }
        }
    }

    public static class User extends BaseEventClass<pl.calrimex.synergia.backend.networking.models.User>
    {
        public User(long requestTime, pl.calrimex.synergia.backend.networking.models.User element)
        {
            super(requestTime, element);
        }

        public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.networking.models.User>>
        {
            public List(long requestTime, java.util.List<pl.calrimex.synergia.backend.networking.models.User> event)
            {
                super(requestTime, event);
            }
        }
    }

    public static class Me extends BaseEventClass<pl.calrimex.synergia.backend.networking.models.Me>
    {
        public Me(long requestTime, pl.calrimex.synergia.backend.networking.models.Me element)
        {
            super(requestTime, element);
        }
    }
}
