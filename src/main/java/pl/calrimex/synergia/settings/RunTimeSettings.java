/*
 * Holds one static instance of each settings group, each backed by its own SharedPreferences file
 * named by the group, and declares each group's settings with their keys and defaults. Code
 * reaches a setting as, for example, RunTimeSettings.General.fileLogging.value(), which FileLogger
 * checks before attaching its file appender. The groups are built when this class first loads, but
 * preferences are touched only once a setting is read, written or cleared.
 */
package pl.calrimex.synergia.settings;

public class RunTimeSettings {

    //region settings
    public static ApplicationSettingsAuth Authentication = new ApplicationSettingsAuth();
    public static ApplicationTestingState TestingState = new ApplicationTestingState();
    public static ApplicationServerState Server = new ApplicationServerState();
    public static ApplicationSynchronizationState SynchronizationState = new ApplicationSynchronizationState();
    public static ApplicationGeneral General = new ApplicationGeneral();
    //endregion


    //region settingsGroups
    public static class ApplicationGeneral extends ApplicationSettingsGroup {
        public ApplicationSetting.Boolean autoSynchronization;
        public ApplicationSetting.Boolean fileLogging;

        public ApplicationGeneral() {
            super("app-general");

            autoSynchronization = new ApplicationSetting.Boolean("auto-sync", this, true);
            // Both default to true, so file logging stays on until false is stored.
            fileLogging = new ApplicationSetting.Boolean("file-logging", this, true);
        }
    }

    public static class ApplicationTestingState extends ApplicationSettingsGroup {
        /**
         * A plain field rather than an ApplicationSetting: it is never persisted and starts as
         * false in each new process.
         */
        public java.lang.Boolean autoLogged = false;
        public ApplicationTestingState() {
            super("testing-state");
        }
    }

    public static class ApplicationSettingsAuth extends ApplicationSettingsGroup
    {
        /**
         * Field initializers run after super("authentication") has set the name and created the
         * settings list, so passing this here registers each setting correctly.
         */
        public ApplicationSetting.String accessToken = new ApplicationSetting.String("access_token", this, "");
        public ApplicationSetting.String refreshToken = new ApplicationSetting.String("refresh_token", this, "");
        /**
         * Without a stored value the expiry reads as Date(0), the epoch.
         */
        public ApplicationSetting.Date expires = new ApplicationSetting.Date("token_expires", this, new java.util.Date(0));

        public ApplicationSettingsAuth() {
            super("authentication");
        }
    }

    public static class ApplicationServerState extends ApplicationSettingsGroup {
        public ApplicationSetting.Date dateTime = new ApplicationSetting.Date("server_time", this, new java.util.Date(0));
        public ApplicationSetting.Date dateTimeSavedAt = new ApplicationSetting.Date("server_time_saved_at", this, new java.util.Date(0));
        public ApplicationSetting.Long dateTimeDelta = new ApplicationSetting.Long("server_time_delta", this, 0L);
        /**
         * Reads as the compiled-in root URL until another value is stored.
         */
        public ApplicationSetting.String rootUrl = new ApplicationSetting.String("root_url", this, BuildTimeSettings.WEBSERVICE_ROOT_URL);

        public ApplicationServerState() {
            super("server");
        }
    }

    public static class ApplicationSynchronizationState extends ApplicationSettingsGroup {
        /**
         * Reads back as the epoch until a time is stored.
         */
        public ApplicationSetting.Date lastSynchronizationTime = new ApplicationSetting.Date("last_sync_time", this, new java.util.Date(0));

        public ApplicationSynchronizationState() {
            super("sync-state");
        }
    }
    //endregion
}
