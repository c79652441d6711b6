/*
 * Dialog listing an account's sub-accounts. Its Builder makes the list adapter in create, and
 * setDatas later replaces the rows.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 切换小号对话框：列出账号的小号
 */
public class WidgetYYHLittleNumDialog extends Dialog {

	/**
	 * Private, so the dialog can only be made through Builder.create.
	 */
	private WidgetYYHLittleNumDialog(Activity activity) {
		super(activity, ResUtils.getStyle("YYHAlertDialog"));
	}

	public static class Builder {
		private final Activity activity;
		private AdapterView.OnItemClickListener listener;
		private ArrayAdapter<Account> adapter;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Takes effect only if set before create, which is when the listener is attached to the
		 * list.
		 */
		public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
			this.listener = listener;
		}

		public WidgetYYHLittleNumDialog create() {
			WidgetYYHLittleNumDialog dialog = new WidgetYYHLittleNumDialog(activity);
			dialog.setContentView(ResUtils.getLayout("yyh_widget_little_dialog"));
			// ArrayAdapter with only a layout id needs that layout's root to be a TextView, which
			// getView casts to.
			adapter = new ArrayAdapter<Account>(activity, ResUtils.getLayout("yyh_item_little_num")) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					Account acc = getItem(position);
					// The nickname is shown if it is non-empty; otherwise the user name is shown.
					view.setText(TextUtils.isEmpty(acc.nickName) ? acc.userName : acc.nickName);
					return view;
				}
			};
			ListView list = (ListView) dialog.findViewById(ResUtils.getId("yyh_dialog_listview"));
			list.setAdapter(adapter);
			list.setOnItemClickListener(listener);
			return dialog;
		}

		public void setDatas(ArrayList<Account> datas) {
			// Needs create to have run first, since the adapter is made there. Old rows are
			// cleared before the new ones are added.
			adapter.clear();
			adapter.addAll(datas);
		}
	}
}
