package pl.calrimex.synergia;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.calrimex.synergia.backend.utils.DateUtils;

/** Server replies written short in the tests, read by the REST client's own mapper. */
public final class ServerReplies {

    /** A server reply; single quotes stand for double ones, and {d:yyyy-MM-dd HH:mm} for a local date. */
    public static <T> T reply(java.lang.Class<T> type, String json) throws Exception {
        Matcher m = Pattern.compile("\\{d:([^}]*)\\}").matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, String.valueOf(DateUtils.stringToDate(m.group(1)).getTime()));
        m.appendTail(sb);
        return new ObjectMapper().readValue(sb.toString().replace('\'', '"'), type);
    }
}
