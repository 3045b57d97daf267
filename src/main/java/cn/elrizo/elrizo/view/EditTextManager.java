/*
 * Exposes an RTCEditText to React Native as the native component RCTEditText and maps the JS props
 * hideKeyboard, value and maxLength onto it. createViewInstance builds a padded, white,
 * single-line field. setMaxLength stores the length on the field and installs a matching length
 * filter, and setValue reads that stored length before it replaces the text. With hideKeyboard on,
 * focus and taps keep the soft keyboard hidden and send topFocus events that carry the cursor
 * position. The exported event map delivers those events to JS as onFocus.
 */
package cn.elrizo.elrizo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Map;

public class EditTextManager extends SimpleViewManager<EditText> {
    @ReactProp(name = "hideKeyboard", defaultBoolean = true)
    public void setHideKeyboard(final RTCEditText reactEditText, boolean hideKeyboard) {
        // When the prop is false, this method attaches no listener.
        if (hideKeyboard) {
            // A view holds only one focus listener, so this replaces the one RTCEditText installed
            // on itself, which reported every change. After this, only focus gains are reported,
            // and each one includes the cursor position.
            reactEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, final boolean hasFocus) {
                    if (hasFocus) {
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) reactEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(reactEditText.getWindowToken(), 0);
                            }
                        });
                        WritableMap event = Arguments.createMap();
                        event.putBoolean("hasFocus", hasFocus);
                        event.putInt("selection", reactEditText.getSelectionStart());
                        ((ReactContext) reactEditText.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(reactEditText.getId(), "topFocus", event);
                    }
                }
            });
            reactEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) reactEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(reactEditText.getWindowToken(), 0);
                            // A tap on a field that already has focus causes no focus change. This
                            // branch re-sends topFocus so that JS still gets the cursor position
                            // after the tap.
                            if (reactEditText.isFocused()) {
                                WritableMap event = Arguments.createMap();
                                event.putBoolean("hasFocus", true);
                                event.putInt("selection", reactEditText.getSelectionStart());
                                ((ReactContext) reactEditText.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(reactEditText.getId(), "topFocus", event);
                            }
                        }
                    });
                    // Records the click with the SensorsData analytics helper after the keyboard
                    // work has been queued.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @ReactProp(name = "value")
    public void setValue(RTCEditText editText, @Nullable String text) {
        // The text is replaced only while the current text is no longer than this field's
        // maxLength. The cursor is then moved to the end of the new text.
        if (editText.getText().length() <= editText.maxLength) {
            // setText runs through the LengthFilter that setMaxLength installs. With maxLength 20,
            // a 25-character value is cut to its first 20 characters.
            editText.setText(text);
            editText.setSelection(editText.getText().length()); //设置光标位置
        }
    }

    @ReactProp(name = "maxLength", defaultInt = 20)
    public void setMaxLength(RTCEditText editText, int length) {
        // Stored for setValue's guard. Filters only act on edits, so existing text is not
        // shortened. If the field holds 15 characters and maxLength then becomes 10, setValue
        // skips new values until the text is 10 characters or fewer.
        editText.maxLength = length;
        // setFilters replaces any filters installed earlier rather than adding to them.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public String getName() {
        return "RCTEditText";
    }

    @Override
    protected EditText createViewInstance(final ThemedReactContext context) {
        final RTCEditText editText = new RTCEditText(context);
        // The horizontal padding comes from DisplayUtil.dip2px for 10f, and the top and bottom
        // padding are zero.
        int paddingLeft = DisplayUtil.dip2px(context, 10f);
        editText.setPadding(paddingLeft, 0, paddingLeft, 0);
        editText.setBackgroundColor(Color.WHITE);
        editText.setSingleLine();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the compound drawables once the text becomes empty, whether it was
                // deleted by the user or set to an empty value.
                if (editable == null || editable.length() <= 0) {
                    editText.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        return editText;
    }

    @javax.annotation.Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name topFocus, used by the focus and click listeners, to the JS
        // prop onFocus.
        return MapBuilder.<String, Object>builder().put("topFocus", MapBuilder.of("registrationName", "onFocus"))
                .build();
    }
}
