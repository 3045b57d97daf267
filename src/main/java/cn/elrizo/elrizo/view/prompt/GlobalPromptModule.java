/*
 * Shows one message banner over the current React Native activity when JavaScript asks, then
 * removes it after five seconds or on an upward swipe. showGlobalPrompt does all view work on the
 * UI thread: it adds the inflated layout on top of the activity content and reports to the JS
 * callback. The timer and the swipe both go through hide, which plays the exit animation and then
 * detaches the view. The shared isShow flag blocks new prompts while one is attached, and only the
 * end of an exit animation clears it.
 */
package cn.elrizo.elrizo.view.prompt;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.utils.LogUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class GlobalPromptModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Read on the bridge thread in showGlobalPrompt and written on the UI thread; true from the
     * moment a prompt is attached until its exit animation finishes.
     */
    private boolean isShow;
    /**
     * Raw screen Y of the last ACTION_DOWN on the prompt, the point from which upward movement is
     * measured.
     */
    private float   touchStartY;

    public GlobalPromptModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public void initialize() {
        super.initialize();
        // Paired with the removal in onCatalystInstanceDestroy; both listener callbacks below are
        // empty.
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        getReactApplicationContext().removeActivityEventListener(this);
        super.onCatalystInstanceDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }


    @ReactMethod
    public void showGlobalPrompt(final String prompt, final Callback successCall) {
        final Activity currentActivity = getCurrentActivity();

        // With no activity, or with a prompt already on screen, the call ends without invoking the
        // callback, so JS gets no answer.
        if (currentActivity == null) {
            return;
        }
        if (isShow) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, where isShow is set, so a second call queued
                // before the first prompt was attached is dropped too.
                if (isShow) {
                    return;
                }

                try {
                    // a failure while building the prompt is only logged; success is still reported
                    try {
                        // Inflated without a parent, then attached with addContentView at full
                        // width and its own height, above the activity's existing content.
                        final View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.layout_global_prompt, null, false);
                        TextView promptText = view.findViewById(R.id.global_prompt_text);
                        // A null or empty prompt keeps whatever text the layout defines.
                        if (!TextUtils.isEmpty(prompt)) {
                            promptText.setText(prompt);
                        }

                        getCurrentActivity().addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        view.startAnimation(AnimationUtils.loadAnimation(getCurrentActivity(), R.anim.screenshot_in));
                        // Tag 0 lets hide proceed, since hide skips a view whose tag reads as 8.
                        view.setTag(0);  //设置消失的tag
                        isShow = true;
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hide(view);
                            }
                        }, 5000);

                        view.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    touchStartY = event.getRawY();
                                    LogUtils.yuanLog("yyy==" + touchStartY);
                                }
                                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                    LogUtils.yuanLog("getRawY - y ==" + (event.getRawY() - touchStartY));
                                    // Dismisses once the finger is more than 50 px above where it
                                    // went down. For example, down at raw Y 300 and a move to 240
                                    // gives 60, so the prompt hides; downward moves give a
                                    // negative value.
                                    if (touchStartY - event.getRawY() > 50) {
                                        hide(view);
                                        return true;
                                    }
                                }
                                // Returning true for ACTION_DOWN is what makes Android deliver the
                                // later move events to this listener.
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached whether or not the inner block succeeded. If successCall is null
                    // this throws, the outer catch logs it, and its null check skips the false
                    // report.
                    successCall.invoke(true);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (successCall != null) {
                        successCall.invoke(false);
                    }
                }

            }
        });

    }


    private void hide(final View view) {

        try {
            // The tag is parsed from its string form; a non-numeric tag throws, the outer catch
            // only logs it, and the view stays shown.
            if (view.getTag() != null && Integer.valueOf(view.getTag() + "") == 8) {
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(getCurrentActivity(), R.anim.screenshot_out);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Cleared before removal, so a new prompt can be requested as soon as the
                        // exit animation ends.
                        isShow = false;
                        view.setVisibility(View.GONE);
                        view.clearAnimation();

                        if (view != null && view.getParent() != null) {
                            // This Handler is created in onAnimationEnd on the UI thread, so the
                            // removal runs there too, after this animation callback has returned
                            // rather than inside it.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (view != null && view.getParent() != null) {
                                            ((ViewGroup) view.getParent()).removeView(view);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "TNWGlobalPrompt";
    }
}
