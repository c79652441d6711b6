/*
 * Drives YYHLoginActivity through its screens against the stub server: password login, credentials
 * refused at launch, ticket login, saved accounts, quick login, QQ and Weibo login, and moving
 * between steps. setUp gives the SDK valid game credentials and a login callback whose three
 * outcomes land in fields the tests assert on. To launch the screen, the test calls
 * YYHLoginActivity.launch on the game activity. It then builds the activity from the intent
 * Robolectric recorded, so the screen gets the same extras as a real start. Server replies come
 * back through the main looper, so await polls and idles until a condition holds or about five
 * seconds pass.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.AccountService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * The counter is static so it keeps counting across the test instances JUnit creates, and
     * names stay distinct even when two nanoTime values agree mod 100000.
     */
    private static int nextName;
    private Activity game;
    /**
     * success, error and cancelled are written only by the callback set in setUp. JUnit makes a
     * new instance for each test, so they start as null, null and false.
     */
    private Account success;
    private ErrorMsg error;
    private boolean cancelled;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YYHSDKAPI.cpInfo = new CPInfo();
        // Login id 1 and a non-empty key let the screen open. badGameCredentialsEndTheScreen shows
        // that id 0 or an empty key closes it with error 201.
        YYHSDKAPI.cpInfo.loginId = 1;
        YYHSDKAPI.cpInfo.loginKey = "key";
        AccountManager.setLoginCallback(new LoginCallback() {
            public void onLoginSuccess(Activity activity, Account account) { success = account; }
            public void onLoginError(Activity activity, ErrorMsg msg) { error = msg; }
            public void onLoginCancel() { cancelled = true; }
        });
        AccountManager.setCurrentActivity(game);
    }

    private static String newAccount(String password) {
        // For example, a nanoTime ending in 12345 with nextName 0 gives "login12345_0".
        String name = "login" + System.nanoTime() % 100000 + "_" + nextName++;
        // The server compares the stored password with the string it receives, so the account is
        // stored encoded as the test expects the client to send it.
        AccountService.addAccount(name, PrefUtil.encode(password));
        return name;
    }

    private YYHLoginActivity launch(int orientation) {
        YYHLoginActivity.launch(game, orientation);
        // Robolectric does not start the activity itself; getNextStartedActivity hands back the
        // intent launch() started, orientation extras included.
        YYHLoginActivity activity = Robolectric.buildActivity(YYHLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Idling lets fragment transactions and posted work finish before the test looks up views.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // The loop makes up to 250 checks with 20 ms sleeps, about five seconds, idling the looper
        // each time. The final call fails with "timed out" if the condition never held.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", done.call());
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResUtils.getId(id));
    }

    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
        idle();
    }

    private static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    private void login(YYHLoginActivity activity, String name, String password) throws Exception {
        type(activity, "username", name);
        type(activity, "password", password);
        click(activity, "login");
        await(() -> success != null);
    }

    @Test
    public void passwordLogin() throws Exception {
        String name = newAccount("secret1");
        YYHLoginActivity activity = launch(0);
        View form = activity.getSupportFragmentManager().findFragmentById(ResUtils.getId("content")).getView();
        // Orientation 0 gives a horizontal form, which the test reads from the view of the
        // fragment in "content".
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) form).getOrientation());

        click(activity, "login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(activity, "username", name);
        type(activity, "password", "12345");
        click(activity, "login");
        // A five-character password is refused before any request, and nothing is saved to the
        // account list.
        assertEquals("密码为6~18字符", ShadowToast.getTextOfLatestToast());
        assertTrue(SavedAccountStore.getAll().isEmpty());

        type(activity, "password", "wrong12");
        click(activity, "login");
        // A wrong password only shows the server's message. Neither callback fires and the screen
        // stays open for another try.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(success);
        assertNull(error);
        assertFalse(activity.isFinishing());

        // On success, the test expects the callback account, the current user, a welcome tip, the
        // stored ticket, a saved password and a finishing screen.
        login(activity, name, "secret1");
        assertEquals(name, success.userName);
        assertEquals("way_login", success.loginWay);
        assertSame(success, AccountManager.getCurrentUser());
        TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(ResUtils.getId("yyh_dialog_msg"));
        assertEquals(name + "\n欢迎回来", tip.getText().toString());
        assertEquals(success.ticket, TicketStore.getTicket());
        assertEquals("secret1", SavedAccountStore.getAll().get(0).password);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badGameCredentialsEndTheScreen() {
        YYHSDKAPI.cpInfo.loginId = 0;
        assertTrue(launch(1).isFinishing());
        assertEquals(201, error.code);

        // error is reset so the second launch's 201 cannot be the first one left over.
        error = null;
        YYHSDKAPI.cpInfo.loginId = 1;
        YYHSDKAPI.cpInfo.loginKey = "";
        assertTrue(launch(1).isFinishing());
        assertEquals(201, error.code);
    }

    @Test
    public void ticketLoginPrefersBackupAndClearsARefusedTicket() throws Exception {
        String name = newAccount("secret1");
        // A first login stores tickets for this account; then only the main ticket is replaced
        // with one the server does not know.
        login(launch(1), name, "secret1");
        Account stale = new Account();
        stale.ticket = "refused";
        TicketStore.saveTicket(stale);

        success = null;
        YYHLoginActivity activity = launch(1);
        // No username field means the screen went straight to ticket login instead of showing the
        // form.
        assertNull(view(activity, "username"));
        await(() -> success != null);
        assertEquals(name, success.userName);
        // Login still succeeds as the first account, through the ticket that was not replaced, and
        // is recorded as "way_ticket".
        assertEquals("way_ticket", success.loginWay);

        TicketStore.saveTicket(stale);
        // Once the saved account holds the refused ticket too, ticket login has nothing valid
        // left. It must report an error and empty both tickets.
        TicketStore.saveAccount(stale);
        success = null;
        activity = launch(1);
        await(() -> error != null);
        assertNull(success);
        assertEquals("", TicketStore.getTicket());
        assertEquals("", TicketStore.getBackupTicket());
        idle();
        // The password form appears only after the looper has run once more following the refusal.
        assertNotNull(view(activity, "username"));
    }

    @Test
    public void savedAccountsFillTheFormAndCanBeDeleted() {
        // With no saved accounts, the button that opens the saved list stays hidden.
        assertEquals(View.GONE, view(launch(1), "recoreded_username").getVisibility());
        for (String name : new String[] {"older", "newer"}) {
            SavedAccountStore saved = new SavedAccountStore();
            saved.username = name;
            saved.password = name + "-pw";
            saved.time = System.currentTimeMillis() + name.length();
            SavedAccountStore.save(saved);
        }
        YYHLoginActivity activity = launch(1);
        assertEquals(View.VISIBLE, view(activity, "recoreded_username").getVisibility());
        click(activity, "recoreded_username");
        ListView list = (ListView) view(activity, "saved_account");
        assertEquals(View.VISIBLE, list.getVisibility());

        // Position 0 is expected to be "newer". Picking it fills both fields and hides the list.
        list.performItemClick(null, 0, 0);
        assertEquals("newer", ((TextView) view(activity, "username")).getText().toString());
        assertEquals("newer-pw", ((TextView) view(activity, "password")).getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        type(activity, "username", "someone");
        // Typing a different user name empties the password filled from the saved account.
        assertEquals("", ((TextView) view(activity, "password")).getText().toString());

        click(activity, "recoreded_username");
        // A row built fresh by the adapter still deletes its account from the store when its
        // delete icon is clicked.
        list.getAdapter().getView(0, null, list).findViewById(ResUtils.getId("iv_delete")).performClick();
        assertEquals(1, SavedAccountStore.getAll().size());
        assertEquals("older", SavedAccountStore.getAll().get(0).username);
    }

    @Test
    public void quickLogin() throws Exception {
        YYHLoginActivity activity = launch(1);
        // With no quick-login name and password stored, quick login opens another step without the
        // username field, and header back returns to the form.
        click(activity, "quick_login");
        assertNull(view(activity, "username"));
        click(activity, "tv_header_back");
        assertNotNull(view(activity, "username"));

        String name = newAccount("quick12");
        PrefUtil.putString("yyh_quick_login_username", name);
        PrefUtil.putString("yyh_quick_login_password", "quick12");
        // Quick login signs in at once only when the name, the password and the per-name reset
        // flag are all stored in prefs.
        PrefUtil.putBool(name + "yyh_is_quick_login_password_reset", true);
        click(activity, "quick_login");
        await(() -> success != null);
        assertEquals(name, success.userName);
        assertEquals("way_quicklogin", success.loginWay);
    }

    @Test
    public void qqAndWeiboLogin() throws Exception {
        click(launch(1), "qq_login");
        await(() -> success != null);
        // The server names third-party account types by upper-casing the type it receives and
        // adding "_ACCOUNT".
        assertEquals("QQ_ACCOUNT", success.accountType);
        assertEquals("way_third", success.loginWay);

        success = null;
        // The QQ login left a ticket, so it is cleared to make the next launch show the form
        // rather than log in by ticket.
        TicketStore.clearTicket();
        click(launch(1), "weibo_login");
        await(() -> success != null);
        assertEquals("WEIBO_ACCOUNT", success.accountType);
    }

    @Test
    public void closeBackAndOtherSteps() {
        YYHLoginActivity activity = launch(1);
        click(activity, "regist");
        assertNotNull(view(activity, "btn_regist"));
        activity.onBackPressed();
        idle();
        assertNotNull(view(activity, "username"));
        click(activity, "retrieve_password");
        assertNotNull(view(activity, "rg_retrieve_way"));
        activity.onBackPressed();
        idle();
        assertNotNull(view(activity, "username"));

        // Closing must call onLoginCancel, clear a current user set before, and finish the screen.
        AccountManager.setCurrentUser(new Account());
        click(activity, "iv_close");
        assertTrue(cancelled);
        assertNull(AccountManager.getCurrentUser());
        assertTrue(activity.isFinishing());
    }
}
