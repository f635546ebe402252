/*
 * The phases of one log upload, moved between by LoggerFsm transitions.
 */
package pl.calrimex.synergia.backend.services.logger;

public enum State {
    INITIAL,
    SUBMIT_LOG_PROGRESS,
    SUBMIT_LOG_ERROR,
    SUBMIT_LOG_SUCCESS,
}
