/*
 * Joins character sequences with a delimiter, using ", " when the delimiter is null.
 */
package pl.calrimex.synergia.helpers;

public class StringUtil {

    private static final String COMMA = ", ";

    private StringUtil() {

    }

    public static String concat(CharSequence delimiter, CharSequence... elements) {
        if (delimiter == null) {
            delimiter = COMMA;
        }
        if (elements == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (CharSequence element : elements) {
            // The delimiter goes in only once some text exists, so leading empty elements add
            // none: concat("-", "", "a") gives "a".
            if (stringBuilder.length() > 0) {
                stringBuilder.append(delimiter);
            }
            stringBuilder.append(element);
        }

        return stringBuilder.toString();
    }
}
