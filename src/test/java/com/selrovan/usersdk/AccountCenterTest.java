/*
 * Drives the account centre activity under Robolectric against the stub server's account service.
 * @Before sets game credentials, makes a plain game activity current, and then registers, logs in
 * and makes current a fresh user whose name comes from a counter, so tests do not collide on the
 * shared server. Helpers find views by resource name in an activity or a dialog, then type, click
 * and idle. waitFor polls while idling until asynchronous replies land. The tests cover the header
 * and tabs, closing without login, phone binding, password change, switching to sub-accounts, the
 * web pages, charging, logout and the messages tab.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.YYHSDKAPI;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.AccountService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

	/**
	 * Seeded from the clock so that names and numbers also differ between runs; taking % 100000000
	 * keeps the value to eight digits for the %08d phone format.
	 */
	private static long seq = System.nanoTime() % 100000000L;

	private Activity game;
	private String user;
	private YYHAccountCenterActivity centre;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUp() throws Exception {
		YYHSDKAPI.cpInfo = new CPInfo();
		YYHSDKAPI.cpInfo.loginId = 1;
		YYHSDKAPI.cpInfo.loginKey = "key";
		game = Robolectric.buildActivity(Activity.class).setup().get();
		AccountManager.setCurrentActivity(game);
		user = "centre" + seq++;
		// Registers the account with an encoded password, logs in through HttpManager, records the
		// login way and makes the parsed account current.
		AccountService.addAccount(user, PrefUtil.encode("secret1"));
		ResponseBean bean = LoginHelper.parseLoginResponse(reply(h -> HttpManager.getInstance().login(user, PrefUtil.encode("secret1"), h, 1)));
		LoginHelper.recordLoginWay(bean.account, "way_login");
		AccountManager.setCurrentUser(bean.account);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sends one request with a handler that stores the result string of the QueuedRequest in
	 * msg.obj, then waits for it; the one-element array lets the anonymous handler write that
	 * value.
	 */
	private static String reply(Consumer<Handler> call) throws InterruptedException {
		String[] result = new String[1];
		call.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = (String) ((HttpManager.QueuedRequest) msg.obj).result;
			}
		});
		waitFor(() -> result[0] != null);
		return result[0];
	}

	/**
	 * Starts the centre from the game activity with startPage as an extra, runs it through setup
	 * and idles; the result is kept in centre for the tab helpers.
	 */
	private YYHAccountCenterActivity open(int startPage) {
		Intent intent = new Intent(game, YYHAccountCenterActivity.class).putExtra("startPage", startPage);
		centre = Robolectric.buildActivity(YYHAccountCenterActivity.class, intent).setup().get();
		idle();
		return centre;
	}

	/**
	 * Looks the id up in a Dialog or an Activity; any other type throws ClassCastException.
	 */
	private static View view(Object in, String id) {
		return in instanceof Dialog ? ((Dialog) in).findViewById(ResUtils.getId(id)) : ((Activity) in).findViewById(ResUtils.getId(id));
	}

	private static String text(Object in, String id) {
		return ((TextView) view(in, id)).getText().toString();
	}

	private static void type(Object in, String id, String text) {
		((TextView) view(in, id)).setText(text);
	}

	private static void click(Object in, String id) {
		view(in, id).performClick();
		idle();
	}

	/**
	 * A tab's text colour shows whether that tab is the selected one.
	 */
	private int colour(String tab) {
		return ((TextView) view(centre, tab)).getCurrentTextColor();
	}

	@Test
	public void centreShowsAccountAndBalanceAndTabsFollowClicksAndSwipes() throws Exception {
		// A balance of 12.5 is shown as 125.0, ten times the stored value, once the balance reply
		// arrives.
		AccountService.setBalance(user, 12.5);
		open(0);
		assertEquals(user, text(centre, "yyh_tv_nickname"));
		assertEquals(user, text(centre, "yyh_tv_account"));
		waitFor(() -> text(centre, "yyh_tv_sum").equals("余额：125.0豆"));

		int selected = centre.getResources().getColor(ResUtils.getColor("yyh_center_selected"));
		assertEquals(selected, colour("yyh_center_tv_account"));
		ViewPager pager = centre.viewPager;
		// The matrix is copied so that the later comparison is against the values from before the
		// drag.
		Matrix before = new Matrix(((ImageView) view(centre, "yyh_center_cursor")).getImageMatrix());
		pager.beginFakeDrag();
		// Dragging left by 0.6 of the page width already moves the cursor during the drag.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		assertFalse(before.equals(((ImageView) view(centre, "yyh_center_cursor")).getImageMatrix()));
		// Once released, the pager settles on page 1, the gift tab, which takes the selected
		// colour while the account tab loses it.
		pager.endFakeDrag();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(selected, colour("yyh_center_tv_gift"));
		assertFalse(selected == colour("yyh_center_tv_account"));

		// Clicking a tab goes straight to its page, here page 2.
		click(centre, "yyh_center_tv_msg");
		assertEquals(2, pager.getCurrentItem());
		assertEquals(selected, colour("yyh_center_tv_msg"));
		assertFalse(selected == colour("yyh_center_tv_gift"));

		// German formatting uses a comma for decimals, so 125.0 still showing means the balance
		// text does not follow the default locale.
		Locale.setDefault(Locale.GERMANY);
		open(0);
		waitFor(() -> text(centre, "yyh_tv_sum").equals("余额：125.0豆"));
	}

	@Test
	public void centreClosesWithoutLoginOrGameCredentials() {
		// An empty loginKey, or no current user, makes the centre finish as soon as it is set up.
		YYHSDKAPI.cpInfo.loginKey = "";
		assertTrue(open(0).isFinishing());
		YYHSDKAPI.cpInfo.loginKey = "key";
		AccountManager.setCurrentUser(null);
		assertTrue(open(0).isFinishing());
	}

	@Test
	public void bindPhoneChecksTheNumberThenBindsWithTheCode() throws Exception {
		// Both numbers are 137 followed by eight digits; the first is registered as an account
		// name so that it counts as taken.
		String taken = "137" + String.format("%08d", seq++ % 100000000L);
		String phone = "137" + String.format("%08d", seq++ % 100000000L);
		AccountService.addAccount(taken, PrefUtil.encode("secret1"));
		open(0);
		assertEquals("手机号：未绑定", text(centre, "yyh_center_tv_bingding"));
		assertEquals("立即绑定", text(centre, "yyh_center_tv_bingding_title"));
		click(centre, "yyh_center_rl_binding");
		Dialog form = ShadowDialog.getLatestDialog();

		// A seven-digit number is refused on the device: a toast appears, the button stays enabled
		// and no code is sent.
		type(form, "number", "1370000");
		click(form, "get_captcha");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(view(form, "get_captcha").isEnabled());
		assertNull(AccountService.lastCode("1370000"));

		// The taken number passes the format check, but the server says the account exists; again
		// no code is sent.
		type(form, "number", taken);
		click(form, "get_captcha");
		waitForToast("账号已经存在");
		assertTrue(view(form, "get_captcha").isEnabled());
		assertNull(AccountService.lastCode(taken));

		// Asks for the code by call; the stub still records it, so it can be typed in next.
		type(form, "number", phone);
		click(form, "voice_captcha");
		waitForToast("正在拨号中，请注意接听电话");
		type(form, "captcha", AccountService.lastCode(phone));
		// With an expired ticket the bind reply reports that the login has lapsed; the real ticket
		// is then put back and the same form is submitted again.
		String ticket = AccountManager.getCurrentUser().ticket;
		AccountManager.getCurrentUser().ticket = "expired";
		click(form, "yyh_dialog_submit");
		waitForToast("登录已失效，请重新登录");
		AccountManager.getCurrentUser().ticket = ticket;
		click(form, "yyh_dialog_submit");
		waitForToast("绑定成功");
		// The number is masked as 13, seven stars and its last two digits (substring(9) of 11
		// characters), so 13712345678 would show as 13*******78.
		assertEquals("手机号：13*******" + phone.substring(9), text(centre, "yyh_center_tv_bingding"));
		assertEquals("修改绑定", text(centre, "yyh_center_tv_bingding_title"));
		assertFalse(form.isShowing());
	}

	@Test
	public void changePasswordNeedsTheOldOneAndThenLogsInWithTheNew() throws Exception {
		open(0);
		click(centre, "yyh_center_rl_pwd");
		Dialog form = ShadowDialog.getLatestDialog();
		// Mismatched new passwords are refused on the device, so the toast is checked at once
		// without waiting.
		type(form, "password_old", "wrong12");
		type(form, "password", "newpass1");
		type(form, "password_again", "newpass2");
		click(form, "yyh_dialog_submit");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// With the new passwords matching, the server refuses the wrong old one.
		type(form, "password_again", "newpass1");
		click(form, "yyh_dialog_submit");
		waitForToast("原密码错误");

		// After the change, a login with newpass1 parses to status 0.
		type(form, "password_old", "secret1");
		click(form, "yyh_dialog_submit");
		waitForToast("修改成功");
		assertFalse(form.isShowing());
		assertEquals(0, LoginHelper.parseLoginResponse(reply(h -> HttpManager.getInstance().login(user, PrefUtil.encode("newpass1"), h, 1))).status);

		// Binding after the password change still succeeds, so the ticket kept by the centre still
		// works.
		String phone = "137" + String.format("%08d", seq++ % 100000000L);
		click(centre, "yyh_center_rl_binding");
		Dialog bind = ShadowDialog.getLatestDialog();
		type(bind, "number", phone);
		click(bind, "get_captcha");
		waitFor(() -> AccountService.lastCode(phone) != null);
		type(bind, "captcha", AccountService.lastCode(phone));
		click(bind, "yyh_dialog_submit");
		waitForToast("绑定成功");
	}

	@Test
	public void switchingToALittleNumberMakesItTheCurrentUser() throws Exception {
		// The user gets two sub-accounts, and isSwithAccount is switched on before the centre
		// opens; the callback keeps the old and new accounts.
		AccountService.addLittleNum(user, user + "a", "小号一");
		AccountService.addLittleNum(user, user + "b", "小号二");
		Account[] switched = new Account[2];
		AccountManager.isSwithAccount = true;
		AccountManager.setAccountCallback(new AccountCallback() {
			public void onSwitchAccount(Account old, Account now) {
				switched[0] = old;
				switched[1] = now;
			}
		});
		open(0);
		// The password row is shown for the main account.
		assertEquals(View.VISIBLE, view(centre, "yyh_center_rl_pwd").getVisibility());
		click(centre, "yyh_center_rl_return");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) view(dialog, "yyh_dialog_listview");
		// The list fills asynchronously from the server; row 1 shows the second nickname.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("小号二", ((TextView) second).getText().toString());

		// Picking row 1 makes user+"b" current, reports the main and then the sub account to the
		// callback, shows its nickname, hides the password row and closes the dialog.
		list.performItemClick(second, 1, 1);
		waitForToast("切换成功");
		assertEquals(user + "b", AccountManager.getCurrentUser().userName);
		assertEquals(user, switched[0].userName);
		assertEquals(user + "b", switched[1].userName);
		assertEquals("小号二", text(centre, "yyh_tv_nickname"));
		assertEquals(View.GONE, view(centre, "yyh_center_rl_pwd").getVisibility());
		assertFalse(dialog.isShowing());
	}

	/**
	 * Robolectric only records started activities, so this builds the web screen from the Intent
	 * that the centre started.
	 */
	private YYHWebActivity web(String row) {
		click(centre, row);
		return Robolectric.buildActivity(YYHWebActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
	}

	@Test
	public void recordAndVoucherRowsOpenTheWebScreen() {
		open(0);
		YYHWebActivity records = web("yyh_center_rl_cz");
		assertEquals("查看记录", text(records, "tView_atyWeb_title"));
		WebView webView = (WebView) view(records, "wView_atyWeb");
		// Only the shape is checked: the username plus a 32-character hex secret_key.
		assertTrue(shadowOf(webView).getLastLoadedUrl().matches(
				"https://recharge\\.store\\.example/income_list\\?username=" + user + "&secret_key=[0-9a-f]{32}"));

		// Links inside the page are loaded by the same WebView, and back returns true without
		// finishing the activity.
		String next = "https://recharge.store.example/income_list?page=2";
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
		assertEquals(next, shadowOf(webView).getLastLoadedUrl());
		assertTrue(records.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(records.isFinishing());
		assertFalse(webView.canGoBack());

		YYHWebActivity vouchers = web("yyh_center_rl_dj");
		assertEquals("豆券兑换", text(vouchers, "tView_atyWeb_title"));
		// The voucher URL carries the user in its path and a 32-character hex token.
		assertTrue(shadowOf((WebView) view(vouchers, "wView_atyWeb")).getLastLoadedUrl().matches(
				"https://api\\.store\\.example/ticket/client/" + user + "\\?token=[0-9a-f]{32}"));
		click(vouchers, "yyh_exit");
		assertTrue(vouchers.isFinishing());
	}

	@Test
	public void chargeAnswersUnpaidAndCanStartAgain() {
		open(0);
		// Charging reports unpaid, and a second click shows a second toast, so one attempt does
		// not block the next.
		click(centre, "yyh_btn_chongzhi");
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		click(centre, "yyh_btn_chongzhi");
		assertEquals(2, ShadowToast.shownToastCount());
		// Without a username the centre asks the user to log in first; once the name is restored,
		// the answer is unpaid again.
		AccountManager.getCurrentUser().userName = null;
		click(centre, "yyh_btn_chongzhi");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		AccountManager.getCurrentUser().userName = user;
		click(centre, "yyh_btn_chongzhi");
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutForgetsTheTicketAndCloses() {
		open(0);
		// Logout clears the login state and the stored ticket, and finishes the centre.
		click(centre, "yyh_center_logout");
		assertFalse(AccountManager.isLogin());
		assertEquals("", TicketStore.getTicket());
		assertTrue(centre.isFinishing());
	}

	@Test
	public void messagesTabShowsTheLastLetterAndNoticeAndClearsTheUnreadMark() throws Exception {
		// Adds a notice and a letter on the server and starts the session check; the notice is
		// awaited first, then three minutes of looper time pass before the letter is checked.
		AccountService.addNotice("公告" + user, "停服维护");
		AccountService.addLetter(user, "私信" + user, "欢迎");
		SessionHelper.startCheck();
		MessageManager messages = MessageManager.getInstance(game);
		waitFor(() -> messages.getLastCpNotice() != null && messages.getLastCpNotice().title.equals("公告" + user));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals("私信" + user, messages.getLastPrivateLetter().title);
		SessionHelper.stopCheck();

		open(0);
		// The unread mark shows until the messages tab opens; opening it shows both items, hides
		// the mark, clears the unread preference and sets the notice's readStatus to 1.
		assertEquals(View.VISIBLE, view(centre, "yyh_center_msg_unread").getVisibility());
		click(centre, "yyh_center_tv_msg");
		assertEquals("私信" + user + "\n欢迎", text(centre, "yyh_center_msg_letter"));
		assertEquals("公告" + user + "\n停服维护", text(centre, "yyh_center_msg_notify"));
		assertEquals(View.GONE, view(centre, "yyh_center_msg_unread").getVisibility());
		assertFalse(PrefUtil.getBool("key_private_letter_unread", false));
		assertEquals(1, messages.getLastCpNotice().readStatus);
	}
}
