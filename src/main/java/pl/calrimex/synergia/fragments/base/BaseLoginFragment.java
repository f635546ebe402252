/*
 * Runs the login flow for a fragment that subclasses fill with views and credentials. performLogin
 * starts authentication, and a successful AuthEvent.GotResponse requests the current user. If that
 * user may log in as a teacher, an offline cache sync starts, and its
 * DataRetrievedEvent.OfflineCache result ends in loginSucceed or an error message or dialog.
 * Handlers receive events only between onResume and onPause, and consumed flags stop a redelivered
 * sticky event from being handled twice. If the server and local clocks differ by more than a
 * minute, a dialog opens, and a sync that succeeds while it is open is held until its positive
 * button is clicked.
 */
package pl.calrimex.synergia.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.LoginActivity;
import pl.calrimex.synergia.backend.CalrimexRestService;
import pl.calrimex.synergia.backend.events.AuthEvent;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.SystemDataRetrievedEvent;
import pl.calrimex.synergia.backend.events.TechnicalBreakEvent;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.backend.models.AuthResponse;
import pl.calrimex.synergia.backend.networking.CalrimexAuthService;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.MillisSplitter;
import pl.calrimex.synergia.dialogs.SimpleDialogFragment;
import pl.calrimex.synergia.dialogs.events.DialogNegativeClickedEvent;
import pl.calrimex.synergia.dialogs.events.DialogPositiveClickedEvent;
import pl.calrimex.synergia.logger.Logger;

public abstract class BaseLoginFragment extends Fragment {
    public static final String TAG = "BaseLoginFragment";

    /**
     * Compared with the absolute clock delta in milliseconds, so a gap of 59 s either way passes
     * and 61 s opens the time dialog.
     */
    private static final long MAX_TIME_DIFFERENCE_ALLOWED = 60000L;
    private static final String TIME_DIFFERENCE_DIALOG_TAG = "TIME_DIFFERENCE_DIALOG_TAG";
    private static final String MISSING_LESSON_RANGES_DIALOG_TAG = "MISSING_LESSON_RANGES_DIALOG_TAG";

    private static final String NEW_LINE = "/n";
    private static final String SEPARATOR = " ";
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss, dd-MM-yy", Locale.US);
    /**
     * True from showing the time dialog until its positive button is clicked; while true, a
     * successful sync is only recorded in hasLoginSucceeded.
     */
    private boolean displayingTimeDialog = false;
    private boolean hasLoginSucceeded = false;

    /**
     * Set when an offline cache request starts and cleared by its result or by syncError, so only
     * one sync request runs at a time.
     */
    private boolean isLoadingOfflineCache = false;

    protected LinearLayout llErrorLayout;
    protected TextView tvErrorMsg;
    protected Button cancel;
    protected OnLoginListener loginListener;
    protected TextView tvProgressBarMessage;
    protected ApplicationUser user = null;


