/*
 * Adds another user account from the login screen. OK, or the keyboard's done action on the
 * password field, validates both fields and then opens a three-way confirmation dialog. Its
 * positive and neutral buttons both log in, recording in didRequestLogin whether to sync
 * afterwards. When the authenticated user's data arrives, a user not allowed to log in as a
 * teacher is rejected, and a failed retrieval ends the flow. Otherwise the account is saved
 * locally once, then the offline cache is synced or the activity returns to its login list.
 * didRequestLogin survives recreation through the saved state.
 */
package pl.calrimex.synergia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.LoginActivity;
import pl.calrimex.synergia.backend.events.AuthEvent;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.backend.models.Me;
import pl.calrimex.synergia.dialogs.ThreeWayDialogFragment;
import pl.calrimex.synergia.dialogs.events.DialogNeutralClickEvent;
import pl.calrimex.synergia.dialogs.events.DialogPositiveClickedEvent;
import pl.calrimex.synergia.fragments.base.BaseLoginFragment;

public class LoginAddUserFragment extends BaseLoginFragment {

    /**
     * Taken from the subclass so the tag matches the class that is actually instantiated.
     */
    public static final String TAG = getAnnotatedClass().getSimpleName();

    /**
     * The subclass that binds views and click handlers; instances must be of it for the view
     * fields to be set.
     */
    public static Class getAnnotatedClass() {
        return LoginAddUserFragment_.class;
    }

    /**
     * Chooses what happens after a successful login: true syncs the offline cache, false returns
     * to the login list. It is set by the dialog button and kept across recreation.
     */
    private boolean didRequestLogin = true;
    /**
     * Set once the sync has started, so later Me events neither save the user again nor start a
     * second sync; it is not kept in saved state.
     */
    private boolean triggeredOfflineCacheSync = false;
    private long addUserId;

    EditText etUserLogin;
    EditText etPassword;

    TextView tvLoginHeaderTitle;

    @Override
    public void onResume() {
        super.onResume();
        // Both fields are emptied on every resume. Views are bound in onViewCreated, which runs
        // before this.
        etUserLogin.setText("");
        etPassword.setText("");
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE)
                    onOkClicked();

