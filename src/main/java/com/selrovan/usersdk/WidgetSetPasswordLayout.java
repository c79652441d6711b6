/*
 * Input block shared by register and retrieve-password. It holds the account, captcha and
 * new-password fields, plus code and voice-code buttons. setType and setWayType change hints and
 * checks. A code tap validates the account, starts the countdown and reports to the Callback.
 * isValid and getParams are used on submit.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 注册与找回密码共用的输入区：账号（手机号或邮箱）、验证码（短信或语音）与新密码。
 */
public class WidgetSetPasswordLayout extends LinearLayout implements OnClickListener {

	/** 获取验证码：账号已通过格式检查 */
	public interface Callback {
		void onGetCaptcha(String account, boolean voice);
	}

	/**
	 * type starts at 0 until setType is called, so checks run as for registration by default.
	 */
	private int type;		// 0 注册, 1 找回密码
	private int wayType = 1;		// 1 手机号, 2 邮箱
	private Callback callback;
	private EditText accountText;
	private EditText captchaText;
	private EditText passwordText;
	private Button captchaButton;
	private TextView voiceButton;
	private CaptchaCountdown timer;

	public WidgetSetPasswordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(ResUtils.getLayout("yyh_widget_reset_pwd"), this, true);
		accountText = (EditText) findViewById(ResUtils.getId("number"));
		captchaText = (EditText) findViewById(ResUtils.getId("captcha"));
		passwordText = (EditText) findViewById(ResUtils.getId("password"));
		captchaButton = (Button) findViewById(ResUtils.getId("get_captcha"));
		captchaButton.setOnClickListener(this);
		voiceButton = (TextView) findViewById(ResUtils.getId("voice_captcha"));
		voiceButton.setOnClickListener(this);
		// One countdown is shared by both code buttons.
		timer = new CaptchaCountdown(captchaButton, voiceButton, "秒");
	}

	public void setType(int type) {
		this.type = type;
		passwordText.setHint(type == 0 ? "密码（6-18位）" : "新密码（6-18位）");
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public int getWayType() {
		return wayType;
	}

	public void setWayType(int wayType) {
		this.wayType = wayType;
		accountText.setHint(wayType == 2 ? "邮箱" : "手机号");
		voiceButton.setVisibility(wayType == 2 ? View.GONE : View.VISIBLE);
	}

	private boolean isValidAccount() {
		String account = accountText.getText().toString().trim();
		// Email is accepted only for retrieval with way 2. Registration always checks a phone
		// number, whatever wayType is.
		if (type == 1 && wayType == 2) {
			if (!GlobalUtils.isEmail(account)) {
				GlobalUtils.showToast(getContext(), "请输入正确的邮箱");
				return false;
			}
		} else if (!GlobalUtils.isNumeric(account)) {
			GlobalUtils.showToast(getContext(), "请输入正确的手机号");
			return false;
		}
		return true;
	}

	/**
	 * Checks run in order (account, captcha, password length), and only the first failure is shown
	 * as a toast.
	 */
	public boolean isValid() {
		if (!isValidAccount()) {
			return false;
		}
		if (captchaText.getText().toString().trim().length() == 0) {
			GlobalUtils.showToast(getContext(), "请输入验证码");
			return false;
		}
		if (!GlobalUtils.isValidPassword(passwordText.getText().toString())) {
			GlobalUtils.showToast(getContext(), "密码长度为6-18位");
			return false;
		}
		return true;
	}

	public Bundle getParams() {
		Bundle bundle = new Bundle();
		bundle.putString("account", accountText.getText().toString().trim());
		// The password is not trimmed, while account and captcha are.
		bundle.putString("password", passwordText.getText().toString());
		bundle.putString("captcha", captchaText.getText().toString().trim());
		return bundle;
	}

	public void setTimerClose() {
		timer.close();
	}

	@Override
	public void onClick(View v) {
		// Both code buttons land here. An invalid account shows a toast and neither starts the
		// countdown nor calls back.
		if (!isValidAccount()) {
			return;
		}
		// The countdown starts before the callback, whatever the later request does.
		timer.begin();
		if (callback != null) {
			// Any tap on voiceButton requests a voice code; the other button requests the regular
			// one.
			callback.onGetCaptcha(accountText.getText().toString().trim(), v == voiceButton);
		}
	}
}