    protected boolean hasError = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the interface, this only logs, loginListener stays null,
        // and loginSucceed then does nothing.
        try {
            loginListener = (OnLoginListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "Class using BaseLoginFragment must implement OnLoginListener interface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loginListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first three buses are registered sticky, so an event posted while the fragment was
        // paused is delivered now. The isRegistered checks avoid registering twice.
        if (!CalrimexEventBus.getAuthenticationEventBus().isRegistered(this))
            CalrimexEventBus.getAuthenticationEventBus().registerSticky(this);
        if (!CalrimexEventBus.getLocalDataEventBus().isRegistered(this))
            CalrimexEventBus.getLocalDataEventBus().registerSticky(this);
        if (!CalrimexEventBus.getSystemDateEventBus().isRegistered(this))
            CalrimexEventBus.getSystemDateEventBus().registerSticky(this);
        if (!CalrimexEventBus.getUiEventBus().isRegistered(this))
            CalrimexEventBus.getUiEventBus().register(this);
        if (!CalrimexEventBus.getSynchronizationEventBus().isRegistered(this))
            CalrimexEventBus.getSynchronizationEventBus().register(this);
        CalrimexEventBus.ReloggingEventBus.listen(this);

        // The error box is hidden on each resume unless hasError is set.
        if (!hasError)
            hideError();
    }

    @Override
    public void onPause() {
        // Unregistering stops handlers from touching views while paused. Sticky events left on the
        // buses come back at the next resume.
        CalrimexEventBus.getAuthenticationEventBus().unregister(this);
        CalrimexEventBus.getLocalDataEventBus().unregister(this);
        CalrimexEventBus.getSystemDateEventBus().unregister(this);
        CalrimexEventBus.getUiEventBus().unregister(this);
        CalrimexEventBus.getSynchronizationEventBus().unregister(this);
        CalrimexEventBus.ReloggingEventBus.unregister(this);
        super.onPause();
    }

    public void onEventMainThread(AuthEvent.GotResponse event) {
        // A sticky response is delivered again on each sticky registration. Marking it consumed
        // makes only the first delivery act.
        if (event.wasConsumed())
            return;
        event.markAsConsumed();

        if (event.success) {
            // A redelivered success while the cache sync is already running must not request the
            // user again.
            if (isLoadingOfflineCache) return;
            CalrimexRestService.AboutMe.letMeIntroduceMyself();
        } else {
            ((LoginActivity) getActivity()).hideProgress();
            handleLoginErrors(event.value);
        }
    }

    public void onEventMainThread(DataRetrievedEvent.Me event) {
        // Removing the sticky event stops it from being replayed at the next resume.
        CalrimexEventBus.getLocalDataEventBus().removeStickyEvent(event);
        if (event.wasConsumed())
            return;
        event.markAsConsumed();

        // Only users allowed to log in as a teacher may continue
        if (event.success && event.value != null && event.value.isAllowedToLoginAsATeacher()) {
            // The login time is saved only for a user already stored locally. An unknown user
            // still goes on to the cache sync.
            ApplicationUser user = ApplicationUser.findUser(event.value.login);
            if (user != null) {
                user.lastLoginTimestamp = new Date(System.currentTimeMillis());
                user.save();
            }
            syncOfflineCache();
        } else {
            ((LoginActivity) getActivity()).hideProgress();
            userNotAllowedForLogin();
        }
    }

    public void onEventMainThread(DataRetrievedEvent.OfflineCache event) {
        // Cleared before the consumed check, so even a duplicate delivery frees the sync guard.
        isLoadingOfflineCache = false;
        CalrimexEventBus.getLocalDataEventBus().removeStickyEvent(event);
        if (event.wasConsumed())
            return;
        event.markAsConsumed();
        ((LoginActivity) getActivity()).hideProgress();
        if (event.success) {
            if (displayingTimeDialog)
                hasLoginSucceeded = true;
            else
                loginSucceed();
        } else {
            // Error code 1 closes the screen through noLessonRangeError. Every other code leaves
            // the user here with an error message.
            switch (event.errorCode) {
                // Error code 1 shows the lesson range dialog, any other the sync error.
                case 1:
                    noLessonRangeError();
                    break;
                default:
                    syncError();
            }
            Logger.d(TAG, "Loading data from server failed!");
        }
    }

    public void onEventMainThread(TechnicalBreakEvent e) {
        Logger.d(TAG, "Technical break turned ON while trying to log in.");
        ((LoginActivity) getActivity()).hideProgress();
    }

    /**
     * Shows the missing lesson range dialog, then clears every sticky event on the local data and
     * authentication buses so the failed attempt is not replayed. It then pops the back stack.
     */
    protected void noLessonRangeError() {
        SimpleDialogFragment.ParamsBuilder builder = new SimpleDialogFragment.ParamsBuilder();
        builder.autoDismiss(true)
                .cancelable(false)
                .title(getString(R.string.err_no_lesson_range_title))
                .message(getString(R.string.err_no_lesson_range_message))
                .dialogId(R.id.no_lesson_ranges_dialog_id)
                .disableMessageSpanning(true)
                .positiveButton(getString(R.string.btn_ok_txt));
        DialogFragment dialog = new SimpleDialogFragment();
        dialog.setArguments(builder.create());
        dialog.show(getFragmentManager(), MISSING_LESSON_RANGES_DIALOG_TAG);
        CalrimexEventBus.getLocalDataEventBus().removeAllStickyEvents();
        CalrimexEventBus.getAuthenticationEventBus().removeAllStickyEvents();
        onCancelClicked();
    }

    public void onEventMainThread(DataRetrievedEvent.ServiceError event) {
        Logger.e(TAG, "Received error while trying to get data from server:\n", event.value);
    }

    /**
     * Accepting the regulation dialog starts authentication with the add-user progress text.
     * Continuing past the time dialog releases a login whose sync already finished; otherwise the
     * pending sync result calls loginSucceed directly.
     */
    public void onEvent(DialogPositiveClickedEvent event) {
        switch (event.getDialogId()) {
            case R.id.accept_regulation_dialog_id:
                performLogin(true, R.string.pb_login_add_user);
                break;
            case R.id.time_dialog_id:
                displayingTimeDialog = false;
                if (hasLoginSucceeded) {
                    loginSucceed();
                }
                break;
        }
    }

    public void onEvent(DialogNegativeClickedEvent event) {
        switch (event.getDialogId()) {
            case R.id.time_dialog_id:
                // Opens the system date and time settings so the device clock can be corrected.
                startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
                break;
        }
    }

    protected void afterViews() {
        // The cancel button is shown only when at least one user is stored locally.
        if (ApplicationUser.getAllUsers().isEmpty()) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }

        llErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llErrorLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Casts the host to LoginActivity, as other handlers here do, so the fragment only works
     * inside that activity.
     */
    protected void showProgress(int descriptionId) {
        ((LoginActivity) getActivity()).showProgress();
        ((LoginActivity) getActivity()).setProgressText(descriptionId);
    }


    protected abstract String getPassword();

    protected abstract String getUsername();

    protected void showError(int errorMessageId) {
        tvErrorMsg.setText(errorMessageId);
        llErrorLayout.setVisibility(View.VISIBLE);
        llErrorLayout.startLayoutAnimation();

    }

    protected void hideError() {
        llErrorLayout.setVisibility(View.GONE);
    }

    protected void loginSucceed() {
        if (loginListener != null)
            loginListener.onLoginSucceed();
    }

    protected void syncError() {
        showError(R.string.err_login_sync_error);
        // Clearing the flag lets a later attempt start a new sync.
        isLoadingOfflineCache = false;
    }

    protected void syncOfflineCache() {
        // A second request while one runs is dropped. The running one ends in an OfflineCache
        // event that clears the flag.
        if (isLoadingOfflineCache) {
            Logger.d(TAG, "Trying to start another task for synchronizing the OFFLINE CACHE. Blocking that request!");
            return;
        }
        showProgress(R.string.pb_data_sync);
        isLoadingOfflineCache = true;
        // Uses the login of the user field, not the user looked up in the Me handler.
        CalrimexRestService.OfflineCache.update(user.login);
    }

    protected void userNotAllowedForLogin() {
        showError(R.string.err_user_not_allowed_for_tutor_app_short);
    }

    protected void performLogin(boolean alreadyAcceptedRegulation, int messageId) {
        // Progress is shown after the request is sent. The outcome arrives later as an
        // AuthEvent.GotResponse.
        CalrimexRestService.Auth.authenticate(getUsername(), getPassword());
        showProgress(messageId);
    }

    protected boolean validatePassword(String password) {
        // Rejects null and empty passwords. Any other string passes.
        return password != null && !password.isEmpty();
    }

    protected void onOkClicked() {

    }

    protected void onCancelClicked() {
        getFragmentManager().popBackStack();
    }

    protected void handleLoginErrors(AuthResponse authResponse) {
        CalrimexAuthService.Response.Error error = authResponse.error;
        Logger.d(TAG, "couldn't authenticate because of error: " + error.toString());
        // UnknownError keeps the default unknown-error message. Enum values not listed set known
        // to false, so they are only logged and no message is shown.
        boolean known = true;
        int messageResId = R.string.err_login_unknown;
        switch (error) {
            case ConnectionError:
                messageResId = R.string.err_login_connection_error;
                break;
            case WrongCredentials:
                messageResId = R.string.err_login_wrong_credentials;
                break;
            case InvalidClient:
                messageResId = R.string.err_invalid_client;
                break;
            case UnknownError:
                break;
            default:
                known = false;
                break;
        }
        if (known)
            showError(messageResId);
    }

    /**
     * Builds text such as hours, minutes and seconds from MillisSplitter. Any part equal to zero
     * is skipped, so a gap with no whole hours starts at minutes. The text ends with the forward
     * or backward wording.
     */
    private StringBuilder formatTimeDiff(long diff, boolean isServerForward) {
        MillisSplitter split = new MillisSplitter(diff);
        StringBuilder sb = new StringBuilder();
        if (split.getHours() > 0) {
            sb.append(split.getHours());
            sb.append(getString(R.string.d_time_difference_hour));
            sb.append(SEPARATOR);
        }
        if (split.getMins() > 0) {
            sb.append(split.getMins());
            sb.append(getString(R.string.d_time_difference_minute));
            sb.append(SEPARATOR);
        }
        if (split.getSecs() > 0) {
            sb.append(split.getSecs());
            sb.append(getString(R.string.d_time_difference_second));
            sb.append(SEPARATOR);
        }
        if (isServerForward) {
            sb.append(getString(R.string.d_time_difference_forward));
        } else {
            sb.append(getString(R.string.d_time_difference_backward));

        }
        return sb;

    }

    /**
     * A failed time fetch is ignored. Otherwise the delta's sign gives the direction: for example,
     * -90000 has absolute value 90000, which is over the limit, so the dialog opens with backward
     * wording.
     */
    public void onEvent(SystemDataRetrievedEvent event) {
        if (!event.success)
            return;
        if (Math.abs(event.delta) > MAX_TIME_DIFFERENCE_ALLOWED) {
            // Looking the dialog up by tag stops a second copy from opening when the event arrives
            // again.
            if (getFragmentManager().findFragmentByTag(TIME_DIFFERENCE_DIALOG_TAG) != null) {
                // The time difference dialog is already shown
                return;
            }
            StringBuilder diff = formatTimeDiff(Math.abs(event.delta), event.delta > 0);
            String serverTime = timeFormat.format(event.serverTime);
            String localTime = timeFormat.format(event.localTime);
            SimpleDialogFragment.ParamsBuilder builder = new SimpleDialogFragment.ParamsBuilder();
            builder.autoDismiss(true)
                    .cancelable(false)
                    .title(getString(R.string.d_time_difference_title))
                    .message(getString(R.string.d_time_difference_msg, diff.toString(), serverTime, localTime))
                    .dialogId(R.id.time_dialog_id)
                    .disableMessageSpanning(true)
                    .positiveButton(getString(R.string.d_btn_continue));
            DialogFragment dialog = new SimpleDialogFragment();
            dialog.setArguments(builder.create());
            dialog.show(getFragmentManager(), TIME_DIFFERENCE_DIALOG_TAG);
            // Set after show so the next successful sync waits for this dialog.
            displayingTimeDialog = true;


        }
        // Logged for every successful time fetch, whether or not the dialog was shown.
        Logger.d(TAG, ".Current Server Time calculated by app is: %s.", DateUtils.calculatedServerTime());

    }

    /**
     * Implemented by the host activity, which onAttach casts to this type. It is told once the
     * sync has succeeded and no time dialog is pending.
     */
    public interface OnLoginListener {
        void onLoginSucceed();
    }
}
