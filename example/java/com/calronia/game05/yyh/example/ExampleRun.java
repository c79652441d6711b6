package com.calronia.game05.yyh.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.selrovan.usersdk.ResUtils;
import com.selrovan.usersdk.YYHLoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Starts the stub server and the example game under Robolectric, then opens the login screen, pays
 * a product and asks to exit, printing what the SDK reports. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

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

		game.pay("1", 600);
		settle();

		game.exit();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("exit dialog: " + shadowOf(exit).getMessage() + " ["
				+ exit.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
				+ exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
	}
}
