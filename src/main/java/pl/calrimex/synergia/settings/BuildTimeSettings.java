/*
 * Compile-time constants for the web service address and OAuth client, plus boolean switches for
 * stack traces, mockup code, logging, test-user autologin and crash handling.
 */
package pl.calrimex.synergia.settings;

public final class BuildTimeSettings {

    /**
     * Also the default of RunTimeSettings.Server.rootUrl, which a stored value overrides at run
     * time.
     */
    public final static String WEBSERVICE_ROOT_URL = "https://api.school-app.example";

    public final static String WEBSERVICE_VERSION = "/2.0";

    public final static String OAUTH_20_ENDPOINT = "/OAuth/Token";

    public final static String CLIENT_ID = "28";

    public static final boolean PRINT_STACKTRACE = false;

    public static final boolean RUN_MOCKUP_CODE = false;

    public static final boolean USE_LOGGING = false;

    public static final boolean AUTOLOGIN_TEST_USER = false;

    public static final String HELP_EMAIL_ADDRESS =
            "support@school-app.example";


    public static final boolean CRASH_HANDLING_ENABLED = true;
}
