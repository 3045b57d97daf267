/*
 * Sets up process-wide state at startup. onCreate stores this object in the static app field,
 * switches ContextConfig to the publish environment, installs the crash handler and builds the
 * toast handler. It then creates the shared HttpRequest and ActivityManager and makes the image
 * cache directory. Other code reaches it through getInstance or the application context to show
 * toasts via send2Hanlder, ping registered handlers via send2MsgHandler, and track activities in a
 * static list. A private handler runs verify on each message, opening GesturePwdActivity in set or
 * verify mode.
 */
package cn.elrizo.elrizo.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elrizo.elrizo.activity.ActivityManager;
import cn.elrizo.elrizo.activity.account.GesturePwdActivity;
import cn.elrizo.elrizo.app.utils.CrashHandler;
import cn.elrizo.elrizo.net.HttpRequest;
import cn.elrizo.elrizo.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AllApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns it and builds a new object only while it is still
     * null.
     */
    public static AllApplication app;

    private HttpRequest mHttpRequest; // 请求包装类

    private ActivityManager mActivityManager;

    /**
     * Static list changed only through addActivity and removeActivity; adding the same activity
     * twice keeps two entries, and remove drops only the first equal one.
     */
    public static List<Activity> runingActivities = new ArrayList<Activity>();

    private Toast toast;

    private Dialog dialog;

    /**
     * The what value the handler turns into a toast; the message's obj must then be a String.
     */
    public static final int TIP_DESC = 1000;
    private static final int DURATION = 600; // 提示 toast 时间间隔
    public Handler handler;

    /**
     * Null until the first addMsgHandler call creates it.
     */
    public List<Handler> msgHandler; // 统一的handl 接受消息统一分发给各子界面

    private ContextConfig mAppConfig;

    // 收到消息时进行手势密码验证
    private Handler mHandler = new Handler() {
        // Each message, whatever its what value, triggers verify; the Handler is built along with
        // the application object and bound to that thread's Looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            verify();
        }
    };

    /**
     * 获取到 AllApplication 的实例
     */
    public static AllApplication getInstance() {
        if (app == null) {
            app = new AllApplication();
        }
        return app;
    }

    /**
     * 创建文件夹
     */
    public static void mkdir() {
        // mkdirs also creates any missing parent directories, so the whole cache path exists after
        // a successful call.
        File imageFilePath = new File(Constants.SDCARD_CACHE_IMG_PATH);
        if (!imageFilePath.exists()) {
            imageFilePath.mkdirs();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mAppConfig = ContextConfig.getInstance();
        // Besides the avatar base, this switches Logcat.isLog off before any later setup step
        // logs.
        mAppConfig.setEnvironmentType(ContextConfig.EnvironmentType.PUSBLISH);

        initCrashHandler();
        initHanler();
        mHttpRequest = new HttpRequest();
        mActivityManager = ActivityManager.getInstance();
        mkdir();

    }

    // 初始化全局异常处理
    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    /**
     * 接受消息分发
     */
    private void initHanler() {
        // Overrides dispatchMessage instead of handleMessage, so every message sent to this
        // handler passes through the switch below.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                case TIP_DESC:
                    // The cast throws ClassCastException if obj is not a String.
                    String desc = (String) msg.obj;

                    if (toast == null) {
                        toast = new Toast(getApplicationContext());
                    }

                    toast.cancel();

                    Toast.makeText(getApplicationContext(), desc, DURATION).show();

                    break;

                default:
                    break;
                }
            }
        };

    }

    /**
     * 添加监听事件的handler
     *
     * @param handler 要添加的handler
     */
    public void addMsgHandler(Handler handler) {
        // Registering the same handler twice makes it receive two messages on each send2MsgHandler
        // call.
        if (msgHandler == null) {
            msgHandler = new ArrayList<Handler>();
        }
        msgHandler.add(handler);
    }

    /**
     * 发送消息给当前handher 处理
     *
     * @param msg 消息
     */
    public void send2Hanlder(Message msg) {
        // handler is created in onCreate, so calling this earlier throws NullPointerException.
        handler.sendMessage(msg);
    }

    /**
     * 发送消息给msgViewHandler
     */
    public void send2MsgHandler() {
        if (msgHandler != null) {
            for (Handler handler : msgHandler) {
                // Each registered handler gets an empty message with what 0; with none registered
                // nothing is sent.
                handler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * 获取到http request对象
     */
    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }

    /**
     * 获取到{@link ActivityManager}对象
     */
    public ActivityManager getActivityManager() {
        return mActivityManager;
    }

    /**
     * 是否在前台运行，当前总是返回 false
     */
    public boolean isRunningForeground(Context context) {
        // verify starts its gesture screen only when this returns true.
        return false;
    }

    private static boolean isRunning;
    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * Filled by verify with the stored gesture password and whether one was missing.
     */
    private SharedPreferences sp;
    private String gesture_psw;
    private boolean notSetGesturePwd;

    /**
     * 验证
     */
    public void verify() {

        // Nothing starts unless the app counts as foreground and GesturePwdActivity.IS_SHOW is
        // false, so a message arriving while that screen shows opens no second copy.
        boolean isTopRunning = isRunningForeground(getApplicationContext());
        if (isTopRunning && !GesturePwdActivity.IS_SHOW) {
            // 查询本地是否有手势密码
            sp = getSharedPreferences("gesture_psw", MODE_PRIVATE);
            gesture_psw = sp.getString("gesture_psw", "");
            // The empty default means no stored password, which opens set mode; any non-empty
            // stored value opens verify mode.
            if (TextUtils.isEmpty(gesture_psw)) {
                notSetGesturePwd = true;
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), GesturePwdActivity.class);
                intent.putExtra(GesturePwdActivity.INTENT_MODE, GesturePwdActivity.GESTURE_MODE_SET);
                // Starting an activity from the application context, which is not an Activity,
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else {
                notSetGesturePwd = false;
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), GesturePwdActivity.class);
                intent.putExtra(GesturePwdActivity.INTENT_MODE, GesturePwdActivity.GESTURE_MODE_VERIFY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void sendAutoBroadCast() {
        Intent intent = new Intent();
        // Sent with no extras, to every receiver registered for this action.
        intent.setAction("cn.elrizo.elrizo.broadcast.AUTOLOGIN");
        sendBroadcast(intent);

    }

    /**
     * add activity
     *
     * @param activity 要添加的activity
     */
    public static void addActivity(Activity activity) {
        runingActivities.add(activity);
    }

    /**
     * remove activity
     *
     * @param activity 要移除的activity
     */
    public static void removeActivity(Activity activity) {
        runingActivities.remove(activity);
    }
}
