/*
 * Builds styled text from a template with a coloured, optionally resized value inside it, and
 * formats money strings with thousands separators and two decimals.
 */
package cn.elrizo.elrizo.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 模板中放值的位置 */
	private static final String PLACEHOLDER = "%s";

	/**
	 * 把 value 放进模板 template 的 %s 处（模板没有 %s 时接在末尾），value 部分用 color 着色；
	 * textSize 大于 0 时 value 部分使用该字号（sp），-1 表示不改字号
	 */
	public static SpannableStringBuilder SpannableString(String value, String template, int textSize, int color) {
		if (value == null) {
			value = "";
		}
		if (template == null) {
			template = "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(template);
		// Only the first "%s" is replaced: with template "earn %s now" and value "5%", the styled
		// value spans indices 5 to 7.
		int start = template.indexOf(PLACEHOLDER);
		if (start >= 0) {
			builder.replace(start, start + PLACEHOLDER.length(), value);
		} else {
			start = builder.length();
			builder.append(value);
		}
		int end = start + value.length();
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (textSize > 0) {
			// The second argument true makes the size count in dp.
			builder.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * 金额格式化：千分位并保留两位小数，如 "12345.6" 为 "12,345.60"；为空时为 "0.00"，不是数字时原样返回
	 */
	public static String formatMoney(String money) {
		if (TextUtils.isEmpty(money) || money.trim().length() == 0) {
			return "0.00";
		}
		try {
			// BigDecimal keeps the decimal text exact, so "1.005" rounds half-up to "1.01"; text
			// that is not a number comes back unchanged and untrimmed.
			BigDecimal value = new BigDecimal(money.trim());
			DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
			df.setRoundingMode(RoundingMode.HALF_UP);
			return df.format(value);
		} catch (NumberFormatException e) {
			return money;
		}
	}
}
