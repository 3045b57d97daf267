/*
 * Formats a double with at most two decimals, half-up rounding and no trailing zeros.
 */
package cn.elrizo.elrizo.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化
 */
public class NumberFormatUtil {

	/**
	 * 最多两位小数，去掉末尾的 0：50.0 为 "50"，1.5 为 "1.5"
	 */
	public static String format(double value) {
		// US symbols keep "." as the decimal point on every device locale; 0.125 becomes "0.13".
		DecimalFormat df = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}
}
