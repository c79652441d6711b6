/*
 * Keeps the saved login accounts as one JSON array string under a single preference key. save and
 * delete both read the whole list, change it in memory and rewrite it through write. The username
 * decides which entries replace or remove each other.
 */
package com.selrovan.usersdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 登录过的账号（用户名、密码、登录时间），保存在 PrefUtil 中。
 */
class SavedAccountStore {

	private static final String KEY = "yyh_saved_accounts";

	String username;
	String password;
	long time;

	/** 按登录时间从新到旧 */
	static List<SavedAccountStore> getAll() {
		List<SavedAccountStore> list = new ArrayList<SavedAccountStore>();
		// If an entry is malformed, entries parsed before it are kept and the rest are dropped.
		try {
			JSONArray array = new JSONArray(PrefUtil.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				SavedAccountStore account = new SavedAccountStore();
				account.username = json.getString("username");
				account.password = json.getString("password");
				account.time = json.getLong("time");
				list.add(account);
			}
		} catch (JSONException e) {
			LogUtils.e("SavedAccountStore", e.toString());
		}
		// The sort is newest first: times 9, 5 and 3 come out in that order.
		Collections.sort(list, new Comparator<SavedAccountStore>() {
			@Override
			public int compare(SavedAccountStore a, SavedAccountStore b) {
				return a.time > b.time ? -1 : a.time < b.time ? 1 : 0;
			}
		});
		return list;
	}

	/** 同名账号被替换 */
	static void save(SavedAccountStore account) {
		List<SavedAccountStore> list = getAll();
		// The new entry goes in front of the sorted list, so write keeps it and drops older
		// entries with the same name. Example: [bob t5, amy t3] saving amy t9 gives [amy t9, bob
		// t5].
		list.add(0, account);
		write(list, account.username, 1);
	}

	static void delete(String username) {
		// keep 0 drops every entry with this username.
		write(getAll(), username, 0);
	}

	/** 写入 list，名为 username 的只保留前 keep 个 */
	private static void write(List<SavedAccountStore> list, String username, int keep) {
		JSONArray array = new JSONArray();
		try {
			for (SavedAccountStore account : list) {
				// keep is decremented only for matching names, because && stops at a mismatch.
				// With keep 1 the first match stays and later ones are skipped.
				if (account.username.equals(username) && keep-- <= 0) {
					continue;
				}
				array.put(new JSONObject().put("username", account.username)
						.put("password", account.password).put("time", account.time));
			}
		} catch (JSONException e) {
			LogUtils.e("SavedAccountStore", e.toString());
		}
		PrefUtil.putString(KEY, array.toString());
	}
}
