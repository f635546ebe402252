/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Utils, which is not served: the
 * number formatting that the app's ChartMarkerView calls.
 */
package com.github.mikephil.charting.utils;

import java.text.NumberFormat;

public abstract class Utils {

    /**
     * The number with digitCount decimals, its thousands grouped when separateThousands is set.
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(digitCount);
        format.setMaximumFractionDigits(digitCount);
        format.setGroupingUsed(separateThousands);
        return format.format(number);
    }
}
