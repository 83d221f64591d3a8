/*
 * Shows one web page in the layout's WebView, loading either a named page or a given URL. Both are
 * rewritten by ServerControl.serverUrl, and so is every clicked link.
 */
package zenlano.kit.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;
import zenlano.sdk.serverApi.ServerControl;

/**
 * 网页: extras url, or webID (a named page, <server>/JCTApi/page/<webID>); title from webTitle or
 * webName.
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before findViewById, which would otherwise find no webView.
		setContentView(R.layout.kit_web_activity);

		String title = getIntent().getStringExtra("webTitle");
		if (TextUtils.isEmpty(title)) title = getIntent().getStringExtra("webName");
		// The title is set only when mTitleBar exists and one of the title extras was given.
		if (mTitleBar != null && title != null) mTitleBar.setTitle(title);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(ServerControl.serverUrl(url));
				return true;
			}
		});

		String webID = getIntent().getStringExtra("webID");
		String url = getIntent().getStringExtra("url");
		// webID takes precedence over url; with neither, the view stays blank.
		if (!TextUtils.isEmpty(webID)) {
			webView.loadUrl(ServerControl.serverUrl("page/" + webID));
		} else if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(ServerControl.serverUrl(url));
		}
	}
}
