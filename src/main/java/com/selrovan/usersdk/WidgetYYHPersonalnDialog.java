/*
 * Shows a themed dialog that, once created, fills its title and content views from the newest
 * private letter in MessageManager, and leaves them as laid out when there is none. The
 * constructor is private, so callers go through Builder, which only keeps the activity and passes
 * it on in create(). The confirm button only dismisses the dialog.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 私信对话框：显示时读出最近一封私信。
 */
public class WidgetYYHPersonalnDialog extends Dialog {

	private WidgetYYHPersonalnDialog(Activity activity) {
		super(activity, ResUtils.getStyle("YYHAlertDialog"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayout("yyh_widget_personal_dialog"));
		// Read once when the dialog is created, so this instance does not pick up letters that
		// arrive later.
		PrivateLetter letter = MessageManager.getInstance(getContext()).getLastPrivateLetter();
		if (letter != null) {
			((TextView) findViewById(ResUtils.getId("yyh_title"))).setText(letter.title);
			((TextView) findViewById(ResUtils.getId("yyh_content"))).setText(letter.content);
		}
		findViewById(ResUtils.getId("confirm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public static class Builder {
		private final Activity activity;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public WidgetYYHPersonalnDialog create() {
			return new WidgetYYHPersonalnDialog(activity);
		}
	}
}
