/*
 * Exposes an Android WebView to React Native. The url prop loads a page, while the hideKeyboard
 * and maxLength props are accepted but have no effect. The manager reports the component name
 * RCTEditText and the topFocus-to-onFocus event mapping. The static setUrlCookie method writes
 * cookies for a URL independently of any view.
 */
package cn.elrizo.elrizo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.util.Map;

public class WebViewManager extends SimpleViewManager<WebView> {
    private int maxLength;

    @ReactProp(name = "hideKeyboard", defaultBoolean = true)
    public void setHideKeyboard(final WebView webView, boolean hideKeyboard) {
    }

    @ReactProp(name = "url")
    @ReactPropGroup(names = {})
    public void setUrl(WebView webView, @Nullable String url) {
        // Runs each time the url prop changes, and each run starts a new page load in the same
        // WebView.
        webView.loadUrl(url);
    }

    @ReactProp(name = "maxLength", defaultInt = 20)
    public void setMaxLength(WebView webView, int length) {

    }

    @Override
    public String getName() {
        return "RCTEditText";
    }

    @Override
    protected WebView createViewInstance(final ThemedReactContext context) {
        return new WebView(context);
    }

    /**
     * Synchronized on the class, so concurrent callers write cookies one at a time. It stores the
     * caller's params, then a fixed domain string and a fixed path string, each as a separate
     * setCookie call for the same URL, and then syncs. Any exception is printed and not rethrown.
     */
    public static synchronized void setUrlCookie(Context context, String url, String params) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setCookie(url, params);
            // 添加公共 cookie
            cm.setCookie(url, "domain=.app.example");
            cm.setCookie(url, "path=/");
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @javax.annotation.Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder().put("topFocus", MapBuilder.of("registrationName", "onFocus"))
                .build();
    }
}
