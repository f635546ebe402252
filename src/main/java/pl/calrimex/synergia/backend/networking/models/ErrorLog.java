/*
 * Immutable holder of one log string, written by Jackson under the "log" key and exposed through
 * its getter.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ErrorLog {

    @JsonProperty("log")    protected final String encoodedLog;

    public ErrorLog(String encoodedLog) {
        this.encoodedLog = encoodedLog;
    }

    public String getEncoodedLog() {
        return encoodedLog;
    }
}
