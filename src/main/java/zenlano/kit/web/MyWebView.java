/*
 * A WebView with JavaScript on whose loadUrl always rewrites the address through
 * ServerControl.serverUrl. Clicked links are loaded again through that same override, so they stay
 * in this view and on the configured server.
 */
package zenlano.kit.web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zenlano.sdk.serverApi.ServerControl;

/**
 * 网页控件: JavaScript on, links open inside the view, every URL goes to the server setting.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(ServerControl.serverUrl(url));
	}
}
