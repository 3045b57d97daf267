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
 * An EditText that reports focus changes to JS as topFocus events. It is registered with the
 * context's lifecycle listeners while it is attached to a window.
 */
public class RTCEditText extends EditText implements LifecycleEventListener, View.OnFocusChangeListener {
    /**
     * The maxLength last set on this field.
     */
    int maxLength;

    public RTCEditText(ThemedReactContext context) {
        super(context);
        context.addLifecycleEventListener(this);
        setOnFocusChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((ReactContext) getContext()).addLifecycleEventListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ((ReactContext) getContext()).removeLifecycleEventListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View view, final boolean hasFocus) {
        // Every change sends hasFocus, the first focus gain included, and focus loss too.
        WritableMap event = Arguments.createMap();
        event.putBoolean("hasFocus", hasFocus);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topFocus", event);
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
