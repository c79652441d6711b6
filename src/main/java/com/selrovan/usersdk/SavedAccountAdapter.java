/*
 * Adapter for the saved-account drop-down. Each row's delete icon removes its entry from the
 * shared list and tells the callback how many entries remain.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 登录界面的账号下拉列表：每行一个用户名和删除图标。
 */
class SavedAccountAdapter extends BaseAdapter {

	interface Callback {
		/** account 已从列表移除，left 为剩余个数 */
		void onDelete(SavedAccountStore account, int left);
	}

	private final Activity activity;
	/**
	 * The same list the caller passed in. Deleting a row removes the entry from that caller-owned
	 * list.
	 */
	private final List accounts;
	private Callback callback;

	SavedAccountAdapter(Activity activity, List accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResUtils.getLayout("yyh_item_account"), parent, false);
		}
		final SavedAccountStore account = (SavedAccountStore) accounts.get(position);
		((TextView) convertView.findViewById(ResUtils.getId("tv_account"))).setText(account.username);
		convertView.findViewById(ResUtils.getId("iv_delete")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal and redraw come before the callback, so left already counts the entry as
				// gone.
				accounts.remove(account);
				notifyDataSetChanged();
				if (callback != null) {
					callback.onDelete(account, accounts.size());
				}
			}
		});
		return convertView;
	}
}
