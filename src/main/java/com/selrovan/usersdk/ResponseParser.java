/*
 * Parses JSON server replies into ResponseBean, LoginInfo, a balance result or account lists.
 * Every entry point first passes the text through reply. A missing status or code key, bad JSON or
 * a null text all end in a null result. Account objects are built by account, and toAccount also
 * records the login way.
 */
package com.selrovan.usersdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 服务器应答（JSON：status、message、data）的解析；不是应答的文本得到 null。
 */
public class ResponseParser {

	/**
	 * Filled only by parseBalance; the other parsers leave these at their defaults.
	 */
	public int code;
	public double amount;

	private static JSONObject reply(String text) {
		try {
			JSONObject json = new JSONObject(text);
			// Text counts as a reply only if it has a status or a code key; any other JSON object
			// is rejected.
			return json.has("status") || json.has("code") ? json : null;
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	static Account account(JSONObject data) {
		Account acc = new Account();
		acc.userName = data.optString("userName", null);
		acc.userId = data.optLong("userId");
		acc.accountType = data.optString("accountType", null);
		acc.password = data.optString("password", null);
		acc.avatarUrl = data.optString("avatarUrl", "");
		// loginTime is the device clock at parse time, not a value from the server.
		acc.loginTime = System.currentTimeMillis();
		acc.ticket = data.optString("ticket", null);
		acc.authInfo = data.optString("authInfo", null);
		acc.phone = data.optString("phone", null);
		acc.nickName = data.optString("nickName", null);
		acc.state = data.optInt("state");
		acc.actived = data.optBoolean("actived");
		acc.extraInfo = data.optString("extraInfo", null);
		acc.openName = data.optString("openName", null);
		return acc;
	}

	public static ResponseBean parseResponse(String text) {
		JSONObject json = reply(text);
		if (json == null) {
			return null;
		}
		ResponseBean bean = new ResponseBean();
		// A reply that has only a code key still passes reply, and its status then reads as -1.
		bean.status = json.optInt("status", -1);
		bean.message = json.optString("message");
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			bean.accountInfo = account(data);
			// accountInfo and loginInfo point at the same Account object. The account field is
			// left null.
			bean.loginInfo = bean.accountInfo;
		}
		return bean;
	}

	public static LoginInfo parse(String text) {
		JSONObject json = reply(text);
		if (json == null) {
			return null;
		}
		LoginInfo info = new LoginInfo();
		info.status = json.optInt("status", -1);
		info.message = json.optString("message");
		info.data = json.optJSONObject("data");
		return info;
	}

	public static ResponseParser parseBalance(String text) {
		JSONObject json = reply(text);
		if (json == null) {
			return null;
		}
		ResponseParser parser = new ResponseParser();
		// Balance replies use code, not status. A missing amount reads as 0.
		parser.code = json.optInt("code");
		parser.amount = json.optDouble("amount", 0);
		return parser;
	}

	/** 小号列表填入 list（Account） */
	public static ResponseBean parseLittleNums(ArrayList list, String text) {
		ResponseBean bean = parseResponse(text);
		// reply cannot return null here, because bean is non-null only when the same text already
		// passed reply. A missing list leaves the caller's list unchanged.
		JSONArray nums = bean == null ? null : reply(text).optJSONArray("list");
		for (int i = 0; nums != null && i < nums.length(); i++) {
			list.add(account(nums.optJSONObject(i)));
		}
		return bean;
	}

	/** 记录登录方式，账号票据随之保存 */
	public static Account toAccount(JSONObject data, String loginWay) {
		// With null data nothing is recorded and null is returned.
		if (data == null) {
			return null;
		}
		Account acc = account(data);
		LoginHelper.recordLoginWay(acc, loginWay);
		return acc;
	}
}
