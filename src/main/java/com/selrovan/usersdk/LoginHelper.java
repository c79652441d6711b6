/*
 * Turns server reply text into beans and records a login on the device. The parsers here return
 * null for null or non-JSON text, and the letter and notice parsers also return null when their id
 * key is missing. Absent fields fall back to the opt defaults: an empty string, false, 0, or -1
 * for status.
 */
package com.selrovan.usersdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

	/** 登录应答：account 的 openName 为登录所用的名字 */
	public static ResponseBean parseLoginResponse(String text) {
		ResponseBean bean = ResponseParser.parseResponse(text);
		if (bean != null && bean.accountInfo != null) {
			bean.account = bean.accountInfo;
			// An empty openName falls back to userName, so userName abc with no openName yields
			// openName abc.
			if (TextUtils.isEmpty(bean.account.openName)) {
				bean.account.openName = bean.account.userName;
			}
		}
		return bean;
	}

	public static void recordLoginWay(Account account, String loginWay) {
		// loginWay is set first so that both stored copies include it.
		account.loginWay = loginWay;
		TicketStore.saveTicket(account);
		TicketStore.saveAccount(account);
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static VerifyResult parseVerifyResponse(String text) {
		JSONObject json = json(text);
		if (json == null) {
			return null;
		}
		VerifyResult result = new VerifyResult();
		// optString reads status as text, so a numeric 0 in the reply becomes "0".
		result.code = json.optString("status");
		result.message = json.optString("message");
		return result;
	}

	public static PrivateLetter parsePrivateLetter(String text) {
		JSONObject json = json(text);
		if (json == null || !json.has("letterId")) {
			return null;
		}
		PrivateLetter letter = new PrivateLetter();
		letter.letterId = json.optLong("letterId");
		letter.status = json.optInt("status", -1);
		letter.needShow = json.optBoolean("needShow");
		letter.title = json.optString("title");
		letter.content = json.optString("content");
		return letter;
	}

	public static CpNotice parseCpNotice(String text) {
		JSONObject json = json(text);
		if (json == null || !json.has("noticeId")) {
			return null;
		}
		CpNotice notice = new CpNotice();
		notice.noticeId = json.optLong("noticeId");
		notice.status = json.optInt("status", -1);
		notice.needShow = json.optBoolean("needShow");
		notice.title = json.optString("title");
		notice.content = json.optString("content");
		return notice;
	}
}
