/*
 * Helpers for network state, phone-number checks, device identity, toasts and two-decimal money
 * text. getPhoneInfo falls back from the telephony device id to ANDROID_ID and then to a random
 * UUID kept in the "device" preferences.
 */
package cn.elrizo.elrizo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Tools {

	/** 大陆手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

	/** 取不到设备号时生成的 UUID 保存在这里 */
	private static final String DEVICE_SPNAME = "device";
	private static final String KEY_DEVICE_UUID = "device_uuid";

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetworkEnable(Context context) {
		// A missing connectivity service and no active network both count as offline.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前时间（毫秒），请求参数 subtime 使用
	 */
	public static long getNowTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 是否为 11 位大陆手机号
	 */
	public static boolean isPhoneNumber(String phone) {
		if (phone == null) {
			return false;
		}
		// matches needs the whole string to fit, so spaces, a "+86" prefix or a twelfth digit all
		// fail.
		return PHONE_PATTERN.matcher(phone).matches();
	}

	/**
	 * 手机信息：0 是设备号（IMEI，取不到时用 ANDROID_ID 或本地生成的 UUID），1 是 IMSI（取不到为空串），2 是设备型号
	 */
	public static String[] getPhoneInfo(Context context) {
		String[] info = new String[3];
		String deviceId = null;
		String subscriberId = null;
		// Without phone-state permission these reads throw SecurityException; both ids then stay
		// null, and the fallbacks below apply.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
				subscriberId = tm.getSubscriberId();
			}
		} catch (SecurityException e) {
			// 没有读取手机状态的权限
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(deviceId)) {
			SharedPreferences sp = context.getSharedPreferences(DEVICE_SPNAME, Context.MODE_PRIVATE);
			deviceId = sp.getString(KEY_DEVICE_UUID, null);
			// The UUID is stored on first use and read back later, so it changes only when the
			// app's data is cleared.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString();
				sp.edit().putString(KEY_DEVICE_UUID, deviceId).commit();
			}
		}
		info[0] = deviceId;
		info[1] = subscriberId == null ? "" : subscriberId;
		info[2] = Build.MODEL;
		return info;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 为 null 或去掉空格后为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 金额字符串保留两位小数，如 "1234.5" 为 "1234.50"；为空时为 "0.00"，不是数字时原样返回
	 */
	public static String formatString(String str) {
		if (isEmpty(str)) {
			return "0.00";
		}
		try {
			// "1234.567" becomes "1234.57", and " 7 " becomes "7.00".
			return new BigDecimal(str.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return str;
		}
	}

	/**
	 * 保留两位小数，如 2.5 为 "2.50"
	 */
	public static String formatDouble(double value) {
		// valueOf goes through Double.toString, so 2.675 rounds from "2.675" to "2.68" rather than
		// from its slightly smaller binary value.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 取 url 最后一个 "/" 之后的文件名
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		// With no "/", the index is -1 and the whole url comes back; a url ending in "/" gives an
		// empty string.
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
