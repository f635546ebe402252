/*
 * Runs an OAuth sign-in in a WebView and, on success, stores the user and fills the offline cache
 * before returning to the caller. The authorization page is loaded from the configured server root
 * after cookies and cache are cleared. When a page URL carries a code parameter, the code is
 * passed to CalrimexRestService.Auth. Event-bus callbacks then chain the remaining steps: an
 * AuthEvent response requests the user's own data; the Me event saves an ApplicationUser and
 * stores the chosen project under the login; the OfflineCache event finishes with RESULT_OK. The
 * buses are registered in onResume and unregistered in onPause.
 */
package pl.calrimex.synergia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.CalrimexRestService;
import pl.calrimex.synergia.backend.events.AuthEvent;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.ApplicationUser;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * Activity, którego zadaniem jest uzyskanie dostępu do CalrimexAPI i wypełnienie podstawowych informacji o
 * użytkowniku
 */

public class AuthActivity extends AppCompatActivity {

    public static final int OPEN_CA = 776;
    public static final String TAG = "AuthActivity";
    /**
     * Used as two keys: the String extra carrying an optional login on the incoming intent, and
     * the boolean extra in the result set before finish.
     */
    public static final String LOGIN = "LOGIN";
    /**
     * Authorization endpoint with its requested scopes; setupUrl may append a step parameter
     * before the page is loaded.
     */
    private String URL = RunTimeSettings.Server.rootUrl.value() + "/OAuth/Authorization?client_id=YOUR_CLIENT_ID&response_type=code&scope=mydata grades subjects descriptive_grades timetable calendar point_grades text_grades lucky_number behaviour_grade home_works parent_teacher_conferences attendances users school_notices duty note realizations classes home_work_assignments classrooms";

    private WebView webView;
    private View progressBar;

