/*
 * Being a Runnable, it can be posted to a handler with a delay. When it runs, it builds the notice
 * dialog from named layout, id and style resources and then shows it.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 延时显示 CP 公告对话框；勾选“不再显示”后同一公告不再弹出。
 */
class DelayedNoticeTask implements Runnable {

	private final Activity activity;
	private final String title;
	private final String content;

	DelayedNoticeTask(Activity activity, String title, String content) {
		this.activity = activity;
		this.title = title;
		this.content = content;
	}

	@Override
	public void run() {
		final Dialog dialog = new Dialog(activity, ResUtils.getStyle("YYHAlertDialog"));
		dialog.setContentView(ResUtils.getLayout("yyh_widget_notification_dialog"));
		((TextView) dialog.findViewById(ResUtils.getId("dialog_msg_title"))).setText(title);
		((TextView) dialog.findViewById(ResUtils.getId("notification_content"))).setText(content);
		final CheckBox noMore = (CheckBox) dialog.findViewById(ResUtils.getId("ctv_checkbox"));
		dialog.findViewById(ResUtils.getId("confirm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a checked box writes key_if_show_cp_notification_dialog as false; an
				// unchecked box leaves stored state as it was.
				if (noMore.isChecked()) {
					PrefUtil.putBool("key_if_show_cp_notification_dialog", false);
				}
				dialog.dismiss();
			}
		});
		// Dialog creation and show need the UI thread, so the task is meant to be posted to a
		// main-looper handler.
		dialog.show();
	}
}
