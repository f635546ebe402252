/*
 * Concrete schedule fragment that keeps BaseScheduleFragment's behaviour unchanged.
 */
package pl.calrimex.synergia.fragments.schedule;

public class SchedulePickFragment extends BaseScheduleFragment {
}
