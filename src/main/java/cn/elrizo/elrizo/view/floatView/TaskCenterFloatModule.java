/*
 * Native module RCTTaskCenterFloat that lets JS show and hide a single floating
 * TaskCenterFloatView. show creates the view from the current activity on first use and reuses it
 * afterwards, passing the device event emitter so that taps reach JS. hide removes the view if one
 * exists. Exceptions are printed and never reach JS.
 */
package cn.elrizo.elrizo.view.floatView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class TaskCenterFloatModule extends ReactContextBaseJavaModule {

    private TaskCenterFloatView taskCenterFloatView;

    public TaskCenterFloatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTTaskCenterFloat";
    }

    @ReactMethod
    public void show(String title) {
        try {
            // Without a current activity, no view is created and nothing is shown.
            if (getCurrentActivity() == null) return;
            if (taskCenterFloatView == null) {

                taskCenterFloatView = new TaskCenterFloatView(getCurrentActivity());
            }
            taskCenterFloatView.show(getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class), title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void hide() {
        try {
            if (taskCenterFloatView != null) {
                taskCenterFloatView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
