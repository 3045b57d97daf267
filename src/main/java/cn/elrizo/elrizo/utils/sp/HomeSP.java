/*
 * Caches home-screen response data in a private SharedPreferences file, storing each payload (user
 * and com) as a string beside a long timestamp, each under its own key. One lazily created
 * instance shares a single static SharedPreferences handle, so getHomeSP must run before any other
 * method is used. Every write commits synchronously. The getters return 0 or null when nothing has
 * been stored.
 */
package cn.elrizo.elrizo.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class HomeSP {
	
	private static HomeSP homeSP;
	/**
	 * 该SP文件用来缓存返回的数据(首页)
	 */
	private final static String SPNAME = "HomeSP";
	private static SharedPreferences sp;

	
	private final String KEY_HOME_USER_DATE = "HomeUserDate";
	private final String KEY_HOME_COM_DATE = "HomeComDate";
	private final String KEY_HOME_USER_DATA = "HomeUserData";
	private final String KEY_HOME_COM_DATA = "HomeComData";
	
	private HomeSP(){}
	
	
	/**
	 * Only the first caller's context opens the file; the context passed on later calls is
	 * ignored.
	 */
	public static HomeSP getHomeSP(Context context) {
		if (homeSP == null) {
			homeSP = new HomeSP();
			sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
		}
		return homeSP;
	}
	
	
	public void clearHomeSP() {
		sp.edit().clear().commit();
	}
	
	public void setHomeUserDate(long date){
		sp.edit().putLong(KEY_HOME_USER_DATE, date).commit();
	}
	
	public long getHomeUserDate() {
		return sp.getLong(KEY_HOME_USER_DATE, 0);
	}
	
	public void setHomeUserData(String data){
		sp.edit().putString(KEY_HOME_USER_DATA, data).commit();
	}
	
	public String getHomeUserData() {
		return sp.getString(KEY_HOME_USER_DATA, null);
	}
	
	
	public void setHomeComDate(long date){
		sp.edit().putLong(KEY_HOME_COM_DATE, date).commit();
	}
	
	public long getHomeComDate() {
		return sp.getLong(KEY_HOME_COM_DATE, 0);
	}
	
	public void setHomeComData(String data){
		sp.edit().putString(KEY_HOME_COM_DATA, data).commit();
	}
	
	public String getHomeComData() {
		return sp.getString(KEY_HOME_COM_DATA, null);
	}




	
}
