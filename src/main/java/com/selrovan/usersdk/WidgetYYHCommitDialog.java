/*
 * Dialog on the shared alert layout. Its Builder turns it into either a phone-binding form or a
 * password-change form, picked by type. It validates input on each tap, then hands values to
 * GetCodeListener or SubmitClickListener.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示对话框（GlobalUtils.showCommitDialog）；Builder 做成绑定手机、修改密码的表单。
 */
public class WidgetYYHCommitDialog extends Dialog {

	public WidgetYYHCommitDialog(Context context) {
		// Style and layout are looked up by name, so both must exist in the host app.
		super(context, ResUtils.getStyle("YYHAlertDialog"));
		setContentView(ResUtils.getLayout("yyh_widget_dialog"));
	}

	public void setMessageText(String msg) {
		((TextView) findViewById(ResUtils.getId("dialog_msg"))).setText(msg);
	}

	interface GetCodeListener {
		void onGetCode(String phone, boolean voice);
	}

	/** 绑定手机：手机号、验证码；修改密码：原密码、新密码 */
	interface SubmitClickListener {
		void onSubmit(String first, String second);
	}

	public static class Builder implements View.OnClickListener {
		private final Activity activity;
		private GetCodeListener getCodeListener;
		private SubmitClickListener submitListener;
		private WidgetYYHCommitDialog dialog;
		private int type;
		private CaptchaCountdown timer;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setGetCodeListener(GetCodeListener listener) {
			getCodeListener = listener;
			return this;
		}

		public Builder setSubmitClickListener(SubmitClickListener listener) {
			submitListener = listener;
			return this;
		}

		/** type: 3 绑定手机，4 修改绑定手机，5 修改密码 */
		public WidgetYYHCommitDialog create(int type) {
			// Only 3 and 4 get their own titles. Any other type gets the password-change title,
			// while only 5 shows the password fields.
			this.type = type;
			dialog = new WidgetYYHCommitDialog(activity);
			dialog.setMessageText(type == 3 ? "绑定手机" : type == 4 ? "修改绑定手机" : "修改密码");
			find("yyh_dialog_set_content").setVisibility(View.VISIBLE);
			// Phone and captcha rows show for every type except 5.
			for (String name : new String[] { "number", "captcha_rl" }) {
				find(name).setVisibility(type == 5 ? View.GONE : View.VISIBLE);
			}
			// Old, new and repeat password rows show only for type 5.
			for (String name : new String[] { "password_old", "password", "password_again" }) {
				find(name).setVisibility(type == 5 ? View.VISIBLE : View.GONE);
			}
			find("get_captcha").setOnClickListener(this);
			find("voice_captcha").setOnClickListener(this);
			find("yyh_dialog_submit").setOnClickListener(this);
			// The countdown is made per create call, for the get-code and voice-code views of that
			// dialog.
			timer = new CaptchaCountdown((Button) find("get_captcha"), find("voice_captcha"), "秒后重新获取");
			return dialog;
		}

		/**
		 * Works only after create, which sets dialog.
		 */
		private View find(String name) {
			return dialog.findViewById(ResUtils.getId(name));
		}

		private String text(String name) {
			return ((TextView) find(name)).getText().toString().trim();
		}

		private boolean checkPhone() {
			String phone = text("number");
			// The number must be exactly 11 characters and numeric. "13800000000" passes; a
			// 10-digit number fails.
			if (phone.length() == 11 && GlobalUtils.isNumeric(phone)) {
				return true;
			}
			GlobalUtils.showToast(activity, "请输入正确的手机号");
			return false;
		}

		@Override
		public void onClick(View v) {
			// Every click that is not the submit button came from one of the two code buttons.
			if (v.getId() == ResUtils.getId("yyh_dialog_submit")) {
				// The listener must be set before submit. For type 5 it gets the old and new
				// password, both trimmed.
				if (type == 5) {
					if (TextUtils.isEmpty(text("password_old"))) {
						GlobalUtils.showToast(activity, "请输入原密码");
					} else if (!GlobalUtils.isValidPassword(text("password"))) {
						GlobalUtils.showToast(activity, "密码长度为6-18位");
					} else if (!text("password").equals(text("password_again"))) {
						GlobalUtils.showToast(activity, "两次输入的密码不一致");
					} else {
						submitListener.onSubmit(text("password_old"), text("password"));
					}
				} else if (checkPhone()) {
					if (TextUtils.isEmpty(text("captcha"))) {
						GlobalUtils.showToast(activity, "请输入验证码");
					} else {
						submitListener.onSubmit(text("number"), text("captcha"));
					}
				}
			} else if (checkPhone()) {
				// A get-code tap needs a valid phone and a set GetCodeListener. The voice flag
				// comes from which view was tapped.
				timer.begin();
				getCodeListener.onGetCode(text("number"), v.getId() == ResUtils.getId("voice_captcha"));
			}
		}

		public void setTimerClose() {
			timer.close();
		}
	}
}
