/*
 * Shows an in-app web page inside a WebView with JavaScript and wide-viewport layout turned on.
 * The page address depends on the configured environment. Back navigation goes through the page's
 * own history first: the title-bar back area and the hardware back key both step back a page while
 * the WebView can go back, and leave the activity only once it cannot.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.ContextConfig;
import cn.elrizo.elrizo.base.BaseActivity;

public class KnowUsActivity extends BaseActivity{
	
	private WebView webView;
	
	private WebSettings webSettings;
	
	private String url;
	
	private KeyEvent lastKeyEvent;
	
	private TextView titleView2;

	@Override
	protected final void findCommonViews() {
		super.findCommonViews();
		titleView.setText(R.string.about_us_title);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		
		titleView2 = (TextView) findViewById(R.id.nominetTitle);
		titleView2.setVisibility(View.VISIBLE);
		titleView2.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.knowus_webview);
	}
	
	
	
	@Override 
	public void onClick(View view) {
	    if (view.getId() == R.id.common_back_layout) {
	    	if (webView.canGoBack()) {
	    		webView.goBack();
	    	}else {
	            finish();
	    	}
	    }
	    
	    // The second title view closes the screen at once, whatever page history the WebView
	    // holds.
	    if (view.getId() == R.id.nominetTitle) {
			finish();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowus);
		
		// webView is assigned only in findCommonViews, so that hook must have run by the time
		// setContentView returns, or there is no view to configure here.
		webSettings = webView.getSettings();
		// 设置js功能
		webSettings.setJavaScriptEnabled(true);
		// 设置webview是否支持缩放
		webSettings.setSupportZoom(true);
		// 设置webview是否使用内置缩放设置
		webSettings.setBuiltInZoomControls(false);
		// 设置是否增大或者缩小页面内容
		webSettings.setUseWideViewPort(true);
		webView.setWebViewClient(new KnowUsWebViewClient(this));
		
		// The TEST environment loads the test host and PUSBLISH loads the public host; both use
		// the same index page path.
		ContextConfig.EnvironmentType environment = ContextConfig.getInstance().getEnvironment();
		if (environment == ContextConfig.EnvironmentType.TEST) {
			url = "http://203.0.113.10/mobileApp/index.html";
		}else {
			 if (environment == ContextConfig.EnvironmentType.PUSBLISH) {
				 url = "http://mobile.lendingapp.example/mobileApp/index.html";
			}
		}

		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		lastKeyEvent = event;
		// Returning true consumes the back key, so the activity stays open after stepping back;
		// with no history the key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
