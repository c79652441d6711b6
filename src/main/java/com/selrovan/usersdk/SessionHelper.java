/*
 * Runs a repeating message check on the main thread while a session is active. The check runnable
 * asks the server every five minutes when a ticket exists, and the handler dispatches notice and
 * letter parts of a successful reply. startCheck, pause and stopCheck control the schedule and the
 * checking flag.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后定时检查消息：公告交给 GlobalUtils.handleCpNotification，私信交给 GlobalUtils.saveLetterData。
 */
class SessionHelper {

	private static final long CHECK_INTERVAL = 5 * 60 * 1000;
	private static boolean checking;
	/**
	 * Bound to the main looper, so both the timer runnable and reply handling run on the UI
	 * thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after stopCheck are ignored, because checking is false by then.
			if (!checking || msg.what != HttpManager.MSG_SUCCESS) {
				return;
			}
			try {
				JSONObject reply = new JSONObject((String) ((HttpManager.QueuedRequest) msg.obj).result);
				// Only status 0 is acted on; a missing status reads as -1 and is skipped.
				if (reply.optInt("status", -1) != 0) {
					return;
				}
				if (reply.has("notice")) {
					GlobalUtils.handleCpNotification(reply.getJSONObject("notice").toString());
				}
				if (reply.has("letter")) {
					GlobalUtils.saveLetterData(reply.getJSONObject("letter").toString());
				}
			} catch (JSONException e) {
				LogUtils.e("SessionHelper", e.toString());
			}
		}
	};
	private static final Runnable check = new Runnable() {
		@Override
		public void run() {
			String ticket = TicketStore.getTicket();
			if (!TextUtils.isEmpty(ticket)) {
				HttpManager.getInstance().checkMessage(handler, 1, ticket);
			}
			// The runnable schedules itself again every 300000 ms even without a ticket, so
			// checking resumes once a ticket is saved.
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	/** 暂停尚未执行的检查 */
	static void pause(Activity activity) {
		// checking stays true, so a reply already in flight is still handled. startCheck restarts
		// the schedule.
		handler.removeCallbacks(check);
	}

	static void stopCheck() {
		// Clearing the flag first means pending replies are ignored as well as future checks.
		checking = false;
		handler.removeCallbacks(check);
	}

	static void startCheck() {
		checking = true;
		// Removing pending runs first keeps only one self-repeating chain, even when startCheck is
		// called twice.
		handler.removeCallbacks(check);
		handler.post(check);
	}
}
