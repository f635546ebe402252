/*
 * Holds fixed strings for an error status, an access-denied code and its message, shared as
 * compile-time constants.
 */
package pl.calrimex.synergia.backend.networking.models;

public class RestRepliesConstants {

    public static final String REQUEST_STATUS_ERROR = "Error";

    public static final String ACCESS_DENIED_CODE = "AccessDeny";

    public static final String ACCESS_DENIED_MESSAGE = "Request is denied";

}
