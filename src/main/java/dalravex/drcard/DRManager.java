/*
 * Process-wide singleton that links the caller to CaptureActivity. It holds the scan-screen
 * settings, the caller's callback, the live activity, and the static result and package name.
 * recognize stores the callback and starts the activity, which registers itself through
 * setmContext. On a decode, the activity sets success and the result, then calls onCardDectected.
 * That either reports and resumes scanning, or closes the activity, reports, and resets the state.
 */
package dalravex.drcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import dalravex.engine.DataCallBack;
import dalravex.engine.ViewEvent;
import dalravex.exocrengine.EXDRCardResult;

public class DRManager {

    //识别回调接口
    private DataCallBack callBack;

    /**
     * Set by setmContext; openPhoto, stopRecognize and onCardDectected dereference it, so they
     * need a CaptureActivity to have been created first.
     */
    private CaptureActivity activity;
    private View mView;
    private Context mContext;

    //是否拍照识别
    private boolean isPhoto = false;

    //是否识别成功
    private boolean success = true;

    //识别界面是否显示logo
    private boolean mShowLogo = true;
    //识别界面是否显示拍照按钮
    private boolean mShowPhoto = true;
    //识别界面提示框颜色
    private int scanFrameColor = 0xff1a6cc7;
    //识别界面提示字样
    private String tipText = "请将驾驶证放平，尽量充满屏幕";
    //识别界面提示字体颜色
    private int tipColor = 0xff1a6cc7;
    //识别界面提示字体大小
    private int tipTextSize = 24;

    //识别结果
    private static EXDRCardResult result = new EXDRCardResult();
    /**
     * Null until a caller sets it or CaptureActivity.onCreate fills it with the application
     * package name.
     */
    private static String packageName;

    public static DRManager getInstance() {
        return DRManager.LazyHolder.INSTANCE;
    }

    private DRManager() {
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        DRManager.packageName = packageName;
    }

    /**
     * 设置识别界面边框颜色
     * @param scanFrameColor
     */
    public void setScanFrameColor(int scanFrameColor) {
        this.scanFrameColor = scanFrameColor;
    }


    /**
     * 设置识别界面是否显示logo
     * @param b : true：显示 false：不显示
     */
    public void setShowLogo(boolean b) {
        this.mShowLogo = b;
    }

    /**
     * 设置识别界面是否显示拍照按钮
     * @param b : true：显示 false：不显示
     */
    public void setShowPhoto(boolean b) {
        this.mShowPhoto = b;
    }

    /**
     * 设置识别界面提示字样，默认为"请将驾驶证放平，尽量充满屏幕"
     * @param text
     */
    public void setTipText(String text) {
        this.tipText = text;
    }

    /**
     * 设置识别界面提示字样颜色
     * @param color
     */
    public void setTipTextColor(int color) {
        this.tipColor = color;
    }

    /**
     * 设置识别界面提示字样字号
     * @param size
     */
    public void setTipTextSize(int size) {
        this.tipTextSize = size;
    }

    boolean ismShowLogo() {
        return mShowLogo;
    }

    boolean ismShowPhoto() {
        return mShowPhoto;
    }

    int getScanFrameColor() {
        // Forces the alpha to opaque; for example, 0x1a6cc7 becomes 0xff1a6cc7. getTipColor does
        // the same.
        return scanFrameColor | 0xFF000000;
    }

    String getTipText() {
        return tipText;
    }

    int getTipColor() {
        return tipColor | 0xFF000000;
    }

    int getTipTextSize() {
        return tipTextSize;
    }

    boolean isSuccess() {
        return success;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    public EXDRCardResult getResult() {
        return result;
    }

    void setResult(EXDRCardResult mResult) {
        result = mResult;
    }

    /**
     * 开始识别
     * @param callBack 识别回调接口
     * @param context 上下文对象
     */
    public void recognize(final DataCallBack callBack, Context context) {
        this.callBack = callBack;

        // If this check fails, the activity is never started and only onCameraDenied is called.
        if (hardwareSupportCheck()){
            context.startActivity(new Intent(context, CaptureActivity.class));
        } else {
            this.callBack.onCameraDenied();
        }
    }

    void onCardDectected(){

        // Continuous mode: a ViewEvent callback outside photo mode gets each result and scanning
        // resumes. It relies on the activity's handler being non-null at that moment.
        if (callBack instanceof ViewEvent && isPhoto == false){
            callBack.onCardDetected(success);
            //恢复扫描
            CaptureActivityHandler handler = (CaptureActivityHandler) activity.getHandler();
            handler.restartAutoFocus();
        } else {
            // The callback must read getResult inside onCardDetected, because the result is set to
            // null right after. success and photo mode are then reset for the next run.
            this.stopRecognize();
            this.callBack.onCardDetected(success);
            result = null;
            this.setSuccess(false);
            this.setPhoto(false);
        }
    }


    /**
     * Reading and writing back the parameters also treats a camera that opens but rejects them as
     * unsupported. A camera that opened is released either way.
     */
    public static boolean hardwareSupportCheck() {
        Camera camera = null;
        boolean hardwareCheck = false;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            hardwareCheck = true;
        } catch (Exception e) {
            hardwareCheck = false;
        }
        if (camera == null) {
            return false;
        } else {
            camera.release();
            camera = null;
        }
        return hardwareCheck;
    }

    /**
     * 设置识别界面上显示的视图
     * @param view 要显示的视图
     */
    public void setView (View view) {
        this.mView = view;
    }

    /**
     * 打开相册选择功能
     */
    public void openPhoto(){
        activity.onPhotoBtnClickDR();
    }

    /**
     * 根据bitmap进行识别
     */
    public EXDRCardResult recPhoto (Bitmap bitmap) {
        // Recognises a bitmap synchronously with no activity or camera involved.
        DRPhoto photo = new DRPhoto();
        return photo.photoRec(bitmap);
    }

    /**
     * 关闭识别界面
     */
    public void stopRecognize() {
        activity.finish();
    }

    /**
     * 开关识别界面的闪光灯开关
     * @param open: true为开启，false为关闭
     */
    public void setFlash(boolean open) {
        if (open) {
            CameraManager.get().enableFlashlight();
        } else {
            CameraManager.get().disableFlashlight();
        }
    }

    void setmContext(CaptureActivity context) {
        this.activity = context;
        this.mContext = context.getApplicationContext();
    }

    View getView() {
        return this.mView;
    }

    void setPhoto(boolean photo) {
        this.isPhoto = photo;
    }

    private static class LazyHolder {
        /**
         * Holder idiom: the instance is created when getInstance first loads this class.
         */
        private static DRManager INSTANCE = new DRManager();
    }
}
