/*
 * Defines events for the authentication flow: a login result built from an auth service Response,
 * a token refresh, and a logout. Each event uses request id -1.
 */
package pl.calrimex.synergia.backend.events;

import pl.calrimex.synergia.backend.models.AuthResponse;
import pl.calrimex.synergia.backend.networking.CalrimexAuthService.Response;

public class AuthEvent {

    public static class GotResponse extends BaseEventClass<AuthResponse> {

        private final Response src;

        /**
         * The constructor is private, so instances come only from failed or success, which also
         * set the success flag.
         */
        private GotResponse(AuthResponse value) {
            super(-1, value);
            src = value.src;
        }

        public Response origin() {
            return src;
        }

        /**
         * A failed result carries the response's error and an empty token, never null.
         */
        public static GotResponse failed(Response rp) {
            AuthResponse src = new AuthResponse(rp);
            src.error = rp.getError();
            src.token = "";

            GotResponse return_value = new GotResponse(src);
            return_value.success = false;
            return return_value;
        }

        /**
         * A successful result always reports NoError and takes the token from the response's
         * accessToken.
         */
        public static GotResponse success(Response rp) {
            AuthResponse src = new AuthResponse(rp);
            src.error = Response.Error.NoError;
            src.token = rp.accessToken;

            GotResponse return_value = new GotResponse(src);
            return_value.success = true;
            return return_value;
        }
    }

    public static class TokenRefresh extends BaseEventClass<String> {

        public TokenRefresh(String token) {
            super(-1, token);
            // A null or empty token marks the refresh as unsuccessful.
            success = (token != null && ! token.isEmpty());
        }

    }

    public static class Logout extends BaseEventClass<Void> {

        public Logout() {
            super(-1, null);

            success = true;
        }
    }


}
