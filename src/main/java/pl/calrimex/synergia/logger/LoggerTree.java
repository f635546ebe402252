/*
 * Tracks a nesting depth for tree-shaped log lines: intent() and unintent() grow and shrink a
 * prefix that starts as "* " by a fixed run of spaces. Every public method returns the same
 * instance so calls can be chained.
 */
package pl.calrimex.synergia.logger;

import java.util.Arrays;

public class LoggerTree {

    private int intent = 0;
    private String intentString = "";
    private final String base = "* ";

    private final int lineLength = 100;
    private final int titlePadding = 3;
    private final String titlePaddingString = "   ";
    private final char lineBreakChar = '-';
    private final String fullLine;
    private final int deltaIntent;
    private final String deltaString;
    private final String TAG;

    public LoggerTree(String tag, int intentStringMultiplierDelta) {
        deltaIntent = intentStringMultiplierDelta;
        // Formats a single space padded to the given width, so a delta of 3 yields three spaces.
        deltaString = String.format("%" + intentStringMultiplierDelta + "s", " ");

        TAG = tag;

        intentString = new String(base);
        // A run of 100 '-' characters built once by lineString.
        fullLine = lineString(lineLength);
    }

    public LoggerTree intent() {
        intent += deltaIntent;
        intentString += deltaString;

        return this;
    }

    public LoggerTree unintent() {
        intent -= deltaIntent;
        // Calls must pair with intent(): with a delta of 2, one extra call leaves an empty prefix
        // and a second throws StringIndexOutOfBoundsException.
        intentString = intentString.substring(0, intentString.length() - deltaIntent);

        return this;
    }

    public LoggerTree breakLine() {
        return breakLine(null);
    }

    public LoggerTree breakLine(String title) {
        return this;
    }

    private String lineString(int length) {
        char[] text = new char[length];
        Arrays.fill(text, lineBreakChar);
        return new String(text);
    }

    public LoggerTree d(String format, Object... args) {
        return this;
    }

}
