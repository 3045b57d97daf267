/*
 * Holds numeric region id strings and turns two bundled asset files into lists of Bean through
 * Gson. The static block loads the city.properties asset into config once, the first time the
 * class is used, so AllApplication.getInstance() must already exist by then. parseProvinceToList
 * reads province.txt again on every call, while getCityByName looks a key up in the preloaded
 * config. getCityByName returns null on any failure, while parseProvinceToList returns null only
 * when the file can't be read.
 */
package cn.elrizo.elrizo.activity;

import android.content.res.AssetManager;
import android.content.res.Resources;

import cn.elrizo.elrizo.app.AllApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

public class GeographyConfig {

	public final static String BEIJING ="1";
	
	public final static String  TIANJING ="21";
	
	public final static String CHONGQING	="61";
	
	public final static String SHANGHAI  = "40";
	
	public final static String HEBEISHENG 	= "102";  //河北省
	
	public final static String  HELONGJIANGSHENG 	= "768"; //黑龙江省
	
	public final static String  LIAONINGSHENG 	= "561"; //辽宁省
	
	public final static String  JILINSHENG 	= "690"; //吉林省
	
	public final static String  TAIWANSHENG 	= "357"; //台湾省

	public final static String  SHANXISHENG = "297"; //山西省
	
	public final static String  SHANXISHENG_XI_AN = "3128"; //陕西省西安地区
	
	public final static String  SHANDONGSHENG = "1536"; //山东省
	
	public final static String  JIANGSUSHENG 	= "924"; //江苏省
	
	public final static String  ZHEJIANGSHENG 	= "1057"; //浙江省
	
	public final static String  ANHUISHENG 	= "1170"; //安徽省
	
	public final static String  FUJIANSHENG 	= "1310"; //福建省
	
	public final static String  JIANGXISHENG 	= "1414"; //江西省

	public final static String  HENANSHENG 	= "1711"; //河南省
	
	public final static String  HUBEISHENG 	= "1905"; //湖北省
	
	public final static String  hunansheng 	= "2034"; //湖南省服务
	
	public final static String  GUANGDONGSHENG 	= "2184"; //广东省
	
	public final static String  GUANGXISHENG 	= "2403"; //广西省服务
	
	public final static String  HAINANSHENG 	= "2541"; //海南省 
	
	public final static String  SICHUANSHENG 	= "2570"; //四川省
	
	public final static String  GUIZHOUSHENG 	= "2791"; //贵州省
	
	public final static String  YUNNANSHENG    = "2892"; //云南省
	
	public final static String  XIZANGQU   	  = "3046"; //西藏区
	
	public final static String  GANSUSHENG    = "3256"; //甘肃省
	
	public final static String  QINGHAISHENG    = "3369"; //青海省
	
	public final static String  NINGXIAQU    	= "3422"; //宁夏区
	
	public final static String  XIJIANGQU    	= "3454"; //西江区
	
	public final static String  NEIMENGGU    	= "439"; //内蒙古
	
	
	
	public final static String  AOMEN    	= "3575"; //澳门
	
	public final static String  HK    	= "3573"; //香港
	
	
	private static Properties config = null;
	
	static {
		// An IOException is swallowed, so config can stay null if open failed or be only partly
		// filled; getCityByName then returns null.
		try {
			Resources res = AllApplication.getInstance().getResources();
			AssetManager am = res.getAssets();
			InputStream in = am.open("city.properties");
			config = new Properties();
			config.load(in);
			in.close();
		} catch (IOException e) {
			
		}
	}
	
	/**
	 * 解析文件到数据
	 */
	public final static ArrayList<Bean> parseProvinceToList() {
		
		
		ArrayList<Bean> list = null;
		try {
			Resources res = AllApplication.getInstance().getResources();
			AssetManager am = res.getAssets();
			InputStream is = am.open("province.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// Only the first line is read, so the whole JSON array must sit on one line. An empty
			// file gives a null line, and Gson returns null for it.
			String json_string = br.readLine();
			Gson gson = new Gson();
			list = gson.fromJson(json_string, new TypeToken<ArrayList<Bean>>() {}.getType());
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * The key is a property name in city.properties, and its value must be a JSON array of Bean. A
	 * missing key gives a null value, which Gson turns into a null list. Any exception, including
	 * one from a null config, is caught and also gives null.
	 */
	public final static ArrayList<Bean> getCityByName(String key) {
		String value = null;
		ArrayList<Bean> list = null;
		try{
			value = config.getProperty(key);
			Gson gson = new Gson();
			list = gson.fromJson(value, new TypeToken<ArrayList<Bean>>() {}.getType());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
}