                // Returning false leaves the action unconsumed, so default IME handling still runs
                // after the OK path.
                return false;
            }
        });
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        tvLoginHeaderTitle.setText(R.string.tv_login_add_user_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the choice made before recreation, defaulting to sync when the key is absent.
        if (savedInstanceState != null) {
            didRequestLogin = savedInstanceState.getBoolean("didRequestLogin", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("didRequestLogin", didRequestLogin);
    }

    @Override
    protected void onOkClicked() {
        super.onOkClicked();

        // On failure, the error messages are already set on the fields and nothing is sent.
        if (!validate()) {
            return;
        }

        final ThreeWayDialogFragment.ParamsBuilder paramsBuilder = new ThreeWayDialogFragment.ParamsBuilder();
        paramsBuilder.neutralButton(getString(R.string.d_login_add_user_neutral))
                .positiveButton(getString(R.string.d_login_add_user_positive))
                .negativeButton(getString(R.string.d_btn_cancel))
                .title(getString(R.string.d_login_add_user_title))
                .message(getString(R.string.d_login_add_user_msg))
                .dialogId(R.id.confirm_login_dialog_id);

        final ThreeWayDialogFragment dialogFragment = new ThreeWayDialogFragment();
        dialogFragment.setArguments(paramsBuilder.create());

        // Returns immediately; the user's choice arrives later as a dialog click event.
        dialogFragment.show(getFragmentManager(), ThreeWayDialogFragment.TAG);
    }

    /**
     * Logs in without the later sync, so after saving, the user is sent back to the login list.
     */
    public void onEvent(DialogNeutralClickEvent event) {
        if (event.getDialogId() == R.id.confirm_login_dialog_id) {
            didRequestLogin = false;
            performLogin();
        }
    }

    @Override
    public void onEvent(DialogPositiveClickedEvent event) {
        // The base handling runs first, for any dialog; only this dialog's id triggers the login.
        super.onEvent(event);

        if (event.getDialogId() == R.id.confirm_login_dialog_id) {
            didRequestLogin = true;
            performLogin();
        }
    }

    @Override
    protected String getUsername() {
        return etUserLogin.getText().toString();
    }

    @Override
    protected String getPassword() {
        return etPassword.getText().toString();
    }

    @Override
    public void onEventMainThread(final AuthEvent.GotResponse response) {
        // Removing the sticky response keeps a re-registered subscriber from receiving the same
        // auth result again.
        CalrimexEventBus.getAuthenticationEventBus().removeStickyEvent(response);
        super.onEventMainThread(response);
    }

    @Override
    public void onEventMainThread(DataRetrievedEvent.Me me) {
        //reject a retrieved user who is not allowed to log in as a teacher
        if (me.success) {
            if (me.value != null && !me.value.isAllowedToLoginAsATeacher()) {
                ((LoginActivity) getActivity()).hideProgress();
                clearEditTextFields();

                // The resource string is used as a format pattern with the rejected login filled
                // in.
                final String errMessage = String.format(getResources().getString(R.string.err_user_not_allowed_for_tutor_app), me.value.login);
                Toast.makeText(getActivity(), errMessage, Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // A failed retrieval ends the flow as in the base class, before anything is saved.
            ((LoginActivity) getActivity()).hideProgress();
            userNotAllowedForLogin();
            return;
        }

        //proceed with sync...
        if (!triggeredOfflineCacheSync) {
            saveUser(me);

            if (didRequestLogin) {
                triggeredOfflineCacheSync = true;
                syncOfflineCache();
            } else {
                ((LoginActivity) getActivity()).hideProgress();
                ((LoginActivity) getActivity()).goToLoginList();
            }
        }
    }

    private void performLogin() {
        performLogin(false, R.string.pb_login_add_user);
    }

    /**
     * Looks up a stored user by login and creates one only if none exists. A new user is marked as
     * having accepted the rules, with the first and last name joined by a space as its
     * description. Either way the result becomes the inherited user used by the rest of the login
     * flow.
     */
    private void saveUser(DataRetrievedEvent.Me me) {
        ApplicationUser existingUser = ApplicationUser.findUser(me.value.login);

        if (existingUser == null) {
            ApplicationUser newUser = new ApplicationUser();
            newUser.login = me.value.login;
            newUser.acceptedRules = true;
            newUser.description = String.format("%s %s", me.value.firstName, me.value.lastName);
            newUser.save();
            existingUser = newUser;
        }
        user = existingUser;
    }

    private void clearEditTextFields() {
        etUserLogin.setText("");
        etPassword.setText("");
        etUserLogin.requestFocus();
    }

    /**
     * Runs all three checks without stopping early. Each failing check sets its field's error and
     * requests focus. An empty login therefore ends with focus on the login field, and when both
     * password checks fail, the second message replaces the first.
     */
    private boolean validate() {
        boolean cancel = false;
        etPassword.setError(null);
        etUserLogin.setError(null);
        String password = etPassword.getText().toString();

        String userLogin = etUserLogin.getText().toString();

        if (password.length() <= 0) {
            // Colours the whole error message white by spanning from 0 to its length.
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources().getColor(android.R.color.white));
            String placeholder = getString(R.string.err_valid_incorrect_password);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(placeholder);
            ssbuilder.setSpan(fgcspan, 0, placeholder.length(), 0);
            etPassword.setError(ssbuilder);
            etPassword.requestFocus();
            cancel = true;
        }

        if (!validatePassword(password)) {
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources().getColor(android.R.color.white));
            String placeholder = getString(R.string.err_valid_empty_password);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(placeholder);
            ssbuilder.setSpan(fgcspan, 0, placeholder.length(), 0);
            etPassword.setError(ssbuilder);
            etPassword.requestFocus();
            cancel = true;
        }

        if (userLogin.length() <= 0) {
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources().getColor(android.R.color.white));
            String placeholder = getString(R.string.err_valid_empty_id);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(placeholder);
            ssbuilder.setSpan(fgcspan, 0, placeholder.length(), 0);
            etUserLogin.setError(ssbuilder);
            etUserLogin.requestFocus();
            cancel = true;
        }

        // True only when no check failed.
        return !cancel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Clears only the password when another activity returns an OK result; the field may
            // already be unbound, hence the null check.
            if (etPassword != null) {
                etPassword.setText("");
            }
        }
    }
}
