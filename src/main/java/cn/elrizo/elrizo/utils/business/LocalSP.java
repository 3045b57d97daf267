/*
 * Keeps login and home page data in one private SharedPreferences file named LocalSP, through a
 * lazily created single instance. getLocalSP must be called before any other method, since it also
 * opens the file; later calls ignore their context. Each setter commits synchronously, and each
 * getter returns null or 0 when nothing is stored. The static isLogin flag follows setSid and
 * clearSid in memory only. It starts false on each process start, whatever sid is stored.
 */
package cn.elrizo.elrizo.utils.business;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elrizo.elrizo.utils.CryptUtils;

/**
 * 本地缓存，最好使用单例
 *
 */
public class LocalSP {
    public static boolean isLogin=false;
    private static LocalSP localSP;
    private static SharedPreferences sp;
    private final String KEY_USERNAME = "username";
    private final String KEY_PHONE = "phone";
    private final String KEY_PASSWORD = "password";
    private final String KEY_SID = "sid";

    private LocalSP() {}
    public static LocalSP getLocalSP(Context context) {
        if (localSP == null) {
            localSP = new LocalSP();
            sp = context.getSharedPreferences("LocalSP", Context.MODE_PRIVATE);
        }
        return localSP;
    }

    public void setUserName(String username) {
        sp.edit().putString(KEY_USERNAME, username).commit();
    }

    public String getUserName() {
        return sp.getString(KEY_USERNAME, null);
    }
    public void setPassword(String password) {
        // Stores the result of CryptUtils.md5(password), so getPassword returns that value rather
        // than the text passed in here.
        sp.edit().putString(KEY_PASSWORD, CryptUtils.md5(password)).commit();
    }

    public String getPassword() {
        return sp.getString(KEY_PASSWORD, null);
    }
    public void setPhone(String phone) {
        sp.edit().putString(KEY_PHONE, phone).commit();
    }

    public String getPhone() {
        return sp.getString(KEY_PHONE, null);
    }

    public void setSid(String sid) {
        // isLogin becomes true on any setSid call, including one with a null sid.
        isLogin=true;
        sp.edit().putString(KEY_SID, sid).commit();
    }

    public String getSid() {
        return sp.getString(KEY_SID, null);
    }

    public void clearSid() {
        isLogin=false;
        // Putting null for a key removes it from SharedPreferences, so getSid returns null
        // afterwards.
        sp.edit().putString(KEY_SID, null).commit();
    }

    public void clearLocalSP() {
        // Removes every stored key, including the home page caches, but leaves isLogin unchanged.
        sp.edit().clear().commit();
    }

    //------------------首页个人数据缓存------------------------------------
    //-----1.首页个人数据更新时间----------------------------
    private final String KEY_HOME_USER_DATE = "HomeUserDate";


    public void setHomeUserDate(long homeUserDate) {
        sp.edit().putLong(KEY_HOME_USER_DATE, homeUserDate).commit();
    }

    public long getHomeUserDate() {
        return sp.getLong(KEY_HOME_USER_DATE, 0L);
    }
    //------2.首页个人数据信息----------------------------------------
    private final String KEY_HOME_USER_DATA = "HomeUserData";

    public void setHomeUserData(String homeUserData) {
        sp.edit().putString(KEY_HOME_USER_DATA, homeUserData).commit();
    }

    public String getHomeUserData() {
        return sp.getString(KEY_HOME_USER_DATA, null);
    }

    //------------------首页公共数据缓存------------------------------------
    //-----1.首页公共数据更新时间----------------------------
    private final String KEY_HOME_COM_DATE = "HomeComDate";


    public void setHomeComDate(long HomeComDate) {
        sp.edit().putLong(KEY_HOME_COM_DATE, HomeComDate).commit();
    }

    public long getHomeComDate() {
        return sp.getLong(KEY_HOME_COM_DATE, 0L);
    }
    //------2.首页公共数据信息----------------------------------------
    private final String KEY_HOME_COM_DATA = "HomeComData";

    public void setHomeComData(String HomeComData) {
        sp.edit().putString(KEY_HOME_COM_DATA, HomeComData).commit();
    }

    public String getHomeComData() {
        return sp.getString(KEY_HOME_COM_DATA, null);
    }

}
