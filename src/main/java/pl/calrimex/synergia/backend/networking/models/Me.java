/*
 * Maps the account reply, where the Account object sits two levels deep under the Me key;
 * details() reaches straight to it.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Me extends BaseModelClass {
    @JsonProperty("Me")
    public MeClass me = null;

    /**
     * Requires the Me key to have been present: if it was missing, me is still null and this call
     * throws NullPointerException. It returns null when Me had no Account.
     */
    public MeClass.Account details() {
        return me.account;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MeClass extends BaseModelEmptyClass {
        @JsonProperty("Account")
        public Account account = null;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Account extends BaseModelEmptyClass {
            @JsonProperty("UserId")
            public long userId = -1;
            @JsonProperty("FirstName")
            public String firstName = "";
            @JsonProperty("LastName")
            public String lastName = "";
            /**
             * Unlike the other strings, defaults to null, so NON_NULL omits it on serialization
             * when no Email was received.
             */
            @JsonProperty("Email")
            public String email = null;
            @JsonProperty("GroupId")
            public int groupId = -1;
            @JsonProperty("Login")
            public String login = "";
        }
    }
}
