/*
 * Drives phone registration and password retrieval by phone and by mail through YYHLoginActivity
 * against the stub server. The server starts once per class. Before each test, open() sets game
 * credentials and a login callback, then launches a fresh login screen built from the intent the
 * game activity started. freshPhone hands out numbers no earlier test used, and the verification
 * codes are read back from the server's code store. Because replies come back through the main
 * looper, waitFor polls and idles, and its failure message is the latest toast, which usually
 * names the reason.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.AccountService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterRetrieveTest {

	/**
	 * The counter is seeded from nanoTime and then only grows, so each phone number in the run is
	 * new to the server's in-memory accounts.
	 */
	private static long seq = System.nanoTime() % 100000000L;

	private YYHLoginActivity login;
	private Account loggedIn;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	private static String freshPhone() {
		// The result is "139" plus eight zero-padded digits; for example, seq 42 gives
		// "13900000042".
		return "139" + String.format("%08d", seq++ % 100000000L);
	}

	private void open(int orientation) {
		YYHSDKAPI.cpInfo = new CPInfo();
		YYHSDKAPI.cpInfo.loginId = 1;
		YYHSDKAPI.cpInfo.loginKey = "key";
		AccountManager.setLoginCallback(new LoginCallback() {
			public void onLoginSuccess(Activity activity, Account account) {
				loggedIn = account;
			}

			public void onLoginError(Activity activity, ErrorMsg errorMsg) {
			}

			public void onLoginCancel() {
			}
		});
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		AccountManager.setCurrentActivity(game);
		YYHLoginActivity.launch(game, orientation);
		// The screen is built from the intent that launch() started, so it gets the orientation
		// extra.
		login = Robolectric.buildActivity(YYHLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		idle();
	}

	@Before
	public void setUp() {
		open(1);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The loop makes up to 200 checks with 20 ms sleeps, about four seconds, idling the main
		// looper between them.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), done.getAsBoolean());
	}

	private void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private View view(String id) {
		return login.findViewById(ResUtils.getId(id));
	}

	private void type(String id, String text) {
		((TextView) view(id)).setText(text);
	}

	private void click(String id) {
		view(id).performClick();
		idle();
	}

	private static String wrong(String code) {
		// The result is always a six-digit code that differs from the given one: "111111" when the
		// real code is "000000", otherwise "000000".
		return "000000".equals(code) ? "111111" : "000000";
	}

	@Test
	public void registerWithVoiceCodeLogsTheNewAccountIn() throws Exception {
		click("regist");
		String phone = freshPhone();
		type("number", "13a");
		type("captcha", "123456");
		type("password", "secret1");
		click("btn_regist");
		// "13a" is refused on the client as a phone number before any request is sent.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type("number", phone);
		type("password", "123");
		click("btn_regist");
		assertEquals("密码长度为6-18位", ShadowToast.getTextOfLatestToast());

		click("voice_captcha");
		waitForToast("正在拨号中，请注意接听电话");
		// The server kept the code it made for the voice call under this phone number.
		String code = AccountService.lastCode(phone);
		assertNotNull(code);
		type("password", "secret1");
		type("captcha", wrong(code));
		click("btn_regist");
		waitForToast("验证码不正确");
		// After a wrong code, the server still has no account for the number.
		assertNull(AccountService.password(phone));

		type("captcha", code);
		click("btn_regist");
		waitFor(() -> loggedIn != null);
		assertEquals(phone, loggedIn.userName);
		// The server stores the password in the encoded form the client sent.
		assertEquals(PrefUtil.encode("secret1"), AccountService.password(phone));
	}

	@Test
	public void registerRefusesATakenNumberAndStopsTheCountdown() throws Exception {
		String phone = freshPhone();
		AccountService.addAccount(phone, PrefUtil.encode("secret1"));
		click("regist");
		type("number", phone);
		// The click is not followed by idle, so the button can be seen disabled before the
		// server's reply is run.
		view("get_captcha").performClick();
		assertFalse(view("get_captcha").isEnabled());
		waitForToast("手机号已被占用");
		assertTrue(view("get_captcha").isEnabled());
		// A taken number gets no code, and the button is enabled again.
		assertNull(AccountService.lastCode(phone));
	}

	private void retrieve(String account, String password, boolean byMail) throws Exception {
		click("retrieve_password");
		click(byMail ? "rb_mail" : "rb_phone");
		type("number", account);
		click("get_captcha");
		// The two ways confirm with different toasts, and the test waits for the one that matches.
		waitForToast(byMail ? "验证码已发送邮箱，请查收！" : "验证码已发送至手机");
		type("captcha", AccountService.lastCode(account));
		type("password", password);
		click("btn_confirm");
		// Retrieval counts as done when the login form is back.
		waitFor(() -> view("login") != null);
	}

	private void loginWith(String userName, String password) {
		type("username", userName);
		type("password", password);
		click("login");
	}

	@Test
	public void retrieveByPhoneAndByMailResetsThePassword() throws Exception {
		String phone = freshPhone();
		String mail = "u" + freshPhone() + "@mail.example.com";
		AccountService.addAccount(phone, PrefUtil.encode("oldpass1"));
		AccountService.addAccount(mail, PrefUtil.encode("oldpass2"));

		retrieve(mail, "newpass2", true);
		assertEquals(PrefUtil.encode("newpass2"), AccountService.password(mail));
		retrieve(phone, "newpass1", false);
		// The old password must now be refused and the new one accepted.
		loginWith(phone, "oldpass1");
		waitForToast("用户名或密码错误");
		loginWith(phone, "newpass1");
		waitFor(() -> loggedIn != null);
		assertEquals(phone, loggedIn.userName);
	}

	@Test
	public void retrieveSaysWhenTheAccountDoesNotExist() throws Exception {
		click("retrieve_password");
		String phone = freshPhone();
		type("number", phone);
		click("get_captcha");
		// An unregistered account gets the server's refusal, the button is enabled again, and no
		// code is made.
		waitForToast("账号没有注册");
		assertTrue(view("get_captcha").isEnabled());
		assertNull(AccountService.lastCode(phone));
	}

	@Test
	public void headerBackReturnsToTheLoginForm() {
		// Opens a second screen in orientation 0 on top of the one setUp opened; view() looks only
		// at this newer one.
		open(0);
		click("regist");
		assertNotNull(view("btn_regist"));
		click("tv_header_back");
		assertNotNull(view("login"));
		assertNull(view("btn_regist"));
		click("retrieve_password");
		assertNotNull(view("btn_confirm"));
		click("tv_header_back");
		assertNotNull(view("login"));
		assertNull(view("btn_confirm"));
	}
}
