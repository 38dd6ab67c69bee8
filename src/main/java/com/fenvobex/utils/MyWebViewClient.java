package com.fenvobex.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the social auth dialog: the sign-in pages and their redirects open inside the
 * dialog's WebView, where the final page writes the user to the console, instead of in a browser.
 */
public class MyWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Loading the URL in this view and returning true keeps every page out of the browser.
		return true;
	}
}
