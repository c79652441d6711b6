/*
 * Stores the phone and the captcha type on the fragment, 257 for voice and 258 for text, then
 * sends an account check tagged 259. The fragment's handler continues from that reply.
 */
package com.selrovan.usersdk;

/**
 * 获取验证码：先检查手机号是否已被注册（259），未注册再发送验证码
 */
class CommitDialogGetCodeListener implements WidgetYYHCommitDialog.GetCodeListener {

	private final YYHAccountAccountFragment fragment;

	CommitDialogGetCodeListener(YYHAccountAccountFragment fragment, int type) {
		this.fragment = fragment;
	}

	@Override
	public void onGetCode(String phone, boolean voice) {
		fragment.phone = phone;
		fragment.captchaType = voice ? 257 : 258;
		fragment.mHttpService.checkAccount(fragment.mHttpHandler, 259, phone);
	}
}
