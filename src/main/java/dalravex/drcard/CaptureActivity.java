/*
 * Runs a landscape camera preview for card scanning and hands each decoded result to the DRManager
 * singleton. onCreate checks for a camera, builds the layout (the manager's custom view or a
 * ViewfinderView), and warns when the recognition dictionary is not initialised; without a camera
 * it only shows an exit popup. onResume or surfaceCreated opens the camera through initCamera,
 * which creates the CaptureActivityHandler that drives decoding and calls back into handleDecode.
 * Photo mode closes the camera and hands over to DRPhoto; onActivityResult and didFinishPhotoRec
 * bring the preview back.
 */
package dalravex.drcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.DictManager;
import dalravex.exocrengine.EXDRCardResult;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback{
    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Static initialisers run in order, so REQUEST_DATA_ENTRY receives 10 and the counter is left
     * at 11.
     */
    private static int uniqueOMatic = 10;

    public static final int DR_RETURN_RESULT = 350;
    public static final String DR_FINAL_RESULT = "dalravex.drcard.finalResult";
    public static final String DR_RECO_RESULT = "dalravex.drcard.recoResult";
    public static final String DR_EDITED = "dalravex.drcard.edited";
    public static final String EXTRA_SCAN_RESULT = "dalravex.drcard.scanResult";
    /**
     * The only request code that onActivityResult acts on; a RESULT_OK with any other code is
     * ignored.
     */
    public static final int PHOTO_DR = 4135;

    private static final int REQUEST_DATA_ENTRY = uniqueOMatic++;
    private static final int MSG_POPUP = 1001;
    public int MY_SCAN_REQUEST_CODE_DR = 0x69;
    /**
     * Last result CheckIsEqual compared against; a touch sets it back to null so the next result
     * counts as new.
     */
    private EXDRCardResult cardlast = null;
    private EXDRCardResult cardRest = null;
    private int time;
    /**
     * Non-null only between a successful initCamera and onPause or onPhotoBtnClickDR, which is why
     * every caller checks it for null first.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Lets onResume open the camera at once when the preview surface still exists, instead of
     * waiting for surfaceCreated.
     */
    private boolean hasSurface;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;

    private Button photoBtn;
    private TextView txtResult;
    private Bitmap logo;
    //拍照
    private DRPhoto drPhoto;
    /**
     * True while a photo is being picked; onResume and surfaceCreated check it so they do not
     * reopen the camera during that time.
     */
    private boolean bPhotoReco;
    //是否打开灯
    boolean bLight;

    private DRManager manager;
    //判断是否支持摄像头
    private boolean bCamera;

    //上层布局
    private FrameLayout mainLayout;
    //自定义布局对象
    private View view;
    //识别结果图像
    public static Bitmap DRCardFullImage = null;

    private PopupWindow popupWindow;

    //资源文件目录
    private final String RESOURCEFILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/exidcard/";
    //字典文件路径
    private final String DICTPATH = "/data/data/com.exidcard";

    /**
     * Shows the no-camera popup on the main thread. showAtLocation needs the anchor view attached
     * to a window, which is not yet the case during onCreate, so onCreate posts MSG_POPUP after a
     * 100 ms delay.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_POPUP) {

                int id = ViewUtil.getResourseIdByName(DRManager.getPackageName(), "layout", "popupview");
                View view = getLayoutInflater().inflate(id, null);

                Button yesButton = (Button) view.findViewById(ViewUtil.getResourseIdByName(DRManager.getPackageName(), "id", "okButton"));
                yesButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The popup's only button ends the scan as a failure.
                        popupWindow.dismiss();
                        manager.setSuccess(false);
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Passing true makes the popup focusable, so it takes input ahead of the activity
                // beneath it.
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popupWindow.setTouchable(true);
                int id_layout = ViewUtil.getResourseIdByName(DRManager.getPackageName(), "id", "DRpreview_view");
                popupWindow.showAtLocation((View) findViewById(id_layout), Gravity.CENTER, 0, 0);
            }
        }
    };

    /**
     * Plays the system click sound when the shutter fires; it is handed out through
     * getShutterCallback.
     */
    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {



        public void onShutter() {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every ViewUtil resource lookup in this file depends on this package name, so it falls
        // back to the application's own name when no caller has set one.
        if (DRManager.getPackageName() == null){
            DRManager.setPackageName(getApplicationContext().getPackageName());
        }

        manager = DRManager.getInstance();
        // Registers this activity with the manager, which later calls finish, getHandler and
        // onPhotoBtnClickDR on it.
        manager.setmContext(this);
        // Opens and releases the camera once; the result chooses between the preview path and the
        // popup path.
        bCamera = hardwareSupportCheck();

        // This must run before any CameraManager.get() call in onResume, onPause or the touch
        // handler.
        CameraManager.init(getApplication());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (Build.VERSION.SDK_INT >= 19){
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        int id_layout = ViewUtil.getResourseIdByName(DRManager.getPackageName(), "layout", "drpreview");
        setContentView(id_layout);
        checkVersion();
        if (bCamera){
            //储存预览的扫描框对象
            viewfinderView = new ViewfinderView(this, null);
            viewfinderView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.
                            MATCH_PARENT, ViewGroup.LayoutParams.
                            MATCH_PARENT));
            int idLayout = ViewUtil.getResourseIdByName(DRManager.getPackageName(), "id", "fl_id");
            mainLayout = (FrameLayout) findViewById(idLayout);

            // A custom view from the manager replaces the viewfinder on screen. viewfinderView is
            // still created and given the activity and logo, because getViewfinderView returns it
            // in either case.
            view = DRManager.getInstance().getView();
            if (view != null) {
                view.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.
                                MATCH_PARENT, ViewGroup.LayoutParams.
                                MATCH_PARENT));
                mainLayout.addView(view);
            } else {
                mainLayout.addView(viewfinderView);

            }

            viewfinderView.setActivity(this);
            hasSurface = false;
            time = 0;

            /**
             * If the resource cannot be found, the logo is null.
             */

            int idLogo = ViewUtil.getResourseIdByName(DRManager.getPackageName(), "drawable", "yidaoboshi");
            logo = BitmapFactory.decodeResource(getResources(), idLogo);
            viewfinderView.setLogo(logo);

            //拍照
            bPhotoReco = false;
            bLight = false;

            //识别核心初始化检查
            if(!DictManager.hasInit()){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示").setMessage("识别核心初始化失败，请检查授权并重试").setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        manager.setSuccess(false);
                        finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).create().show();
            }
        }else {
            // No camera: the popup is the only way out, and its button reports failure.
            Runnable runnable = new Runnable() {
                public void run() {
                    mHandler.obtainMessage(MSG_POPUP).sendToTarget();
                }
            };
            mHandler.postDelayed(runnable, 100);
        }

    }



    /**
     * Takes the second ';'-separated part of the SDK version string and parses its characters at
     * offsets 5 to 14 as yyyy-MM-dd. It can then show a dialog with the expiry date, or hide the
     * version label. The string must contain a ';' and its second part must be at least 15
     * characters long, otherwise split or substring throws.
     */
    private void checkVersion() {
        TextView txt = (TextView) findViewById(ViewUtil.getResourseIdByName(DRManager.getPackageName(), "id", "version_tv_id"));

        String version = EngineManager.getInstance().getSDKVersion();
        Log.i("version", "version:" + version.split(";")[1].substring(5, 15));
        version = version.split(";")[1].substring(5, 15);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date end = null;
        try {
            startDate = dateFormat.parse(version);
            end = new Date();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When this holds, an expiry dialog may appear. Otherwise the else branch hides the
        // version label.
        if(startDate.getTime() - end.getTime() < 2206843392l || !"".equals("")){
            try {
                Date endDate = dateFormat.parse("");
                long time = Math.min(startDate.getTime(), endDate.getTime());
                Date overDate = new Date(time);
                // The dialog appears only when the chosen date is at most 604800000 ms after the
                // current time.
                if((time - end.getTime()) <= 604800000){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示：\n");
                    builder.setMessage("测试版将于" + dateFormat.format(overDate) + "过期");
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (ParseException e) {
                // If the second date fails to parse, the parsed SDK date is used alone, with the
                // same dialog rule.
                long time = startDate.getTime();
                Date overDate = new Date(time);
                if((time - end.getTime()) <= 604800000){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示：\n");
                    builder.setMessage("测试版将于" + dateFormat.format(overDate) + "过期");
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        } else {
            txt.setVisibility(View.GONE);
        }
    }

    /**
     * Camera.open throws when the camera is busy or unavailable, and returns null when there is no
     * back-facing camera; either case yields false. An opened camera is released at once so
     * openDriver can acquire it later. Unlike DRManager's check, this one does not write back the
     * parameters.
     */
    public static boolean hardwareSupportCheck() {
        Camera camera = null;
        boolean hardwareCheck = true;
        try {
            camera = Camera.open();
        } catch (java.lang.RuntimeException e) {
            hardwareCheck = false;
        }
        if (camera == null) {
            return false;
        } else if (hardwareCheck) {
            camera.release();
            camera = null;
        }
        return hardwareCheck;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Skipped on the no-camera path and while a photo is being picked.
        if (bCamera && !bPhotoReco){
            SurfaceView surfaceView = (SurfaceView) findViewById(ViewUtil.getResourseIdByName(DRManager.getPackageName(), "id", "DRpreview_view"));

            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // If the surface survived the pause, the camera can be opened now. Otherwise this
            // activity waits for surfaceCreated.
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            // The beep is enabled only when the ringer is in normal mode; silent or vibrate turns
            // it off.
            playBeep = true;
            AudioManager audioService = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            if(audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }

            initBeepSound();
            vibrate = true;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the driver closes, so decoding does not keep
        // running against a released camera.
        if(handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }


    /**
     * On IOException, a dialog offers exit as a failure. On RuntimeException, it returns silently
     * and handler stays null, so the shot and touch actions do nothing until the camera opens.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {

            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("摄像头获取失败");
            builder.setMessage("请重试");
            builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    manager.setSuccess(false);
                    finish();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        } catch (RuntimeException e) {
            return;
        }
        // An existing handler is kept, so a repeated call does not create a second one.
        if(handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Ignored in photo mode. hasSurface is set first so a later onResume can open the camera
        // directly.
        if (!hasSurface && !bPhotoReco) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    /**
     * Only clears the flag; the camera itself is closed in onPause.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Null input returns at once without touching any state.
     */
    public void handleDecode(final EXDRCardResult rawresult) {

        if(rawresult == null)
            return;
        if(DRCardFullImage != null && !DRCardFullImage.isRecycled())
            DRCardFullImage.recycle();
        DRCardFullImage = rawresult.stdCardIm;
        manager.setSuccess(true);
        manager.setResult(rawresult);
        // Depending on the callback type and photo mode, the manager either reports and resumes
        // scanning or finishes this activity.
        manager.onCardDectected();

    }

    /**
     * Built only once and only when the beep is enabled. An IOException leaves mediaPlayer null,
     * so no sound plays later.
     */
    private void initBeepSound() {
        if(playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            int id_beep = ViewUtil.getResourseIdByName(DRManager.getPackageName(), "raw", "beep");
            AssetFileDescriptor file = getResources().openRawResourceFd(id_beep);

            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Sound plays only if the beep is enabled and the player was prepared; vibration depends
        // only on the vibrate flag.
        if(playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if(vibrate) {
            Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    //响铃
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // Rewinds so the next start() plays the beep from the beginning.
            mp.seekTo(0);
        }
    };

    //触屏对焦
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touch to refocus: on finger lift, cardlast is cleared and autofocus restarts. Lifts in
        // the top-right zone are ignored; with a 1920x1080 resolution, x > 1536 and y < 270 return
        // false. Below API 14 it always returns false, and any NullPointerException on this path
        // also returns false.
        try{
            if (Build.VERSION.SDK_INT < 14)
                return false;
            if (bCamera){
                float x = event.getX();
                float y = event.getY();
                Point point = CameraManager.get().getResolution();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x > point.x * 8 / 10 && y < point.y / 4) {
                        return false;
                    }
                    handleDecode(null);
                    cardlast = null;

                    if (handler != null) {
                        handler.restartAutoFocus();
                    }
                    return true;
                }
            }
        } catch (java.lang.NullPointerException e){}

        return false;
    }

    public void SetRecoResult(EXDRCardResult card){
        cardRest = card;
    }

    /**
     * The first call after a reset stores the card and returns false. Later calls return true only
     * when all nine text fields equal the stored card's. Otherwise the new card replaces the
     * stored one. The stored card's fields must be non-null, because equals is called on them.
     */
    public boolean CheckIsEqual(EXDRCardResult card){
        if(cardlast == null){
            cardlast = card;
            return false;
        }else {
            if(cardlast.szName.equals(card.szName) && cardlast.szSex.equals(card.szSex) && cardlast.szNation.equals(card.szNation)&& cardlast.szCardID.equals(card.szCardID)&&
               cardlast.szAddress.equals(card.szAddress)&& cardlast.szBirth.equals(card.szBirth)&& cardlast.szIssue.equals(card.szIssue)&&
               cardlast.szClass.equals(card.szClass)&& cardlast.szValid.equals(card.szValid)){
                return true;
            }else{
                cardlast = card;
                return false;
            }
        }
    }

    public Camera.ShutterCallback getShutterCallback() {
        return shutterCallback;
    }

    public void OnFlashBtnClick(View view) {
        // bLight mirrors the last toggle made here; it is not read back from the camera.
        if (bLight){
            CameraManager.get().disableFlashlight();
            bLight = false;
        }else {
            CameraManager.get().enableFlashlight();
            bLight = true;
        }
    }

    public void OnShotBtnClick(View view){
        handleDecode(null);
        // No handler while the camera failed to open or photo mode holds it closed.
        if (handler != null) {
            handler.takePicture();
        }
    }

    /**
     * Marks photo mode in the manager, so the next onCardDectected finishes this activity. The
     * handler and camera are released before DRPhoto opens the picker.
     */
    public void onPhotoBtnClickDR(){
        manager.setPhoto(true);
        bPhotoReco = true;
        if(handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        Log.d(TAG, "DR photo");
        drPhoto = new DRPhoto(this);
        this.drPhoto.openPhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancel with any request code restores the preview. drPhoto is set only by
        // onPhotoBtnClickDR, so a PHOTO_DR result assumes that method ran first.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_DR:
                    Log.d(TAG, "DR received data");
                    drPhoto.photoRec(intent);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            didFinishPhotoRec();
        }
    }

    /**
     * Repeats the preview part of onResume, without the bCamera check, after photo mode ends.
     */
    public void didFinishPhotoRec(){
        bPhotoReco = false;
        SurfaceView surfaceView = (SurfaceView) findViewById(ViewUtil.getResourseIdByName(DRManager.getPackageName(), "id", "DRpreview_view"));

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        playBeep = true;
        AudioManager audioService = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if(audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view comes from the singleton manager and may be added again by a later activity. A
        // View can have only one parent, so it is detached here.
        if (view != null){
            mainLayout.removeView(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports failure with an empty result before finishing. super.onKeyDown still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EXDRCardResult result = new EXDRCardResult();
            manager.setSuccess(false);
            manager.setResult(result);
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {

    }
}
