/*
 * Handles the "get code" tap on the retrieve-password screen.
 */
package com.selrovan.usersdk;

/**
 * 找回密码界面获取验证码：先查询账号是否存在（261），存在再发送验证码（257 语音 / 258 短信或邮件）。
 */
public class RetrievePasswordCallback implements WidgetSetPasswordLayout.Callback {

	private YYHRetrieveFragment fragment;

	public RetrievePasswordCallback(YYHRetrieveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGetCaptcha(String account, boolean voice) {
		// Account and captcha type are stored before the request, so the step after the 261 reply
		// knows where to send the code.
		fragment.account = account;
		fragment.captchaType = voice ? 257 : 258;
		fragment.mHttpService.checkAccount(fragment.mHttpHandler, 261, account);
	}
}
