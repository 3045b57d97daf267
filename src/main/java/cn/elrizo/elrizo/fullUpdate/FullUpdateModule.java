/*
 * Lets JavaScript open the update dialog. showDownDialog copies its arguments into an AppVersion
 * on the UI thread and shows a DownloadApkDialog for the current activity. appUpdate selects
 * forced or closable mode. No caller Handler is passed, so the dialog sends no status messages
 * back.
 */
package cn.elrizo.elrizo.fullUpdate;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class FullUpdateModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    public FullUpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    /**
     * appUpdate 1 or 2 opens the forced dialog without a close control, 0 opens the closable one,
     * and any other value shows nothing. Exceptions, such as a failure to build the dialog, are
     * printed and ignored.
     */
    @ReactMethod
    public void showDownDialog(final int isNew, final int appUpdate, final String appDownload, final String appId, final String appPubtime,
                               final int appType, final String appVersion,final String remark) {

        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    AppVersion updateInfo = new AppVersion();
                    updateInfo.isNew = isNew;
                    updateInfo.appUpdate = appUpdate;
                    updateInfo.appDownload = appDownload;
                    // The appId argument is stored in the record's id field, not its appId field.
                    updateInfo.id = appId;
                    updateInfo.appPubtime = appPubtime;
                    updateInfo.appType = appType;
                    updateInfo.appVersion = appVersion;
                    updateInfo.remark = remark;
                    // If no activity is attached this is null and the dialog cannot be built; the
                    // resulting exception is caught below.
                    Activity mCurrentActivity = getCurrentActivity();
                    if (appUpdate == 1) {
                        new DownloadApkDialog(mCurrentActivity, null, updateInfo, true).mDialog.show();
                    } else if (appUpdate == 0){
                        new DownloadApkDialog(mCurrentActivity, null, updateInfo, false).mDialog.show();
                    } else if (appUpdate == 2) {
                        new DownloadApkDialog(mCurrentActivity, null, updateInfo, true).mDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * JavaScript reaches this module as NativeModules.FullUpdateAndroid.
     */
    @Override
    public String getName() {
        return "FullUpdateAndroid";
    }
}
