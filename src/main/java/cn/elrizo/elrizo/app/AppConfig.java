/*
 * Keeps the user's session id, id, phone, last login reply, cached server JSON and two first-run
 * flags in one private SharedPreferences file, each under its own key. Every setter writes with
 * commit, so the value is on disk when it returns. Every getter gives a default instead of null:
 * an empty string for text, true for the flags, and an empty LoginResult for the login data, which
 * is stored as Gson JSON and rebuilt on read.
 */
package cn.elrizo.elrizo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.elrizo.elrizo.entity.LoginResult;

import com.google.gson.Gson;

/**
 * 本地配置：用户会话、登录信息、首次运行标记等，保存在 SharedPreferences 中
 */
public class AppConfig {

	private static final String SPNAME = "app_config";

	private static final String KEY_USER_SESSION = "user_session";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_PHONE = "user_phone";
	private static final String KEY_LOGIN_DATA = "login_data";
	private static final String KEY_MULTIPLE_USER = "multiple_user";
	private static final String KEY_BANK_LIST = "bank_list";
	private static final String KEY_FIRST_TIME = "first_time";
	private static final String KEY_FIRST_MAIN = "first_main";

	/**
	 * Each call reopens the same named file; the platform hands back one cached SharedPreferences
	 * object per name.
	 */
	private static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存会话 sid
	 */
	public static void saveUserSession(Context context, String session) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		getSP(context).edit().putString(KEY_USER_SESSION, session).commit();
	}

	/**
	 * 获取会话 sid，未登录时为空串
	 */
	public static String getUserSession(Context context) {
		return getSP(context).getString(KEY_USER_SESSION, "");
	}

	/**
	 * 清除会话
	 */
	public static void clearUserSession(Context context) {
		getSP(context).edit().remove(KEY_USER_SESSION).commit();
	}

	public static void saveUserId(Context context, String userId) {
		getSP(context).edit().putString(KEY_USER_ID, userId).commit();
	}

	public static String getUserId(Context context) {
		return getSP(context).getString(KEY_USER_ID, "");
	}

	public static void saveUserPhone(Context context, String phone) {
		getSP(context).edit().putString(KEY_USER_PHONE, phone).commit();
	}

	public static String getUserPhone(Context context) {
		return getSP(context).getString(KEY_USER_PHONE, "");
	}

	/**
	 * 保存登录返回的用户信息（整体以 JSON 保存）
	 */
	public static void saveUserLoginData(Context context, LoginResult loginResult) {
		getSP(context).edit().putString(KEY_LOGIN_DATA, new Gson().toJson(loginResult)).commit();
	}

	/**
	 * 读取登录用户信息；没有保存过时返回一个空的 LoginResult（调用方直接读取字段）
	 */
	public static LoginResult getLoginResultData(Context context) {
		// A null default lets a missing key and an empty stored string both reach the
		// empty-LoginResult path below.
		String json = getSP(context).getString(KEY_LOGIN_DATA, null);
		LoginResult loginResult = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				// JSON that no longer parses as a LoginResult is logged and treated as absent
				// instead of reaching the caller.
				loginResult = new Gson().fromJson(json, LoginResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (loginResult == null) {
			loginResult = new LoginResult();
		}
		return loginResult;
	}

	/**
	 * 保存手机号对应的多个用户（服务器返回的原始 JSON）
	 */
	public static void saveMultipleUser(Context context, String json) {
		getSP(context).edit().putString(KEY_MULTIPLE_USER, json).commit();
	}

	public static String getMultipleUser(Context context) {
		return getSP(context).getString(KEY_MULTIPLE_USER, "");
	}

	/**
	 * 保存银行列表（服务器返回的原始 JSON）
	 */
	public static void saveBankList(Context context, String json) {
		getSP(context).edit().putString(KEY_BANK_LIST, json).commit();
	}

	public static String getBankList(Context context) {
		return getSP(context).getString(KEY_BANK_LIST, "");
	}

	/**
	 * 是否第一次启动（引导页结束前为 true）
	 */
	public static boolean isFirstTime(Context context) {
		// A fresh install or cleared data reads as a first run until false is stored.
		return getSP(context).getBoolean(KEY_FIRST_TIME, true);
	}

	/**
	 * 引导页结束时调用 setIsFirstTime(context, false)
	 */
	public static void setIsFirstTime(Context context, boolean isFirstTime) {
		getSP(context).edit().putBoolean(KEY_FIRST_TIME, isFirstTime).commit();
	}

	/**
	 * 是否第一次进入主页（设备统计上报成功前为 true）
	 */
	public static boolean isFirstMain(Context context) {
		return getSP(context).getBoolean(KEY_FIRST_MAIN, true);
	}

	public static void setIsFirstMain(Context context, boolean isFirstMain) {
		getSP(context).edit().putBoolean(KEY_FIRST_MAIN, isFirstMain).commit();
	}
}
