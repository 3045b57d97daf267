package cn.elrizo.elrizo.view;

import android.view.View;
import android.widget.EditText;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * An EditText that reports focus changes to JS as topFocus events.
 */
public class RTCEditText extends EditText implements LifecycleEventListener, View.OnFocusChangeListener {
    public RTCEditText(ThemedReactContext context) {
        super(context);
        context.addLifecycleEventListener(this);
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View view, final boolean hasFocus) {
        // The first focus change only installs the reporting listener and sends nothing itself.
        // Later changes send hasFocus, and they also report focus loss.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                WritableMap event = Arguments.createMap();
                event.putBoolean("hasFocus", hasFocus);
                ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topFocus", event);
            }
        });
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

}
