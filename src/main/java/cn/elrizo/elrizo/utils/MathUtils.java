/*
 * Subtracts and multiplies floats in decimal through BigDecimal.
 */
package cn.elrizo.elrizo.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算（按十进制计算，避免 float 误差）
 */
public class MathUtils {

	/**
	 * 减法
	 */
	public static float sub(float v1, float v2) {
		// Float.toString gives "1.1" for 1.1f, so sub(1.1f, 1.0f) is 0.1f where float subtraction
		// gives 0.100000024. NaN or infinite inputs throw NumberFormatException.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.subtract(b2).floatValue();
	}

	/**
	 * 乘法
	 */
	public static float mul(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.multiply(b2).floatValue();
	}
}
