/*
 * Lets a host supply the current lesson details, the statistics update manager and the realization
 * list to code that needs them.
 */
package pl.calrimex.synergia.activities.interfaces;

import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterServiceManager;

public interface LessonDetailsProvider {
    public LessonDetails getDetails();
    public StatisticsUpdaterServiceManager getStatsUpdateManager();
    public List<Realization> getRealizations();
}
