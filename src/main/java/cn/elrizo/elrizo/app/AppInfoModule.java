/*
 * Exposes device and package queries and actions to JavaScript under the name RCTAppInfo: manifest
 * meta-data values, phone identifiers, installed non-system app names, checking for or launching a
 * package, clearing cache folders and switching the status bar mode. Most query methods answer
 * through a callback with the value first and an error message second, while getInstalledApps
 * answers by emitting a device event instead. The module registers itself as an activity event
 * listener on initialize and unregisters on teardown, though both listener callbacks do nothing.
 * The helper methods read from whatever Context they are given, and the bridge methods pass them
 * the React application context.
 */
package cn.elrizo.elrizo.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import cn.elrizo.elrizo.utils.StatusBarUtil;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    public AppInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules by this name.
        return "RCTAppInfo";
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registering here and removing in onCatalystInstanceDestroy ties the listener to the
        // bridge's lifetime.
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        getReactApplicationContext().removeActivityEventListener(this);
        super.onCatalystInstanceDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 获取渠道名
     */
    @ReactMethod
    public void getChannelId(Callback callBack) {
        try {
            // An absent meta-data entry comes back as an empty string rather than an error,
            // because the helper swallows its own failures.
            String channelId = getChannelId(getReactApplicationContext());
            //给js
            callBack.invoke(channelId, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.invoke(null, e.getMessage());
            }
        }
    }

    /**
     * 获取app id
     */
    @ReactMethod
    public void getAppId(Callback callBack) {
        try {
            String appId = getAppId(getReactApplicationContext());
            //给js
            callBack.invoke(appId, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.invoke(null, e.getMessage());
            }
        }
    }

    /**
     * 获取手机IMEI
     */
    @ReactMethod
    public void getImei(Callback callBack) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getReactApplicationContext().getSystemService(Activity.TELEPHONY_SERVICE);
            // 判断是否有获取电话状态的权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // On Android 6.0 and later the runtime permission must already be granted;
                // otherwise the error slot carries this message and no identifier is read.
                callBack.invoke(null, "No READ_PHONE_STATE Permissions");
                return;
            }
            String imei = telephonyManager.getDeviceId();
            //给js
            callBack.invoke(imei, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.invoke(null, e.getMessage());
            }
        }
    }



    /**
     * 获取手机Serial
     */
    @ReactMethod
    public void getSerial(Callback callBack) {
        try {
            // 判断是否有获取电话状态的权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                callBack.invoke(null, "No READ_PHONE_STATE Permissions");
                return;
            }

            // Android 8.0 and later need Build.getSerial(), which depends on the permission
            // checked above; older versions expose the static Build.SERIAL field.
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;

            //给js
            callBack.invoke(serial, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.invoke(null, e.getMessage());
            }
        }
    }

    @ReactMethod
    public void getInstalledApps() {
        // The package scan runs on the calling thread, and only building and emitting the JSON
        // happens on the UI thread.
        final List<AppInfo> appInfos = getAppInfos(getReactApplicationContext());
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no non-system apps, no event is emitted at all, so JavaScript listeners
                // hear nothing.
                if (appInfos.size() > 0) {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject wholeJson = new JSONObject();
                        int size = appInfos.size();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("appName", appInfos.get(i).getAppName());
                            jsonArray.put(jsonObject);
                        }
                        String str = jsonArray.toString();
                        wholeJson.put("getInstalledApps", str);
                        // The payload is the array serialised as a string, such as
                        // [{"appName":"Maps"}], which JavaScript must parse; only names are sent,
                        // though package names and versions were also gathered.
                        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AppInfo_getInstalledApps", str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 清除缓存
     */
    @ReactMethod
    public void clearCache() {
        try {
            // Removes the "elrizo" folder in shared external storage and then the app's disk cache
            // directory.
            deleteDir(new File(Environment.getExternalStorageDirectory().getPath() + "/elrizo"));
            // Each deletion is attempted on its own, deleteDir's boolean result is ignored, and
            // exceptions are only logged, so JavaScript gets no report of success or failure.
            deleteDir(getDiskCacheDir(getReactApplicationContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否安装了某个APP
     * @param appPackageName 包名
     * @param callBack 回调
     */
    @ReactMethod
    public void checkAppInstalled(String appPackageName, Callback callBack) {
        try {
            // A null or empty name answers false without asking the package manager.
            if (appPackageName ==null || appPackageName.isEmpty()) {
                callBack.invoke(false);
                return;
            }

            PackageInfo packageInfo;
            try {
                // Flags of 0 request only basic package info; a missing package throws
                // NameNotFoundException, which becomes null and then false.
                packageInfo = getReactApplicationContext().getPackageManager().getPackageInfo(appPackageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
                e.printStackTrace();
            }
            if(packageInfo ==null){
                callBack.invoke(false);
            }else{
                callBack.invoke(true);
            }
        } catch (Exception e) {
            // Other failures are only logged, and the callback is not invoked.
            e.printStackTrace();
        }
    }

    /**
     * 根据包名，打开指定APP
     * @param appPackageName 包名
     */
    @ReactMethod
    public void openApp(String appPackageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, in which case nothing happens.
        Intent i = getReactApplicationContext().getPackageManager().getLaunchIntentForPackage(appPackageName);
        if (i != null) {
            // NEW_TASK is required because the activity is started from an application context
            // rather than from an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(i);
        }
    }

    /**
     * 修改状态栏颜色
     * @param dark 状态栏模式
     */
    @ReactMethod
    public void changeStatusBarColor(boolean dark) {
        try {
            StatusBarUtil.setStatusBarLightMode(getCurrentActivity(), dark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存目录地址
     */
    public File getDiskCacheDir(Context context) {
        String cachePath;
        // The external cache is used when external storage is mounted or is built in and not
        // removable; otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath);
    }

    /**
     * 递归删除文件夹及所包含内容
     * @param file 文件夹
     * @return 是否成功
     */
    private static boolean deleteDir(File file) {
        // Directories are emptied depth-first so each is empty by the time delete is called on it;
        // the first child that fails to delete stops the walk with false and leaves the rest in
        // place.
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Plain files, and directories whose children were all removed, are deleted here.
        return file.delete();
    }

    /**
     * 获取渠道名称
     * @param context 上下文
     * @return 渠道名称
     */
    public String getChannelId(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed for applicationInfo.metaData to be filled from the
            // manifest's meta-data entries.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channelId = applicationInfo.metaData.get("channelname");
            if (channelId != null) {
                return channelId.toString();
            }
        } catch (Exception e) {
        }
        // Reached when the entry is missing or any lookup step throws; errors here are silently
        // dropped.
        return "";
    }

    /**
     * 获取应用唯一标识ID
     * @param context 上下文
     * @return 获取应用唯一标识ID
     */
    public String getAppId(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object appId = applicationInfo.metaData.get("appid");
            if (appId != null) {
                String aId = appId.toString();
                // Only a five-character value is padded: 12345 becomes 012345, while 1234 or
                // 123456 pass through unchanged.
                if (aId.length() == 5) {
                    aId = "0" + aId;
                }
                return aId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 根据包管理器获取所有非系统应用信息
     */
    public List<AppInfo> getAppInfos(Context context) {
        // 应用程序信息的包内容容器类
        List<AppInfo> infos = new ArrayList<>();
        // 获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // Packages flagged as system or updated system apps are skipped, so only user-installed
        // packages remain.
        for (PackageInfo packageInfo : packageInfos) {
            if (filterApp(packageInfo)) {
                // 如果是系统程序
                continue;
            }
            AppInfo tmpInfo = new AppInfo();
            // 获取相关应用信息
            // 获取应用名称
            tmpInfo.setAppName(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
            // 获取应用包名
            String packageName = packageInfo.packageName;
            tmpInfo.setPackageName(packageName);
            //获取app版本号
            try {
                // The version comes from a second lookup by package name; if that throws
                // NameNotFoundException, the entry is still added without a version.
                String version = packageManager.getPackageInfo(packageName, 0).versionName;
                tmpInfo.setAppVersion(version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            infos.add(tmpInfo);
        }
        return infos;
    }


    /**
     * 判断是否是系统应用
     */
    private boolean filterApp(PackageInfo pkgInfo) {
        // Either flag counts as system, so a preinstalled app that was later updated is excluded
        // as well.
        if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            return true;
        }
        return false;
    }

}
