/*
 * Exposes screenshot detection to JavaScript under the module name TNWScreenshot.
 * startScreenshotListener gives ScreenshotListenManager a callback on the UI thread, and each
 * reported image path inflates a thumbnail popup laid over the top of the current activity. The
 * popup closes in one of two ways. A tap on either of its buttons emits the path as a device event
 * and removes the popup at once. Otherwise hide, run by a five-second timer or an upward swipe,
 * animates it out. The view tag links the two paths: a button sets it to 8 so that any later hide
 * call does nothing.
 */
package cn.elrizo.elrizo.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.elrizo.elrizo.R;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.elrizo.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;

public class ScreenshotModule extends ReactContextBaseJavaModule implements ActivityEventListener {


    /**
     * Request code handed to EditImageActivity; onActivityResult below is empty, so results
     * carrying this code are not acted on here.
     */
    public static final int SCREEN_SHOT_EDIT_CODE =9;
    public ScreenshotModule(ReactApplicationContext reactContext) {
        super(reactContext);



    }


    @Override
    public void initialize() {
        super.initialize();
        // Paired with the removal in onCatalystInstanceDestroy so the module stops receiving
        // activity events once the React instance is torn down.
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        getReactApplicationContext().removeActivityEventListener(this);
        super.onCatalystInstanceDestroy();
    }


    @ReactMethod
    public void startScreenshotListener() {
        // With no foreground activity there is nothing to attach popups to, so the call silently
        // does nothing.
        if (getCurrentActivity() == null) {
            return;
        }
        // React methods are invoked off the main thread, while inflating and adding views must
        // happen on the UI thread.
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ScreenshotListenManager manager = ScreenshotListenManager.newInstance(getCurrentActivity());

                    /**
                     *在获取到截屏时弹出对应View
                     */
                    manager.setListener(
                            new ScreenshotListenManager.OnScreenShotListener() {

                                @Override
                                public void onShot(final String imagePath) {

                                    try {
                                        // Inflated without a root, so its layout params come only
                                        // from the addContentView call below.
                                        final View screenshotView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.layout_screenshot, null, false);

                                        // Top padding equals the status bar height (0 if the
                                        // system dimen is missing), keeping the thumbnail below
                                        // the status bar.
                                        screenshotView.setPadding(0, getStatusBarHeight(getCurrentActivity()), 0, 0);

                                        ImageView screenshotImg = (ImageView) screenshotView.findViewById(R.id.screenshot_img);
                                        // decodeFile returns null if the file cannot be decoded,
                                        // which leaves the ImageView empty rather than failing.
                                        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                                        screenshotImg.setImageBitmap(bmp);

                                        // Full width, content height, layered over the activity's
                                        // existing content rather than replacing it.
                                        getCurrentActivity().addContentView(screenshotView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                        Animation in = AnimationUtils.loadAnimation(getCurrentActivity(), R.anim.screenshot_in);

                                        screenshotView.startAnimation(in);
                                        // Tag 0 marks the popup as still open; hide checks for 8
                                        // to know a button already dismissed it.
                                        screenshotView.setTag(0);
                                        screenshotView.findViewById(R.id.screenshot_btn).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View view) {
                                                try {
                                                    // Set before removal so the pending five-second hide
                                                    // finds 8 and skips animating a detached view.
                                                    screenshotView.setTag(8);
                                                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("Screenshot_imagePath", imagePath);
                                                    // If the view has no parent by now, the cast below
                                                    // throws and the catch swallows it, but the event
                                                    // has already been emitted.
                                                    screenshotView.setVisibility(View.GONE);
                                                    ((ViewGroup) screenshotView.getParent()).removeView(screenshotView);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                            }
                                        });
                                        screenshotView.findViewById(R.id.screenshot_edit_btn).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View view) {
                                                try {
                                                    screenshotView.setTag(8);
                                                    // JavaScript is notified even when imagePath is
                                                    // empty; only the editor launch below depends on a
                                                    // non-empty path.
                                                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("Screenshot_edit_imagePath", imagePath);
                                                    screenshotView.setVisibility(View.GONE);
                                                    ((ViewGroup) screenshotView.getParent()).removeView(screenshotView);
                                                    if (!TextUtils.isEmpty(imagePath)) {
                                                        // The edited copy keeps the original file name under
                                                        // elrizo/screenshot on external storage, e.g.
                                                        // ".../Screenshots/a.png" becomes
                                                        // ".../elrizo/screenshot/a.png".
                                                        File fileoutPut = new File(Environment.getExternalStorageDirectory().getPath() + "/elrizo/screenshot/"+new File(imagePath).getName());
                                                        EditImageActivity.start(getCurrentActivity(),
                                                                imagePath, fileoutPut.getAbsolutePath(), SCREEN_SHOT_EDIT_CODE);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                            }
                                        });
                                        // Auto-dismiss timer; it still fires after a button tap,
                                        // which is why hide checks the tag first.
                                        screenshotView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                hide(screenshotView);
                                            }
                                        }, 5000);

                                        // Swipe-to-dismiss: a drag that moves the finger more than
                                        // 50 pixels upward from where it went down hides the
                                        // popup.
                                        screenshotView.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                    // Recorded in a field shared by every popup, so the
                                                    // most recent ACTION_DOWN on any popup sets the
                                                    // baseline.
                                                    startY = event.getRawY();
                                                }
                                                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                                    // Raw screen coordinates; e.g. down at y=600 and a
                                                    // move to y=540 gives 600-540=60 > 50, so the popup
                                                    // hides, while a move to 560 (40) does not.
                                                    if (startY - event.getRawY() > 50) {
                                                        hide(screenshotView);
                                                        return true;
                                                    }
                                                }
                                                // Consumes every touch on the popup body so it never
                                                // falls through to the activity views underneath.
                                                return true;
                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });


                    manager.startListen();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Y position of the last ACTION_DOWN, read by the swipe test in the touch listener.
     */
    private float startY;
    private void hide(final View screenshotView) {
        try {
            // The tag is converted through a string; a non-numeric tag would throw here and be
            // caught below, leaving the popup as is.
            if(screenshotView.getTag()!=null&&Integer.valueOf("" + screenshotView.getTag())==8){
                return;
            }

            // A second call (timer plus swipe) starts the out animation again, since hide itself
            // never sets the tag.
            final Animation out = AnimationUtils.loadAnimation(getCurrentActivity(), R.anim.screenshot_out);
            screenshotView.startAnimation(out);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        screenshotView.setVisibility(View.GONE);
                        screenshotView.clearAnimation();

                        // The view is only detached from its parent after the out animation ends,
                        // so the exit is visible.
                        if (screenshotView != null && screenshotView.getParent() != null) {
                            // Removal is posted to a later message instead of being done inside
                            // the animation callback, which runs while the view tree is being
                            // drawn.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Checked again because a button tap may have detached the
                                        // view before this message runs.
                                        if (screenshotView != null && screenshotView.getParent() != null) {
                                            ((ViewGroup) screenshotView.getParent()).removeView(screenshotView);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    private int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        // Looks up the platform's status_bar_height dimen by name; a result of 0 means it was not
        // found and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    @ReactMethod
    public void stopScreenshotListener() {
        try {
            if (getCurrentActivity() == null) {
                return;
            }
            // Runs on the UI thread for the same reason as startScreenshotListener.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        ScreenshotListenManager manager =
                                ScreenshotListenManager.newInstance(getCurrentActivity());
                        // Stops listening on whatever manager newInstance returns for the current
                        // activity.
                        manager.stopListen();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getName() {
        // Name under which JavaScript looks up this module in NativeModules.
        return "TNWScreenshot";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
