/*
 * Turns a finished QQ authorization into a third-party login request whose reply goes to the login
 * fragment's handler.
 */
package com.selrovan.usersdk;

/** QQ 授权完成：用 open id 和 token 登录（258） */
class QqAuthCallback implements QqLoginHelper.AuthCallback {

	private final YYHLoginFragment fragment;

	QqAuthCallback(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(String openId, String token) {
		fragment.showLoginDialog("登录中...");
		fragment.mHttpService.thirdLogin(fragment.mHttpHandler, 258, "qq", openId, token);
	}
}
