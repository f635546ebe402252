package pl.calrimex.synergia.activities.details;

import pl.calrimex.synergia.activities.details.base.BaseDetailsActivity;

/**
 * All behaviour comes from BaseDetailsActivity. This class only gives the screen its own type.
 */
public class HomeWorkDetailsActivity extends BaseDetailsActivity {

}
