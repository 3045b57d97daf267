/*
 * Exposes fingerprint checks to JavaScript as a React Native native module. checkCanAuth resolves
 * a promise with whether the device can authenticate. authenticate starts a scan whose outcome is
 * pushed to JavaScript as "fingerPrintResult" device events rather than through the promise. One
 * CancellationSignal field is shared between authenticate and dismiss, so dismiss stops the scan
 * in progress and the next authenticate call replaces the spent signal with a fresh one. Each
 * callback also closes the dialog field when it is set.
 */
package cn.elrizo.elrizo.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FingerPrintModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    /**
     * Obtained once from the application context in the constructor and reused for both the
     * capability check and every scan.
     */
    private FingerprintManagerCompat fingerprintManagerCompat;

    /**
     * Set only by showDialog on the UI thread; the authentication callbacks dismiss it when it is
     * non-null.
     */
    private AlertDialog dialog;

    /**
     * Passed into each scan so dismiss can stop it; a canceled signal stays canceled, which is why
     * authenticate swaps in a new instance.
     */
    private CancellationSignal cancellationSignal;

    public FingerPrintModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        fingerprintManagerCompat = FingerprintManagerCompat.from(reactContext);
        cancellationSignal = new CancellationSignal();
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    /**
     * Resolves with a map whose "result" is true only when fingerprint hardware exists and at
     * least one fingerprint is enrolled; a device with hardware but no enrolled fingers gets
     * false.
     */
    @ReactMethod
    public void checkCanAuth(Promise promise) {
        boolean result = false;
        if (fingerprintManagerCompat.isHardwareDetected() && fingerprintManagerCompat.hasEnrolledFingerprints()) {
            result = true;
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("result",result);
        promise.resolve(writableMap);
    }

    /**
     * The scan runs with no crypto object, flags 0 and a null handler. Results reach JavaScript
     * only through sendEvent, so listeners must subscribe to "fingerPrintResult" before calling
     * this.
     */
    @ReactMethod
    public void authenticate(final Promise promise) {
        // Reuse the existing signal unless dismiss has canceled it, because a canceled signal
        // would end the new scan at once.
        if (cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }
        fingerprintManagerCompat.authenticate(null, 0, cancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        super.onAuthenticationError(errMsgId, errString);
                        WritableMap map = Arguments.createMap();
                        map.putBoolean("result",false);
                        map.putBoolean("isReject",true);
                        sendEvent(reactContext,"fingerPrintResult",map);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        WritableMap map = Arguments.createMap();
                        map.putBoolean("result",false);
                        map.putBoolean("isReject",false);
                        sendEvent(reactContext,"fingerPrintResult",map);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        WritableMap map = Arguments.createMap();
                        map.putBoolean("result",true);
                        sendEvent(reactContext,"fingerPrintResult",map);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                }, null);
    }

    /**
     * Emits through the RCTDeviceEventEmitter JS module, so the map reaches JavaScript listeners
     * registered under eventName; params may be null.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Cancels the shared signal so an active scan stops; authenticate later creates a new signal
     * in its place.
     */
    @ReactMethod
    public void dismiss() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Builds and shows the alert on the UI thread, storing it in the dialog field so the scan
     * callbacks can close it.
     */
    private void showDialog() {

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 1.得到最外层的Activity,必须是当前显示着得Activity
                Activity mCurrentActivity = FingerPrintModule.this.getCurrentActivity();

                // 2.判断mCurrentActivity
                if (mCurrentActivity == null) {
                    // Thrown inside the UI-thread runnable, so it surfaces on that thread rather
                    // than to any JavaScript caller.
                    throw new JSApplicationIllegalArgumentException(
                            "Tried to open a Alert view while not attached to an Activity");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
                builder.setMessage("指纹识别");
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog is the clicked DialogInterface parameter, which shadows the
                        // field of the same name.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                dialog = builder.show();
            }
        });

    }

    /**
     * JavaScript reaches this module as NativeModules.FingerPrintAndroid.
     */
    @Override
    public String getName() {
        return "FingerPrintAndroid";
    }
}
