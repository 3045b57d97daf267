/*
 * Wraps android.util.Log behind the static isLog switch, which starts false, so nothing is logged
 * until a caller sets it true. Each message is prefixed with TAG and a marker: d("A","x") logs
 * "ExampleNet = > (msg)x" under tag A, and printTime uses the (time) marker instead.
 */
package cn.elrizo.elrizo.utils;

import android.util.Log;

/**
 *日志输出
 */
public class Logcat {
	public static boolean isLog = false;
	private static String TAG = "ExampleNet = > ";
	private static String MSG = "(msg)";
	private static String TIME = "(time)";

	public static void v(String msg) {
		if (isLog)
			Log.v(TAG, TAG + MSG + msg);
	}
	public static void v(String tag,String msg) {
		if (isLog)
			Log.v(tag, TAG + MSG + msg);
	}

	public static void d(String tag, String msg) {
		if (isLog)
			Log.d(tag, TAG + MSG + msg);
	}

	public static void e(String tag, String msg) {
		if (isLog)
			Log.e(tag, TAG + MSG + msg);
	}

	public static void i(String tag, String msg) {
		if (isLog)
			Log.i(tag, TAG + MSG + msg);
	}
	
	public static void printTime(String tag, String msg) {
		if (isLog)
			Log.i(tag, TAG + TIME + msg);
	}
	
	
	
}
