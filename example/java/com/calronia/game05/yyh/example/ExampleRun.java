/*
 * Drives the example game end to end under Robolectric against a local stub server. It builds the
 * game activity, then builds by hand each screen the game starts, using the Intent the game
 * started, because Robolectric records started activities rather than launching them. After each
 * step, settle lets background work and the main looper run, and the outcome is printed. The
 * account used is created on the stub server just before login.
 */
package com.calronia.game05.yyh.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.selrovan.usersdk.PrefUtil;
import com.selrovan.usersdk.ResUtils;
import com.selrovan.usersdk.YYHAccountCenterActivity;
import com.selrovan.usersdk.YYHLoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AccountService;
import stubserver.StubServer;

/**
 * Starts the stub server and the example game under Robolectric, then logs in on the login screen,
 * opens the account centre, pays a product and asks to exit, printing what the SDK reports. Not a
 * test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	/**
	 * Runs twenty rounds of 100 ms real sleep and 200 ms of main-looper time. The sleeps give
	 * network threads time to answer, and the idles run what those threads post back: about 2 s
	 * real and 4 s looper time in all.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	@Test
	public void run() throws Exception {
		StubServer.start();
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		settle();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("update dialog: " + (update == null ? "none" : shadowOf(update).getMessage()));

		game.login();
		Intent next = shadowOf(game).getNextStartedActivity();
		YYHLoginActivity login = Robolectric.buildActivity(YYHLoginActivity.class, next).setup().get();
		settle();
		Fragment shown = login.getSupportFragmentManager().findFragmentById(ResUtils.getId("content"));
		System.out.println("screen opened: " + next.getComponent().getShortClassName() + " showing "
				+ (shown == null ? "nothing" : shown.getClass().getSimpleName()));

		// The name ends in the last five digits of the current millisecond time (0 to 99999), so
		// repeated runs usually get a fresh account.
		String name = "player" + System.currentTimeMillis() % 100000, password = "secret1";
		// The stub server stores the password in the form PrefUtil.encode gives, and the account
		// gets a balance of 12.5.
		AccountService.addAccount(name, PrefUtil.encode(password));
		AccountService.setBalance(name, 12.5);
		System.out.println("account on the stub server: " + name + " / " + password);
		((TextView) login.findViewById(ResUtils.getId("username"))).setText(name);
		((TextView) login.findViewById(ResUtils.getId("password"))).setText(password);
		login.findViewById(ResUtils.getId("login")).performClick();
		settle();

		game.openAccountCenter();
		YYHAccountCenterActivity centre = Robolectric.buildActivity(YYHAccountCenterActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		settle();
		System.out.println("account centre: " + ((TextView) centre.findViewById(ResUtils.getId("yyh_tv_account"))).getText()
				+ ", " + ((TextView) centre.findViewById(ResUtils.getId("yyh_tv_sum"))).getText());

		game.pay("1", 600);
		settle();

		game.exit();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("exit dialog: " + shadowOf(exit).getMessage() + " ["
				+ exit.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
				+ exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
	}
}
