/*
 * Login screen for one saved user: it shows the user's description and school, takes a password
 * and calls the inherited performLogin. afterViews expects arguments holding the USERNAME key and
 * optional error flags. It looks up the user, fills the labels, shows at most one startup error,
 * and hooks the password field so the Done key submits and typing clears the field error.
 * onOkClicked either calls performLogin or marks the field with an empty-password error. A
 * successful result from a started activity clears the password.
 */
package pl.calrimex.synergia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.fragments.base.BaseLoginFragment;
import pl.calrimex.synergia.helpers.SimpleTextWatcher;

public class LoginUserFragment extends BaseLoginFragment {
    public static final String TAG = "LoginUserFragment";

    public static final String USERNAME = "username";
    public static final String OLD_APP_ERROR = "application_is_old";
    public static final String AUTH_ERROR = "started_with_error";

    TextView tvUsername;

    TextView tvSchoolName;

    EditText etPassword;

    public static Class getAnnotatedClass() {
        return LoginUserFragment_.class;
    }

    @Override
    protected String getUsername() {
        // Null when no stored user matched the USERNAME argument.
        return (user != null) ? user.login : null;
    }

    @Override
    protected String getPassword() {
        // Null when the field is unbound, as after onDestroyView.
        return (etPassword != null && etPassword.getText() != null) ? etPassword.getText().toString() : null;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Used without a null check, so the fragment must be created with an arguments bundle.
        Bundle args = getArguments();

        user = ApplicationUser.findUser(args.getString(USERNAME));
        // Hidden first so it stays hidden for users with no school name; it is shown only for a
        // non-empty one.
        tvSchoolName.setVisibility(View.GONE);
        if (user != null) {
            tvUsername.setText(user.description);

            if (!TextUtils.isEmpty(user.schoolName)) {
                tvSchoolName.setVisibility(View.VISIBLE);
                tvSchoolName.setText(user.schoolName);
            }
        }

        // The old-client flag takes precedence: if both flags are true, only err_invalid_client is
        // shown.
        if (args.getBoolean(OLD_APP_ERROR)) {
            hasError = true;
            showError(R.string.err_invalid_client);
        } else if (args.getBoolean(AUTH_ERROR)) {
            hasError = true;
            showError(R.string.err_login_user_have_to_relogin);
        } else {
            hasError = false;
        }

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done behaves like the OK button. Returning false lets the editor's default
                // handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onOkClicked();
                }

                return false;
            }
        });

        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Any edit clears the empty-password error set in onOkClicked.
                etPassword.setError(null);
            }
        });
    }

    @Override
    protected void onOkClicked() {
        super.onOkClicked();
        // The inherited validatePassword decides; on success hasError is cleared after the login
        // is started.
        if (validatePassword(getPassword())) {
            performLogin(false, R.string.pb_login_caption);
            hasError = false;
        } else {
            int titleColor = getResources().getColor(android.R.color.white);
            String errMessage = getString(R.string.err_valid_empty_password);
            ForegroundColorSpan foregroundColor = new ForegroundColorSpan(titleColor);
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(errMessage);
            // The white span covers the whole message: a 20-character message gets a span from 0
            // to 20, with no flags.
            ssBuilder.setSpan(
                    foregroundColor,
                    0,
                    errMessage.length(),
                    0
            );
            etPassword.setError(ssBuilder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code qualifies; the password is cleared only on RESULT_OK and while the
        // field is bound.
        if (resultCode == Activity.RESULT_OK && etPassword != null) {
            etPassword.setText("");
        }
    }
}
