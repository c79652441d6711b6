/*
 * Drives the SDK's account core under Robolectric against the in-process stub server. It covers
 * the background message check, which shows a CP notice and then a private letter, and the top tip
 * that shortens long names. It also covers the login log written only in debug mode, the pay
 * marker read from assets, the stable device id, and the reply parsers. Before each test, setUp
 * starts the server and registers a fresh activity as the current one. Server replies reach the
 * test through the main looper, which runs only when the test idles it, so awaitReply polls and
 * idles until a check passes.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountCoreTest {
	private Activity game;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the new activity as the current one before any SDK call in the test runs.
		AccountManager.setCurrentActivity(game);
	}

	/** Waits for the server's reply to reach the main looper. */
	static void awaitReply(Runnable check) throws InterruptedException {
		// The loop makes up to 100 tries with 50 ms sleeps, about five seconds in all. Failed
		// checks are swallowed until the last try, whose AssertionError is rethrown.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			// Idling runs the tasks posted to the main looper, such as the handler that receives
			// the server reply, before the check is tried.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				check.run();
				return;
			} catch (AssertionError e) {
				if (i == 99) {
					throw e;
				}
			}
		}
	}

	@Test
	public void messageCheckShowsNoticeOnceWhenDismissedForGoodAndRemindsOfLetter() throws Exception {
		// The nanoTime suffix keeps the name unique, because the stub server keeps its accounts in
		// static maps for the life of the JVM.
		String name = "msg" + System.nanoTime();
		AccountService.addAccount(name, PrefUtil.encode("secret1"));
		AccountService.addNotice("维护公告", "今晚维护");
		AccountService.addLetter(name, "私信", "你好");
		HttpManager.getInstance().login(name, PrefUtil.encode("secret1"), new android.os.Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// The handler unpacks the reply string from the queued request, parses it, and
				// records "way_login" for the parsed account.
				LoginHelper.recordLoginWay(LoginHelper.parseLoginResponse((String) ((HttpManager.QueuedRequest) msg.obj).result).account, "way_login");
			}
		}, 1);
		// The test counts login as done once the ticket store is no longer empty.
		awaitReply(() -> assertFalse(TicketStore.getTicket().isEmpty()));

		SessionHelper.startCheck();
		// The check's reply is taken as arrived once the private-letter data pref has been
		// written.
		awaitReply(() -> assertNotEquals("", PrefUtil.getString("key_private_letter_data", "")));
		// Advancing the looper clock five seconds is what this test expects to bring up the notice
		// dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("维护公告", ((TextView) notice.findViewById(ResUtils.getId("dialog_msg_title"))).getText().toString());
		((CheckBox) notice.findViewById(ResUtils.getId("ctv_checkbox"))).setChecked(true);
		notice.findViewById(ResUtils.getId("confirm")).performClick();
		assertFalse(PrefUtil.getBool("key_if_show_cp_notification_dialog", true));

		// Three more minutes of looper time must bring up the letter dialog and mark the letter
		// unread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		Dialog letter = ShadowDialog.getLatestDialog();
		assertEquals("你好", ((TextView) letter.findViewById(ResUtils.getId("yyh_content"))).getText().toString());
		assertTrue(PrefUtil.getBool("key_private_letter_unread", false));

		// the next check brings the same notice: it is not shown again
		PrefUtil.putString("key_private_letter_data", "");
		// Clearing the letter data just before this call lets the await below tell the new reply
		// from the old one.
		SessionHelper.startCheck();
		awaitReply(() -> assertNotEquals("", PrefUtil.getString("key_private_letter_data", "")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The latest dialog is still the letter, so the repeated notice brought no new dialog.
		assertSame(letter, ShadowDialog.getLatestDialog());

		SessionHelper.stopCheck();
		PrefUtil.putString("key_private_letter_data", "");
		// After stopCheck, six minutes of looper time, a real half-second sleep and another idle
		// still leave the letter data empty. This shows no further check ran, including any reply
		// still in flight on another thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", PrefUtil.getString("key_private_letter_data", ""));
	}

	@Test
	public void topTipShortensTheDisplayName() {
		Account acc = new Account();
		acc.openName = "abcdefghijklmnopqrst";
		GlobalUtils.showTopTip(game, acc);
		TextView tv = (TextView) ShadowToast.getLatestToast().getView().findViewById(ResUtils.getId("yyh_dialog_msg"));
		// The 20-character name is cut to its first 11 characters plus "..", so
		// "abcdefghijklmnopqrst" becomes "abcdefghijk..", followed by a newline and the welcome
		// line.
		assertEquals("abcdefghijk..\n欢迎回来", tv.getText().toString());
	}

	@Test
	public void loginLogIsWrittenOnlyInDebugMode() throws Exception {
		File log = new File(Environment.getExternalStorageDirectory(), "game_sdk.txt");
		Account acc = new Account();
		acc.userName = "logger";
		AccountManager.setCurrentUser(acc);
		LogUtils.DEBUG_MODEL = false;
		YYHLogUtils.recordLoginLog(game);
		assertFalse(log.exists());
		LogUtils.DEBUG_MODEL = true;
		try {
			YYHLogUtils.recordLoginLog(game);
		} finally {
			// DEBUG_MODEL is static, so it is restored in finally to keep other tests from
			// inheriting debug mode.
			LogUtils.DEBUG_MODEL = false;
		}
		// The line must hold a yyyy-MM-dd date, a time made of digits and colons, then "login
		// logger", and must end in a newline.
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").matches("\\d{4}-\\d\\d-\\d\\d [\\d:]+ login logger.*\n"));
	}

	@Test
	public void payMarkerShipsInAssets() throws Exception {
		// A known game name reads its marker from assets; an unknown one must throw.
		assertEquals("calronia-game05", GlobalUtils.readMarkerPay(game, "calronia"));
		try {
			GlobalUtils.readMarkerPay(game, "nobody");
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void deviceIdIsMadeOnce() {
		String id = GlobalUtils.getUUID();
		// getUUID must not return "qwerasdf" and must give the same id on a second call.
		assertNotEquals("qwerasdf", id);
		assertEquals(id, GlobalUtils.getUUID());
	}

	@Test
	public void parsersTellRepliesErrorsAndOtherText() {
		// A login reply maps data.userName to account.openName and copies the ticket into
		// loginInfo.
		ResponseBean ok = LoginHelper.parseLoginResponse("{\"status\":0,\"data\":{\"userName\":\"u1\",\"ticket\":\"t\"}}");
		assertEquals("u1", ok.account.openName);
		assertEquals("t", ok.loginInfo.ticket);
		ResponseBean error = ResponseParser.parseResponse("{\"status\":1,\"message\":\"用户名或密码错误\"}");
		assertEquals("用户名或密码错误", error.message);
		assertNull(error.accountInfo);
		// Text that is not JSON and a null input both parse to null rather than throwing.
		assertNull(ResponseParser.parseResponse("<html>502</html>"));
		assertNull(ResponseParser.parse(null));
		assertEquals(12.5, ResponseParser.parseBalance("{\"code\":1,\"amount\":12.5}").amount, 0);
		assertNull(LoginHelper.parseCpNotice("{\"status\":1}"));
		assertEquals(7, LoginHelper.parsePrivateLetter("{\"letterId\":7,\"status\":0}").letterId);
	}
}
