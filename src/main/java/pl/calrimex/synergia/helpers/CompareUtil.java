/*
 * Inclusive range test: isBetween(5, 5, 9) and isBetween(9, 5, 9) both hold.
 */
package pl.calrimex.synergia.helpers;

public final class CompareUtil {

    private CompareUtil(){

    }

    public static boolean isBetween(int x, int lower, int upper) {
        return x - lower >= 0 && x - upper <= 0;
    }
}
