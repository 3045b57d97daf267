/*
 * Formats a number with thousands grouping and up to two decimals: 1234567.891 becomes
 * 1,234,567.89.
 */
package cn.elrizo.elrizo.utils;

import java.text.DecimalFormat;

public class DataUtils {
    private static DecimalFormat df;

    public static String dataConversion(double sum) {
        if (df == null) {
            df = new DecimalFormat("#,###.##");
        }
        return df.format(sum);
    }
}
