/*
 * The code button shows the seconds left, and both buttons turn back on when the countdown ends or
 * is closed.
 */
package com.selrovan.usersdk;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码后的 60 秒倒计时：期间获取按钮与语音按钮不可用（注册、找回密码与个人中心的表单共用）。
 */
class CaptchaCountdown extends CountDownTimer {

	private final Button codeButton;
	private final View voiceButton;
	private final String tickSuffix;

	CaptchaCountdown(Button codeButton, View voiceButton, String tickSuffix) {
		// 60000 ms with a tick every 1000 ms; onTick shows whole seconds, so 59500 ms left shows
		// 59 followed by tickSuffix.
		super(60000, 1000);
		this.codeButton = codeButton;
		this.voiceButton = voiceButton;
		this.tickSuffix = tickSuffix;
	}

	/**
	 * Both buttons are disabled before start, so neither can send another request during the
	 * countdown.
	 */
	void begin() {
		codeButton.setEnabled(false);
		voiceButton.setEnabled(false);
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		codeButton.setText(millisUntilFinished / 1000 + tickSuffix);
	}

	@Override
	public void onFinish() {
		close();
	}

	/**
	 * Also ends a countdown early; cancel has no effect when onFinish calls this.
	 */
	void close() {
		cancel();
		codeButton.setText("获取验证码");
		codeButton.setEnabled(true);
		voiceButton.setEnabled(true);
	}
}
