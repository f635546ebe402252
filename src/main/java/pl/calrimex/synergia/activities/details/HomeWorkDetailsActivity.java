package pl.calrimex.synergia.activities.details;

/**
 * All behaviour comes from CalendarEventDetailsActivity. This class only gives the screen its own type.
 */
public class HomeWorkDetailsActivity extends CalendarEventDetailsActivity {

}
