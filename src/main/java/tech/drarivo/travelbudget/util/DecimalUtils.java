/*
 * Counts the digits after the point in Double.toString of |d|; for example, 1.25 gives 2 and 3.0
 * gives 1.
 */
package tech.drarivo.travelbudget.util;

public class DecimalUtils {

    public static int countDecimalDigits(double d) {
        String value = Double.toString(Math.abs(d));
        int integerPlaces = value.indexOf('.');
        return value.length() - integerPlaces - 1;
    }
}
