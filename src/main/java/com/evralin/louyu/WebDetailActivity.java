/*
 * Opens a web page in a WebView: the LINKURL extra if it is non-empty, otherwise the web_urls
 * entry at the "index" extra (default 0), passed through C2BHttpRequest.route before loading.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evralin.louyu.base.C2BHttpRequest;

/**
 * 网页：LINKURL，没有时按 index 取 web_urls 里的地址
 */
public class WebDetailActivity extends MBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_detail);
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("LINKURL");
		if (url == null || url.equals("")) {
			// The index must fall inside web_urls, or the array lookup throws.
			url = getResources().getStringArray(R.array.web_urls)[getIntent().getIntExtra("index", 0)];
		}
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, followed links load inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(C2BHttpRequest.route(url));
	}
}
