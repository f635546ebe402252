package pl.calrimex.synergia.backend.models;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.calrimex.synergia.backend.utils.DateUtils;

/** Server replies as the REST client reads them. */
public final class RestReplies {

    private RestReplies() {
    }

    /** Single quotes stand for double ones, and {d:yyyy-MM-dd HH:mm} for that local time. */
    public static <T> T reply(java.lang.Class<T> type, String json) throws Exception {
        Matcher m = Pattern.compile("\\{d:([^}]*)\\}").matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, String.valueOf(DateUtils.stringToDate(m.group(1)).getTime()));
        }
        m.appendTail(sb);
        return new ObjectMapper().readValue(sb.toString().replace('\'', '"'), type);
    }

    /** Stores the users of a Users reply, given as its comma-separated entries. */
    public static void users(String users) throws Exception {
        User.setNewUsersCache(reply(pl.calrimex.synergia.backend.networking.models.User.Reply.List.class,
                "{'Users':[" + users + "]}").users);
    }

    /** Signs in teacher 100, Jan Kowalski (jkowalski), as the server's Me reply gives him. */
    public static void me() throws Exception {
        Me.setCurrent(reply(pl.calrimex.synergia.backend.networking.models.Me.class,
                "{'Me':{'Account':{'UserId':100,'FirstName':'Jan','LastName':'Kowalski','GroupId':4,'Login':'jkowalski'}}}"));
    }
}
