/*
 * Each public method names a server call with its form fields and passes them to request. Each
 * request gets its own new thread, so replies can come back in any order. Each call sends exactly
 * one message: what is MSG_SUCCESS only after a 200 reply has been read whole, and MSG_ERROR
 * otherwise. The QueuedRequest carries the caller's requestId, so one handler can tell many calls
 * apart. Replies reach the handler as raw text, and the handler must parse them.
 */
package com.selrovan.usersdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 账号服务器请求：每个请求在后台线程发出，结果以 Message（obj 为 QueuedRequest）交给调用者的 Handler。
 * 服务器地址为应用 meta-data YYH_SERVER_URL。
 */
public class HttpManager {

	public static final int MSG_SUCCESS = 1;
	public static final int MSG_ERROR = 2;

	/**
	 * Created lazily on first getInstance; the manager holds no state, only this instance.
	 */
	private static HttpManager instance;

	/**
	 * result holds the reply text on MSG_SUCCESS, otherwise a string such as "HTTP 500" or the
	 * exception's toString.
	 */
	public static class QueuedRequest {
		public int requestId;
		public Object result;
	}

	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**
	 * The meta-data is read again on every request. If AccountManager.context is unset or the key
	 * is missing, the exception or the null url is caught in run and reported as MSG_ERROR.
	 */
	private static String serverUrl() throws PackageManager.NameNotFoundException {
		ApplicationInfo info = AccountManager.context.getPackageManager().getApplicationInfo(
				AccountManager.context.getPackageName(), PackageManager.GET_META_DATA);
		return info.metaData.getString("YYH_SERVER_URL");
	}

	/** params: 名称与值交替 */
	private void request(final Handler handler, final int requestId, final String call, final Object... params) {
		new Thread() {
			@Override
			public void run() {
				QueuedRequest request = new QueuedRequest();
				request.requestId = requestId;
				// The message starts as an error and changes only after a full 200 read, so every
				// early failure still reaches the handler.
				Message msg = handler.obtainMessage(MSG_ERROR, request);
				try {
					StringBuilder body = new StringBuilder();
					// Walks name/value pairs; names are written as given, and values pass through
					// String.valueOf and URL encoding, so kind 1 and voice true become
					// kind=1&voice=true. An odd count throws, and the catch turns that into
					// MSG_ERROR.
					for (int i = 0; i < params.length; i += 2) {
						body.append(i == 0 ? "" : "&").append(params[i]).append('=')
								.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
					}
					// The call name is appended to the base url directly, so the base url must end
					// where a path can follow.
					HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl() + call).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream text = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							text.write(buf, 0, n);
						}
						in.close();
						request.result = text.toString("UTF-8");
						msg.what = MSG_SUCCESS;
					} else {
						// A non-200 reply keeps MSG_ERROR and records the status, for example
						// "HTTP 404".
						request.result = "HTTP " + conn.getResponseCode();
					}
					conn.disconnect();
				} catch (Exception e) {
					LogUtils.e("HttpManager", call + ": " + e);
					request.result = e.toString();
				}
				// Sent from the worker thread; handleMessage runs on the looper the handler was
				// created with.
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void login(String userName, String password, Handler handler, int requestId) {
		request(handler, requestId, "login", "userName", userName, "password", password);
	}

	public void loginByTicket(String ticket, Handler handler, int requestId) {
		request(handler, requestId, "loginByTicket", "ticket", ticket);
	}

	public void register(String account, String password, Handler handler, int requestId) {
		request(handler, requestId, "register", "account", account, "password", password);
	}

	/** kind: 0 注册, 1 找回密码, 2 绑定手机 */
	public void sendCaptcha(Handler handler, int requestId, int kind, String account, boolean voice) {
		request(handler, requestId, "sendCaptcha", "kind", kind, "account", account, "voice", voice);
	}

	/**
	 * Does the same as sendCaptcha, with the same arguments passed straight through.
	 */
	public void requestCaptcha(Handler handler, int requestId, int kind, String phone, boolean voice) {
		sendCaptcha(handler, requestId, kind, phone, voice);
	}

	/**
	 * kind is a String here, whereas sendCaptcha takes an int.
	 */
	public void verifyCaptcha(Handler handler, int requestId, String account, String kind, String captcha) {
		request(handler, requestId, "verifyCaptcha", "account", account, "kind", kind, "captcha", captcha);
	}

	public void resetPassword(Handler handler, int requestId, String account, String password, String captcha) {
		request(handler, requestId, "resetPassword", "account", account, "password", password, "captcha", captcha);
	}

	public void modifyPassword(Handler handler, int requestId, String oldPassword, String newPassword, String userName) {
		request(handler, requestId, "modifyPassword", "oldPassword", oldPassword, "newPassword", newPassword, "userName", userName);
	}

	public void bindPhone(Handler handler, int requestId, String ticket, String phone, String captcha) {
		request(handler, requestId, "bindPhone", "ticket", ticket, "phone", phone, "captcha", captcha);
	}

	/**
	 * Here and in getBalance the ticket or userName comes before requestId, unlike the order most
	 * other methods use.
	 */
	public void getLittleNums(Handler handler, String ticket, int requestId) {
		request(handler, requestId, "littleNums", "ticket", ticket);
	}

	public void loginLittleNum(Handler handler, int requestId, String ticket, String userName) {
		request(handler, requestId, "loginLittleNum", "ticket", ticket, "userName", userName);
	}

	public void getBalance(Handler handler, String userName, int requestId) {
		request(handler, requestId, "balance", "userName", userName);
	}

	/** 账号（用户名、手机号或邮箱）存在时返回 status 0 */
	public void checkAccount(Handler handler, int requestId, String account) {
		// Uses the server call named "exists".
		request(handler, requestId, "exists", "account", account);
	}

	/** type: qq 或 weibo */
	public void thirdLogin(Handler handler, int requestId, String type, String openId, String token) {
		request(handler, requestId, "thirdLogin", "type", type, "openId", openId, "token", token);
	}

	public void checkMessage(Handler handler, int requestId, String ticket) {
		request(handler, requestId, "messages", "ticket", ticket);
	}
}
