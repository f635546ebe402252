/*
 * Wraps a raw authentication service response; the constructor sets only src, leaving token and
 * error null until assigned.
 */
package pl.calrimex.synergia.backend.models;

import pl.calrimex.synergia.backend.networking.CalrimexAuthService;

public class AuthResponse {
    public CalrimexAuthService.Response src;
    public String token;
    public CalrimexAuthService.Response.Error error;

    public AuthResponse(CalrimexAuthService.Response src){
        this.src = src;
    }
}
