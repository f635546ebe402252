/*
 * The events LoggerFsm accepts; each one is permitted only in specific states.
 */
package pl.calrimex.synergia.backend.services.logger;

public enum Trigger {
    SUBMIT_LOG,
    LOG_SUBMITTED,
    SUBMIT_LOG_SUCCESS,
    SUBMIT_LOG_ERROR,
}
