package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * 私信对话框：显示最近一封私信。
 */
public class WidgetYYHPersonalnDialog extends Dialog {

	private WidgetYYHPersonalnDialog(Activity activity) {
		super(activity, ResUtils.getStyle("YYHAlertDialog"));
	}

	public static class Builder {
		private final Activity activity;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public WidgetYYHPersonalnDialog create() {
			final WidgetYYHPersonalnDialog dialog = new WidgetYYHPersonalnDialog(activity);
			dialog.setContentView(ResUtils.getLayout("yyh_widget_personal_dialog"));
			PrivateLetter letter = MessageManager.getInstance(activity).getLastPrivateLetter();
			if (letter != null) {
				((TextView) dialog.findViewById(ResUtils.getId("yyh_title"))).setText(letter.title);
				((TextView) dialog.findViewById(ResUtils.getId("yyh_content"))).setText(letter.content);
			}
			dialog.findViewById(ResUtils.getId("confirm")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