    /**
     * Project selector for the current login: read from preferences in setupUrl, replaced when a
     * URL carries SchoolProject=, and saved after a successful Me event.
     */
    private String projectId = "";
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        this.progressBar = findViewById(R.id.progress_overlay);
        this.webView = (WebView) findViewById(R.id.webView);
        preferences = getPreferences(MODE_PRIVATE);
        String login = getIntent().getStringExtra(LOGIN);
        setupUrl(login);
        setupWebView(login);
    }

    /**
     * The step parameter is appended when there is no login. It is also appended when the stored
     * project for the login is non-empty and not the empty-quotes form. A login with no stored
     * project keeps the base URL.
     */
    private void setupUrl(String login) {
        if (login == null) {

            URL = URL + "&step=ChooseAuthorizationOption";

        } else {
            projectId = preferences.getString(login, "");
            if (projectId != null && !projectId.equals("") && !projectId.equals("projectid=\"\""))
                URL = URL + "&step=ChooseAuthorizationOption";

        }
    }

    private void setupWebView(final String login) {
        setupCookie();

        // JavaScript is needed for the login-form script run in onPageFinished and for the Android
        // bridge object below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        // Exposes reload() to page scripts as Android.reload(); the load is posted to the WebView
        // because bridge calls arrive on a background thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void reload() {
                webView.post(() -> webView.loadUrl(URL));
            }
        }, "Android");
        webView.loadUrl(URL);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
                AuthActivity.this.showProgress();
                Log.d("STARTED_URL", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("OVERRIDE_URL", url);

                // Example: a URL ending in SchoolProject=abc gives projectId projectid="abc". That
                // string is the attribute selector the form script uses later.
                if (url.contains("SchoolProject=")) {
                    String schoolName = "\"" + url.substring(url.lastIndexOf("SchoolProject=")).replace("SchoolProject=", "") + "\"";
                    if (schoolName.equals("")) {
                        projectId = "projectid";
                    } else {
                        projectId = "projectid=" + schoolName;
                    }
                }
                // Returning true stops the WebView from loading the redirect; the code is handed
                // to the REST service instead.
                if (url.contains("?code=")) {
                    CalrimexRestService.Auth.authenticate(Uri.parse(url).getQueryParameter("code"));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                AuthActivity.this.hideProgress();
                Log.d("LOADED_URL", url);
                if (url.contains("?code=")) {
                    String code = Uri.parse(url).getQueryParameter("code");

                    CalrimexRestService.Auth.authenticate(code);
                } else if (login != null) {
                    // escape the login and project id so they stay inside the JavaScript string literals
                    String escapedLogin = escapeJsString(login);
                    String escapedProjectId = escapeJsString(projectId == null ? "" : projectId);
                    // Fills the Login input and clicks the first .btn inside the element matching
                    // [projectId], for example [projectid="abc"]; each step is skipped when its
                    // element is absent.
                    String selectAPIProject = "javascript:(function() {" +
                            "let input = document.getElementById('Login');" +
                            "if(input) input.value = '" + escapedLogin + "';" +
                            "let form = document.querySelector('[" + escapedProjectId + "]');" +
                            "if(form) form.getElementsByClassName('btn')[0].click();" +
                            "})()";
                    // evaluateJavascript exists from API 19; older versions run the javascript:
                    // URL through loadUrl.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webview.evaluateJavascript(selectAPIProject, (r) -> {});
                    } else {
                        webview.loadUrl(selectAPIProject);
                    }
                }


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with the bundled error page.
                view.loadUrl("file:///android_asset/html/error.html");
            }
        });

    }

    /**
     * Backslashes are escaped first, so the backslashes added for quotes and line breaks are not
     * doubled again; for example, O'Neil becomes O\'Neil.
     */
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private void setupCookie() {
        // On API 22 and later, cookies are cleared through CookieManager and flush persists the
        // removal; older versions run the removal inside a CookieSyncManager sync.
        if (Build.VERSION.SDK_INT >= 22) {
            // Using the new code if using API 22 or higher
            CookieManager.getInstance();
            Log.d(TAG, "Using clearCookies code for API >=" + Build.VERSION_CODES.LOLLIPOP_MR1);
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Using old code when using API lower than 22
            Log.d(TAG, "Using clearCookies code for API <" + Build.VERSION_CODES.LOLLIPOP_MR1);
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters from every bus registered in onResume, plus ReloggingEventBus, so no event
        // callback runs while the activity is paused.
        CalrimexEventBus.getAuthenticationEventBus().unregister(this);
        CalrimexEventBus.getLocalDataEventBus().unregister(this);
        CalrimexEventBus.getSystemDateEventBus().unregister(this);
        CalrimexEventBus.getUiEventBus().unregister(this);
        CalrimexEventBus.getSynchronizationEventBus().unregister(this);
        CalrimexEventBus.ReloggingEventBus.unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The isRegistered checks prevent double registration. The first three buses register
        // sticky, so the last event of each type posted while paused is delivered on resume.
        if (!CalrimexEventBus.getAuthenticationEventBus().isRegistered(this)) {
            CalrimexEventBus.getAuthenticationEventBus().registerSticky(this);
        }

        if (!CalrimexEventBus.getLocalDataEventBus().isRegistered(this)) {
            CalrimexEventBus.getLocalDataEventBus().registerSticky(this);
        }

        if (!CalrimexEventBus.getSystemDateEventBus().isRegistered(this)) {
            CalrimexEventBus.getSystemDateEventBus().registerSticky(this);
        }

        if (!CalrimexEventBus.getUiEventBus().isRegistered(this)) {
            CalrimexEventBus.getUiEventBus().register(this);
        }

        if (!CalrimexEventBus.getSynchronizationEventBus().isRegistered(this)) {
            CalrimexEventBus.getSynchronizationEventBus().register(this);
        }

    }

    @Override
    public void onBackPressed() {

        // Back moves through the WebView's page history first and leaves the activity only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }


    /**
     * Zdarzenie które generuje request o dane użytkownika
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AuthEvent.GotResponse event) {

        // Each event is acted on once, so a sticky event delivered again after a resume does not
        // repeat the user-data request.
        if (event.wasConsumed()) {
            return;
        }

        event.markAsConsumed();

        if (event.success) {
            this.showProgress();
            CalrimexRestService.AboutMe.letMeIntroduceMyself();
        } else {
            this.hideProgress();
        }

    }

    /**
     * Zdarzenie uruchamiane po pobraniu danych o zalogowanym uzytkowniku
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(DataRetrievedEvent.Me meEvent) {

        // Removing the sticky copy first keeps later registrations from receiving this result
        // again.
        CalrimexEventBus.getLocalDataEventBus().removeStickyEvent(meEvent);

        if (meEvent.wasConsumed()) {
            return;
        }

        meEvent.markAsConsumed();

        // Only a successful result for a user allowed to log in as a teacher continues; in any
        // other case the progress overlay is hidden.
        if (meEvent.success && meEvent.value != null && meEvent.value.isAllowedToLoginAsATeacher()) {

            this.showProgress();
            ApplicationUser user = ApplicationUser.findUser(meEvent.value.login);
            // An existing user only gets a new login time; a new user is created with rules
            // accepted and a description of first name and last name.
            if (user != null) {
                user.lastLoginTimestamp = new Date(System.currentTimeMillis());
            } else {
                user = new ApplicationUser();
                user.login = meEvent.value.login;
                user.acceptedRules = true;
                user.description = String.format("%s %s", meEvent.value.firstName, meEvent.value.lastName);
            }
            user.save();

            SharedPreferences.Editor prefsEditor = preferences.edit();
            // Saves the current project selector under the login, so a later start with this login
            // can reuse it in setupUrl and in the form script.
            prefsEditor.putString(user.login, projectId);
            prefsEditor.apply();

            CalrimexRestService.OfflineCache.update(meEvent.value.login);

        } else {

            this.hideProgress();

        }
    }

    /**
     * Zdarzenie uruchamiane po pobraniu danych do pamięci offline
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(DataRetrievedEvent.OfflineCache cacheEvent) {

        CalrimexEventBus.getLocalDataEventBus().removeStickyEvent(cacheEvent);

        if (cacheEvent.wasConsumed()) {
            return;
        }

        cacheEvent.markAsConsumed();

        // RESULT_OK is returned in both cases; the boolean LOGIN extra tells the caller whether
        // the offline cache update succeeded.
        Intent data = new Intent();
        if (cacheEvent.success) {
            data.putExtra(LOGIN, true);
        } else {
            data.putExtra(LOGIN, false);
        }
        setResult(RESULT_OK, data);
        finish();

    }

    public void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

}
