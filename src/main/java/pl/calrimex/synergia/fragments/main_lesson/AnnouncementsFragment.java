/*
 * Shows the school notices in a list, with a progress indicator and an empty-list view. It
 * registers on two event buses in onResume and unregisters in onPause, so events reach it only
 * while resumed. onResume also requests a refresh and shows the progress. A notices-retrieved
 * event reloads the adapter and hides the progress, while a service error is recorded as a
 * SavingFailures entry and reported as a notification. The view fields must be assigned before
 * afterViews runs.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.SchoolsNoticesAdapter;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.SavingFailures;
import pl.calrimex.synergia.backend.models.SchoolsNotice;

public class AnnouncementsFragment extends Fragment {
    private static final String TAG = "AnnouncementsFragment";

    public static Fragment newInstance()
    {
        return new AnnouncementsFragment_();
    }

    ListView lvNotices;

    private int notificationId = 263813;

    private SchoolsNoticesAdapter mAdapter = null;

    View llProgress;

    LinearLayout tvNoEntries;

    public AnnouncementsFragment() {
        super();
    }

    public static int titleResource()
    {
        return R.string.announcements_fragment_title;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registration happens before the refresh request so the retrieved-data event it leads to
        // can reach this fragment.
        CalrimexEventBus.getOnlineDataEventBus().register(this);
        CalrimexEventBus.getSystemDateEventBus().register(this);
        SchoolsNotice.refreshList();
        loadingStarted();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        CalrimexEventBus.getSystemDateEventBus().unregister(this);
        CalrimexEventBus.getOnlineDataEventBus().unregister(this);
    }

    /**
     * Requires lvNotices and tvNoEntries to be set already. The adapter starts with the stored
     * notices, and the empty view is hidden first; the ListView shows it when the adapter is
     * empty.
     */
    public void afterViews()
    {
        mAdapter = new SchoolsNoticesAdapter(getActivity().getLayoutInflater(),SchoolsNotice.getAll());
        lvNotices.setAdapter(mAdapter);
        tvNoEntries.setVisibility(View.GONE);
        lvNotices.setEmptyView(tvNoEntries);
    }

    /**
     * Reloads everything from SchoolsNotice.getAll instead of reading the event's contents.
     */
    public void onEventMainThread(DataRetrievedEvent.SchoolsNotices event)
    {
        mAdapter.setNewList(SchoolsNotice.getAll());
        loadingFinished();
    }

    /**
     * Builds a failure record stamped with the current time. Its message names the resource (the
     * SchoolsNotice simple class name) and the exception message from the event. This handler does
     * not hide the progress indicator.
     */
    public void onEventMainThread(DataRetrievedEvent.ServiceError event)
    {
        SavingFailures fail = new SavingFailures();
        fail.createdDate = new DateTime();
        fail.resourceName = SchoolsNotice.class.getSimpleName();
        fail.message = "Nie udało się pobrać zasobu " + fail.resourceName + ". Błąd: " + event.value.getMessage();
        Controllers.Failures.notifyAboutError(fail, getContext(),getContext().getString(R.string.failure_get_notification_title));
    }

    public void loadingStarted() {
        llProgress.setVisibility(View.VISIBLE);
    }

    public void loadingFinished()
    {
        // INVISIBLE keeps the indicator's layout space, so the list does not shift when loading
        // ends.
        llProgress.setVisibility(View.INVISIBLE);
    }
}
