package cn.elrizo.elrizo.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the about-us pages inside KnowUsActivity's WebView instead of handing links to a browser.
 */
public class KnowUsWebViewClient extends WebViewClient {

	private final KnowUsActivity activity;

	public KnowUsWebViewClient(KnowUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
