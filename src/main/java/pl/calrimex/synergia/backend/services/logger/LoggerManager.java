/*
 * Operations to start a log upload, read its outcome, and reset.
 */
package pl.calrimex.synergia.backend.services.logger;

public interface LoggerManager {

    void submitLog();

    String getLogErrorCode();

    void onLogSubmitted();

    State getState();

}
