/*
 * Web client for the in-SDK web page activity.
 */
package com.selrovan.usersdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链接在本页面中打开，页面加载完关闭加载对话框
 */
class WebViewClientHandler extends WebViewClient {

	private final YYHWebActivity activity;

	WebViewClientHandler(YYHWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps navigation inside this WebView, not in
		// another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.closeDialog();
	}
}
