package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;

/**
 * 功能描述 广告链接页
 * The page of an ad or a home banner (extras linkUri and title) in a WebView. Back steps through
 * the web history before the screen closes.
 */
public class AdvertiseDetailActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise_detail);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText(getIntent().getStringExtra("title"));
		enableBack();
		mWebView = (WebView) findViewById(R.id.wv_advertise_detail);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String linkUri = getIntent().getStringExtra("linkUri");
		if (!TextUtils.isEmpty(linkUri)) {
			mWebView.loadUrl(linkUri);
		}
	}

	@Override
	public void onBackPressed() {
		// The title-bar back (ll_back) comes here as well.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
