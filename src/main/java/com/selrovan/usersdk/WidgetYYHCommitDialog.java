package com.selrovan.usersdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 提示对话框（GlobalUtils.showCommitDialog）。
 */
public class WidgetYYHCommitDialog extends Dialog {

	public WidgetYYHCommitDialog(Context context) {
		super(context, ResUtils.getStyle("YYHAlertDialog"));
		setContentView(ResUtils.getLayout("yyh_widget_dialog"));
	}

	public void setMessageText(String msg) {
		((TextView) findViewById(ResUtils.getId("dialog_msg"))).setText(msg);
	}
}
