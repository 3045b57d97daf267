/*
 * Supplies the channel and app id. It reads them from the private "sp" preferences file and, on
 * first use, fills them in from a key=value properties asset. The singleton takes its context from
 * the application object, so getSPUtils must not be called before that object exists.
 */
package cn.elrizo.elrizo.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elrizo.elrizo.app.AllApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public  class SPUtils {

	private static SPUtils utils;
	private static SharedPreferences sp;


	public static SPUtils getSPUtils() {
		if (utils == null) {
			mContext = AllApplication.app.getApplicationContext();
			utils = new SPUtils();
			sp = AllApplication.app.getApplicationContext().getSharedPreferences("sp", Context.MODE_PRIVATE);
		}
		return utils;
	}

	public String getChanel() {
		String chanel= sp.getString("chanel",null);
		if(chanel == null ){
			// If the asset lookup returns null, putString stores null, which removes the key, so
			// the asset is read again on the next call.
			sp.edit().putString("chanel",getFromAssets(mContext,"channel_id")).commit();
			chanel= sp.getString("chanel",null);
		}
		return chanel;
	}

	public String getAppId() {
		String appId= sp.getString("appid",null);
		if(appId==null ){
			sp.edit().putString("appid",getFromAssets(mContext,"app_id")).commit();
			appId= sp.getString("appid",null);
		}
		return appId;
	}

	private static Context mContext;
	private SPUtils(){}

	/**
	 * Scans every line of my.properties, split on "=". The last line whose first field equals key
	 * wins, and an absent key gives an empty string. Any exception gives null, including one from
	 * a matching line that has no "=".
	 */
	private String getFromAssets(Context context,String key){
		try {
			InputStreamReader inputReader =new InputStreamReader( context.getResources().getAssets().open("my.properties") );
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			String Result="";
			while((line = bufReader.readLine()) != null) {
				String [] sts=line.split("=");
				if(sts[0].equals(key)){
					Result= sts[1];
				}
			}
			bufReader.close();
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
