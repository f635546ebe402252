/*
 * Shows the saved application users in a list and passes the user's actions to the hosting
 * activity, which must implement OnUserListInteractListener (checked in onAttach). A list pick,
 * the add button and the separate log-in button each call that listener. setupList builds the
 * adapter and must have run before onResume, which reloads every user from
 * ApplicationUser.getAllUsers into it on each resume. Removing a user takes two steps:
 * onUserRemove opens a confirmation dialog that carries the row position, and the positive-click
 * event then deletes that user and its row. The event only arrives while the fragment is
 * registered on the event buses, between onResume and onPause.
 */
package pl.calrimex.synergia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.LoginListAdapter;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.dialogs.SimpleDialogFragment;
import pl.calrimex.synergia.dialogs.events.DialogPositiveClickedEvent;

public class LoginListFragment extends Fragment implements LoginListAdapter.OnUserRemoveListener {
    public static final String TAG = "LoginListFragment";

    /**
     * Passed to the adapter as its starting data in setupList; the rows actually shown come from
     * the setData call in onResume.
     */
    private static final List<ApplicationUser> users = null;
    private LoginListAdapter listAdapter;

    ListView lvLoginUsers;

    Button fab;
    Button logWithCA;

    private OnUserListInteractListener userSelectedListener;

    /**
     * Returns the subclass that binds the view fields and calls setupList, so that subclass is the
     * one to instantiate.
     */
    public static Class getAnnotatedClass() {
        return LoginListFragment_.class;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here with a message naming the
        // activity, not later on the first click.
        try {
            userSelectedListener = (OnUserListInteractListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUserListInteractListener interface.");
        }
    }

    @Override
    public void onPause() {
        // Unregistering before super stops bus events from reaching a paused fragment; onResume
        // registers again after super.
        CalrimexEventBus.getLocalDataEventBus().unregister(this);
        CalrimexEventBus.getUiEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CalrimexEventBus.getLocalDataEventBus().register(this);
        CalrimexEventBus.getUiEventBus().register(this);

        // Reloaded on every resume so users added or changed while the fragment was paused show
        // up.
        List<ApplicationUser> list = ApplicationUser.getAllUsers();
        listAdapter.setData(list);
    }

    protected void setupList() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        listAdapter = new LoginListAdapter(inflater, users, this);
        // The add button may be missing from the layout. logWithCA has no such check, so it must
        // already be bound when this runs.
        if(fab != null)
            fab.setOnClickListener((view) -> onAddUserClicked());
        // No password is known at this point, so null is passed on.
        logWithCA.setOnClickListener((view) -> userSelectedListener.onLogWithCAClicked(null));
        lvLoginUsers.setAdapter(listAdapter);

    }

    protected void onListItemClicked(int position) {
        // Null items, if any, are ignored rather than passed to the host.
        ApplicationUser item = (ApplicationUser) lvLoginUsers.getItemAtPosition(position);
        if (item != null)
            userSelectedListener.onUserSelected(item);
    }

    @Override
    public void onUserRemove(ApplicationUser user, int position) {
        Bundle extras = new Bundle();
        // The position rides along in the dialog extras so the confirmation handler can find the
        // row; tapping remove on the third row stores 2.
        extras.putInt("position", position);
        Bundle b = new SimpleDialogFragment.ParamsBuilder()
                .title(getString(R.string.d_login_remuser_title))
                .message(getString(R.string.d_login_remuser_msg))
                .positiveButton(getString(R.string.d_btn_ok))
                .negativeButton(getString(R.string.d_btn_cancel))
                .extras(extras)
                .dialogId(R.id.delete_user_confirmation_dialog_id)
                .create();
        DialogFragment dialogFragment = new SimpleDialogFragment();
        dialogFragment.setArguments(b);
        dialogFragment.show(getFragmentManager(), SimpleDialogFragment.TAG);
    }

    public void onEventMainThread(DialogPositiveClickedEvent event) {
        // Both buses may carry positive clicks from other dialogs, so only this dialog's id leads
        // to a deletion.
        if (event.getDialogId() != R.id.delete_user_confirmation_dialog_id)
            return;

        int position = event.getExtras().getInt("position");
        // The user is deleted from storage before its row is removed. With position 2, getItem(2)
        // is deleted and then row 2 is removed from the adapter.
        ApplicationUser user = listAdapter.getItem(position);
        user.delete();
        listAdapter.remove(position);
    }

    private void onAddUserClicked() {
        userSelectedListener.onAddUserClicked();
    }

    /**
     * Callbacks the hosting activity must provide; onAttach enforces this.
     */
    public interface OnUserListInteractListener {
        void onUserSelected(ApplicationUser user);
        void onAddUserClicked();
        void onLogWithCAClicked(String passwd);
    }
}
