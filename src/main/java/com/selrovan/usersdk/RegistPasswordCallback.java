/*
 * Handles the "get code" tap on the register screen. It maps the voice choice to a captcha type
 * and starts with the account check.
 */
package com.selrovan.usersdk;

/**
 * 注册界面获取验证码：先查询手机号是否已注册（261），未注册再发送验证码（257 短信 / 258 语音）。
 */
public class RegistPasswordCallback implements WidgetSetPasswordLayout.Callback {

	private YYHRegistFragment fragment;

	public RegistPasswordCallback(YYHRegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGetCaptcha(String account, boolean voice) {
		// Account and captcha type are stored on the fragment before the request, so the step
		// after the 261 reply can use them.
		fragment.account = account;
		fragment.captchaType = voice ? 258 : 257;
		fragment.mHttpService.checkAccount(fragment.mHttpHandler, 261, account);
	}
}
