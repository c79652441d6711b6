/*
 * Runs the CK SDK under Robolectric against a stub server that is started once per class. Before
 * each test, a fresh activity is built and the CKSDK instance is initialised on it with a
 * recording listener. Rec adds one string per callback to got. The tests check those strings along
 * with the rows of the ck_event.db event table, logs, dialogs and preferences. Together they cover
 * start-up, init, single-player and online payment, the exit dialog, lifecycle forwarding, timed
 * event upload, location and config lookup. waitFor and idling of the main looper let background
 * network work finish before the checks run.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.DKwUluKQRFR.api.Payment;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.GetCfgParamUtil;
import com.ck.sdk.utils.GpsLocationManager;
import com.ck.sdk.utils.UpdateAppUtil;
import com.ck.sdk.utils.files.CacheDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** The CK SDK's jobs, from the manifest's application and CKSDK.init(activity), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CKSDKTest {
    private final CKSDK sdk = CKSDK.getInstance();
    /**
     * Filled in call order, so tests read its last entries or count occurrences.
     */
    private final List<String> got = new ArrayList<>();
    private Application app;
    private Activity activity;

    /** The game's listener: records what it hears. */
    private class Rec implements ICKSDKListener {
        public void onResult(int code, String msg) { got.add("result " + code); }
        public void onInitResult(InitResult result) { got.add("init"); }
        public void onLoginResult(LoginResult result) { got.add("login"); }
        public void onSwitchAccount() { got.add("switch"); }
        public void onLogout() { got.add("logout"); }
        /**
         * The price is part of the string, so a test can tell which payment was reported.
         */
        public void onPayResult(PayResult result) { got.add("pay " + result.getPrice()); }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void initGame() {
        app = RuntimeEnvironment.getApplication();
        // Location permission is granted before init, and the location tests depend on it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Resets Payment's test hooks so that the paid flag or codes recorded in one test cannot
        // leak into the next.
        Payment.setPaidForTest(false);
        Payment.lastPayCode = Payment.lastOrderId = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setSDKListener(new Rec());
        // Runs in every test, so each test begins with one init callback and one stored init
        // event.
        sdk.init(activity);
    }

    @Test
    public void applicationStartCreatesTheCarriersProxy() {
        // The manifest's application class is CKApplication, and the SDK keeps that same object.
        assertTrue(app instanceof CKApplication);
        assertSame(app, sdk.getApplication());
        // The server URL comes from the manifest meta-data and points at the stub server's local
        // port.
        assertEquals("http://127.0.0.1:18080/account/", sdk.getMetaData().getString("YYH_SERVER_URL"));
        // The SIM operator is set before onAppAttachBaseContext; after that call the carrier
        // suffix is CM and the channel number is 101001.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46007");
        sdk.onAppAttachBaseContext(app, app);
        assertEquals("CM", sdk.getCarriersSubfix());
        assertEquals("101001", sdk.getChannelNo());
        // Cleared so that the check below only sees the logs of onAppCreate, which must name the
        // proxy application listener it loaded.
        ShadowLog.clear();
        sdk.onAppCreate(app);
        assertTrue(ShadowLog.getLogsForTag("CKSDK").stream().anyMatch(l -> l.msg.contains("IApplicationListener=com.ck.sdk.AndGameProxyApplication")));
    }

    @Test
    public void initInitsTheAdapterOnceUploadsEventsFetchesParamsAndOffersUpdate() throws Exception {
        // The init call in @Before was heard once by the listener and left one init event in the
        // database.
        assertEquals(1, Collections.frequency(got, "init"));
        assertEquals(1, count("init"));
        // Two seconds of main-looper time let the timed upload run; the count then drops to zero,
        // which shows the stored init event was removed after upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> count("init") == 0);
        // The config fetch stores the game's personal config with giftPrice 600, and the update
        // check opens a dialog whose message contains 1.1.
        waitFor(() -> sdk.getGamePersonalCfg() != null);
        assertEquals(600, sdk.getGamePersonalCfg().getInt("giftPrice"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1"));

        // Swaps the private developInfo field for params with the same server but appid 9999, so
        // the next update and config requests are made for that app.
        Properties unknownApp = new Properties();
        unknownApp.setProperty("CK_SERVER_URL", sdk.getSDKParams().getString("CK_SERVER_URL"));
        unknownApp.setProperty("CK_APPID", "9999");
        Field developInfo = CKSDK.class.getDeclaredField("developInfo");
        developInfo.setAccessible(true);
        developInfo.set(sdk, new SDKParams(unknownApp));
        // Reset so that only dialogs and logs from the two calls below are seen.
        ShadowAlertDialog.reset();
        ShadowLog.clear();
        UpdateAppUtil.checkUpdateApp(activity);
        GetCfgParamUtil.getInstance().getCfgparam();
        // Waits until each utility has logged under its own tag, which is taken as the sign that
        // its request has returned.
        waitFor(() -> !ShadowLog.getLogsForTag("UpdateAppUtil").isEmpty() && !ShadowLog.getLogsForTag("GetCfgParamUtil").isEmpty());
        // For appid 9999 the earlier config is kept and no update dialog appears.
        assertEquals(600, sdk.getGamePersonalCfg().getInt("giftPrice"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(GpsLocationManager.ACTION)).size());
    }

    @Test
    public void singlePlayerPayUsesTheGoodsPayCodeAndCountsAPaymentOnce() {
        // Product 1 uses pay code 001; while the paid flag is false, the listener ends with result
        // code 11 and no pay callback.
        AndGameSDK.getInstance().pay(params("1", 600));
        assertEquals("001", Payment.lastPayCode);
        assertEquals("result 11", got.get(got.size() - 1));
        AndGameSDK.getInstance().pay(params("3", 200));
        // Product 3 has its own code, which begins with the getMmAppID value 300009011005 checked
        // in the settings test.
        assertEquals("300009011005003", Payment.lastPayCode);
        // A second Rec is set just before the paid payment, and both Rec instances write to the
        // same got; the last two entries are both pay 600.
        sdk.setSDKListener(new Rec());
        Payment.setPaidForTest(true);
        AndGameSDK.getInstance().pay(params("1", 600));
        assertEquals(Arrays.asList("pay 600", "pay 600"), got.subList(got.size() - 2, got.size()));
        // Both preference totals hold 600, not 1200, so the one payment is counted once even
        // though it was reported twice.
        assertEquals(600, app.getSharedPreferences(CommonUtil.PREFS, 0).getInt(CommonUtil.KEY_TOTAL_MONEY, 0));
        assertEquals(600, app.getSharedPreferences(CacheDataUtil.PREFS, 0).getInt(CacheDataUtil.KEY_USER_TOTAL_MONEY, 0));
        // Each of the three pay calls above stored a payStart event, whether it was paid or not.
        assertEquals(3, count("payStart"));
        // Product 99 ends with result 11 without reaching Payment, so lastPayCode stays null.
        Payment.lastPayCode = null;
        AndGameSDK.getInstance().pay(params("99", 100));
        assertEquals("result 11", got.get(got.size() - 1));
        assertNull(Payment.lastPayCode);
    }

    @Test
    public void onlinePayBuysWithTheServersOrder() throws Exception {
        // Loads the game's own developer_config.properties, sets GameType to 1 and runs initSDK
        // again, so pay goes through an order from the server.
        Properties cfg = new Properties();
        cfg.load(new InputStreamReader(app.getAssets().open("developer_config.properties"), "UTF-8"));
        cfg.setProperty("GameType", "1");
        AndGameSDK.getInstance().initSDK(activity, new SDKParams(cfg));
        AndGameSDK.getInstance().pay(params("2", 1000));
        // The server round trip is asynchronous, so the test waits for the order id, which starts
        // with CK; the pay code is still the product's own, 002.
        waitFor(() -> Payment.lastOrderId != null);
        assertTrue(Payment.lastOrderId.startsWith("CK"));
        assertEquals("002", Payment.lastPayCode);
        Payment.lastPayCode = null;
        got.clear();
        // In this mode the result 11 for product 99 also arrives asynchronously.
        AndGameSDK.getInstance().pay(params("99", 100));
        waitFor(() -> got.contains("result 11"));
        assertNull(Payment.lastPayCode);
    }

    @Test
    public void exitDialogCancelStaysAndConfirmFinishes() {
        // Records which listener method the exit dialog calls.
        ExitIAPListener listener = new ExitIAPListener() {
            public void onFinish() { got.add("finish"); }
            public void onCancle() { got.add("cancel"); }
        };
        // Cleared so that only the exit results are compared.
        got.clear();
        // Each exitGame call opens a new dialog, and click uses the latest one, so the negative
        // and then positive buttons give cancel and then finish.
        sdk.exitGame(listener);
        click(DialogInterface.BUTTON_NEGATIVE);
        sdk.exitGame(listener);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("cancel", "finish"), got);
    }

    @Test
    public void lifecycleReachesCallbacksSchedulesUploadsAndEndsLocation() throws Exception {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of each IActivityCallback method called. Object methods
        // are answered directly, with equals by identity, hashCode 0 and a fixed string for
        // toString, so the SDK can still compare and print the proxy without those calls being
        // recorded.
        sdk.setActivityCallback((IActivityCallback)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IActivityCallback.class}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "callback";
            }
            calls.add(m.getName());
            return null;
        }));
        // Lets the init upload empty the event table before the lifecycle calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> count("init") == 0);
        // Each lifecycle call must reach the callback in the order it was made.
        sdk.onActivityResult(1, 2, null);
        sdk.onBackPressed();
        sdk.onCreate();
        sdk.onStart();
        sdk.onPause();
        sdk.onResume();
        sdk.onNewIntent(null);
        sdk.onStop();
        sdk.onDestroy();
        sdk.onRestart();
        sdk.onConfigurationChanged(null);
        assertEquals(Arrays.asList("onActivityResult", "onBackPressed", "onCreate", "onStart", "onPause", "onResume",
                "onNewIntent", "onStop", "onDestroy", "onRestart", "onConfigurationChanged"), calls);
        // Together the calls store exactly one exit event.
        assertEquals(1, count("exit"));
        // After onDestroy a new location fix no longer changes the latitude.
        moveTo(31.5, 115.25);
        assertNotEquals("31.5", sdk.getLatitude());

        // Reads the private handler so the test can see whether uploadEventRunable is queued.
        Field field = CKSDK.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler)field.get(sdk);
        // After onStart the upload is still queued at 599 seconds and no longer queued one second
        // later.
        sdk.onStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
        assertTrue(handler.hasCallbacks(sdk.uploadEventRunable));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(handler.hasCallbacks(sdk.uploadEventRunable));
        // onStop removes an upload that onStart had queued.
        sdk.onStart();
        sdk.onStop();
        assertFalse(handler.hasCallbacks(sdk.uploadEventRunable));
    }

    @Test
    public void locationUpdateReachesTheReceiver() {
        // The simulated fix reaches the SDK, and the coordinates come back as the strings of the
        // doubles.
        moveTo(30.5, 114.25);
        assertEquals("30.5", sdk.getLatitude());
        assertEquals("114.25", sdk.getLongitude());
    }

    @Test
    public void settingsComeFromTheConfigWithMetaInfFirst() throws Exception {
        // These values come from the packaged config, where SdkSwichUrl is empty.
        assertEquals(101, sdk.getCurrChannel());
        assertEquals("andgame", sdk.getCKChannelName());
        assertEquals(1005, sdk.getCKAppID());
        assertEquals("cke9015da797a39b", sdk.getCKAppKey());
        assertEquals(300009011005L, sdk.getMmAppID());
        assertEquals(10, sdk.getEventUploadInterval());
        assertEquals("", sdk.getSdkSwichUrl());
        // Builds a fake APK zip holding a META-INF config entry and an empty entry named
        // ckchannel_7.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/ck_config.properties"));
            zip.write("SdkSwichUrl=switch-url-from-meta-inf\n".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("META-INF/ckchannel_7"));
        }
        // Once both application infos point sourceDir at that file, the META-INF SdkSwichUrl
        // replaces the empty config value, and the entry name alone gives logic channel 7.
        app.getApplicationInfo().sourceDir = activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("switch-url-from-meta-inf", sdk.getSdkSwichUrl());
        assertEquals(7, sdk.getLogicChannel());
    }

    /**
     * Builds pay params for a product id and price; the asserts never read the extension.
     */
    private static PayParams params(String productId, int price) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setPrice(price);
        params.setExtension("role=1");
        return params;
    }

    /**
     * Simulates a GPS fix through the shadow LocationManager, then idles the main looper so queued
     * location work runs before the caller's asserts.
     */
    private void moveTo(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button on the latest alert dialog and idles, so the listener's effects are done
     * before the asserts.
     */
    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored events of one name. */
    private long count(String name) {
        // Opens the SDK's event database by path and counts the rows with that name;
        // try-with-resources closes it.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ck_event.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            return DatabaseUtils.queryNumEntries(db, "event", "name = ?", new String[]{name});
        }
    }

    /**
     * Polls at most 250 times, 20 ms apart, for about 5 seconds in all, idling the main looper
     * between polls so posted replies are delivered; the last assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
