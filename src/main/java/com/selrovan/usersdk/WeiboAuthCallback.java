/*
 * Turns a finished Weibo authorization into a third-party login request answered on the login
 * fragment's handler.
 */
package com.selrovan.usersdk;

/** 微博授权完成：用 uid 和 token 登录（259） */
class WeiboAuthCallback implements WeiboLoginHelper.AuthCallback {

	private final YYHLoginFragment fragment;

	WeiboAuthCallback(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(String uid, String token) {
		fragment.showLoginDialog("登录中...");
		fragment.mHttpService.thirdLogin(fragment.mHttpHandler, 259, "weibo", uid, token);
	}
}
