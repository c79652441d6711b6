/*
 * Singleton hub linking the host app, pay, user and ad plugins, and game listeners.
 * onAppAttachBaseContext loads plugin parameters into developInfo, detects the carrier and builds
 * up to three application listeners from manifest metadata; onAppCreate and
 * onAppConfigurationChanged then forward to them. init takes the Activity, starts the plugins, the
 * delayed event upload and the GPS receiver. The on*Result methods do bookkeeping and then fan out
 * to every registered ICKSDKListener, and the Activity lifecycle methods forward to
 * IActivityCallbacks. onAppAttachBaseContext must run before the developInfo-based getters return
 * real values, and init must run before onDestroy, which uses the receiver and context that init
 * sets.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKAd;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CKCache;
import com.ck.sdk.utils.CarriersUtil;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.GetCfgParamUtil;
import com.ck.sdk.utils.GpsLocationManager;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UpdateAppUtil;
import com.ck.sdk.utils.files.CacheDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CKSDK {
    private static final String APP_GAME_NAME = "CK_Game_Application";
    private static final String APP_CHANNEL_NAME = "CK_Channel_Application";
    /**
     * Prefix passed to SDKTools.getLogicChannel when resolving the logic channel.
     */
    private static final String LOGIC_CHANNEL_PREFIX = "ckchannel_";
    /**
     * Metadata key that gets the carrier suffix appended to find the proxy listener class.
     */
    private static final String APP_PROXY_NAME = "CK_APPLICATION_PROXY_NAME";
    private static final String DEFAULT_PKG_NAME = "com.ck.sdk";
    private static CKSDK instance = null;
    private static String TAG = "CKSDK";
    private Handler handler;
    /**
     * Stays null here, since nothing in this class assigns it.
     */
    private String sdkUserID = null;
    private JSONArray result;
    /**
     * Plugin parameters set by onAppAttachBaseContext; until then every getter that reads it
     * returns its default.
     */
    private SDKParams developInfo;
    private Activity context;
    private Application application;
    private Bundle metaData;
    private String carriersSubfix;
    private String channelNo;
    /**
     * Cached logic channel; 0 means it is unresolved or was not found.
     */
    private int channel;
    private List<ICKSDKListener> listeners;
    private GpsLocationManager gpsLocationManager;
    private GpsReceiver gpsReceiver;
    private String longitude;
    private String latitude;
    private int count = 10;
    UploadEventRunable uploadEventRunable;
    /**
     * While false, onDestroy records an exit event with code 0.
     */
    public boolean haveExit = false;
    /**
     * Multiplier from the minute-based upload interval to seconds.
     */
    private int sec = 60;
    private List<IActivityCallback> activityCallbacks;
    private List<IApplicationListener> applicationListeners;
    /**
     * Bound to the main looper in the constructor, so posts run on the UI thread from any calling
     * thread.
     */
    private Handler mainThreadHandler;

    private CKSDK() {
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<>();
        this.activityCallbacks = new ArrayList<>(1);
        this.applicationListeners = new ArrayList<>(2);
    }

    public static CKSDK getInstance() {
        if (instance == null) {
            instance = new CKSDK();
        }

        return instance;
    }

    public SDKParams getSDKParams() {
        return this.developInfo;
    }

    public Bundle getMetaData() {
        return this.metaData;
    }

    /**
     * Only a positive value is cached, so a channel resolved as 0 is looked up again on every
     * call. A non-numeric channel string makes Integer.valueOf throw NumberFormatException.
     */
    public int getLogicChannel() {
        if (this.channel > 0) {
            return this.channel;
        } else {
            String chStr = SDKTools.getLogicChannel(this.application, LOGIC_CHANNEL_PREFIX);
            if (!TextUtils.isEmpty(chStr)) {
                this.channel = Integer.valueOf(chStr);
            } else {
                this.channel = 0;
            }

            return this.channel;
        }
    }

    public int getCurrChannel() {
        return this.developInfo != null && this.developInfo.contains("CK_CHANNELID") ? this.developInfo.getInt("CK_CHANNELID") : 0;
    }

    public String getCKChannelName() {
        // Without CK_CHANNELNAME the name is the channel id as text, for example 0 when
        // CK_CHANNELID is also missing.
        return this.developInfo != null && this.developInfo.contains("CK_CHANNELNAME") ? this.developInfo.getString("CK_CHANNELNAME") : String.valueOf(this.getCurrChannel());
    }

    public int getCKAppID() {
        return this.developInfo != null && this.developInfo.contains("CK_APPID") ? this.developInfo.getInt("CK_APPID") : 0;
    }

    public long getMmAppID() {
        return this.developInfo != null && this.developInfo.contains("AppID") ? this.developInfo.getLong("AppID") : 0L;
    }

    public int getEventUploadInterval() {
        // Minutes between event uploads, 10 by default; onStart turns it into milliseconds.
        return this.developInfo != null && this.developInfo.contains("EVENT_INTERVAL") ? this.developInfo.getInt("EVENT_INTERVAL") : 10;
    }

    public String getCKAppKey() {
        return this.developInfo != null && this.developInfo.contains("CK_APPKEY") ? this.developInfo.getString("CK_APPKEY") : "";
    }

    public JSONObject getGamePersonalCfg() {
        return CommonUtil.getGamePersonal(this.context);
    }

    public void setSDKListener(ICKSDKListener listener) {
        // Null and duplicate listeners are skipped, so each listener is notified at most once per
        // event.
        if (!this.listeners.contains(listener) && listener != null) {
            this.listeners.add(listener);
        }

    }

    public void setActivityCallback(IActivityCallback callback) {
        if (!this.activityCallbacks.contains(callback) && callback != null) {
            this.activityCallbacks.add(callback);
        }

    }

    public Application getApplication() {
        return this.application;
    }

    public boolean isEgamePlatform() {
        boolean isEgame = false;
        // The platform counts as detected only when the CK_CHANNELID parameter, read as a string,
        // is exactly 104.
        if (getInstance().getSDKParams() != null && "104".equals(getInstance().getSDKParams().getString("CK_CHANNELID"))) {
            LogUtil.iT("isEgamePlatform", true);
            isEgame = true;
        } else {
            LogUtil.iT("isEgamePlatform", false);
        }

        return isEgame;
    }

    public String getSDKUserID() {
        return this.sdkUserID;
    }

    public String getCarriersSubfix() {
        return this.carriersSubfix;
    }

    public void setCarriersSubfix(String carriersSubfix) {
        this.carriersSubfix = carriersSubfix;
    }

    public String getChannelNo() {
        return this.channelNo;
    }

    /**
     * Lookup order: META-INF configuration first, then the SdkSwichUrl parameter, then an empty
     * string, so the result is never null.
     */
    public String getSdkSwichUrl() {
        String sdkSwichUrl = SDKTools.get_META_INF_Configs(this.context, "SdkSwichUrl");
        if (sdkSwichUrl == null) {
            if (this.developInfo != null && this.developInfo.contains("SdkSwichUrl")) {
                sdkSwichUrl = this.developInfo.getString("SdkSwichUrl");
            } else {
                sdkSwichUrl = "";
            }
        }

        return sdkSwichUrl;
    }

    /**
     * Listeners exist only after onAppAttachBaseContext has run; before that the loop finds an
     * empty list.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        LogUtil.i(TAG, "onAppCreate applicationListeners.size=" + this.applicationListeners.size());
        for (IApplicationListener lis : this.applicationListeners) {
            LogUtil.i(TAG, "onAppCreate IApplicationListener=" + lis);
            lis.onProxyCreate();
        }

    }

    public void onAppAttachBaseContext(Application application, Context context) {
        LogUtil.i(TAG, "CKSDK.onAppAttachBaseContext()");
        // Clearing first keeps a repeated attach from registering the listeners twice.
        this.applicationListeners.clear();
        PluginFactory.getInstance().loadPluginInfo(context);
        this.developInfo = PluginFactory.getInstance().getSDKParams(context);
        this.metaData = PluginFactory.getInstance().getMetaData(context);
        // developInfo must not be null here: plugin info loading has to yield parameters, or this
        // call throws.
        String sdkTypeClass = this.developInfo.getString("SDKType");
        AbstractSDKType sdkType = null;
        if (sdkTypeClass != null) {
            try {
                sdkType = (AbstractSDKType)Class.forName(sdkTypeClass).newInstance();
            } catch (Exception e) {
                // A bad SDKType class leaves sdkType null and carrier detection proceeds with
                // null.
                Log.e(TAG, "SDKTypeClass error,Use default.", e);
            }
        }

        // The detected carrier suffix picks both the channel number key and the proxy listener
        // metadata key.
        this.carriersSubfix = CarriersUtil.getCarriersType(context, sdkType);
        // For example, a carrier suffix X reads the parameter CHANNEL_X.
        this.channelNo = this.developInfo.getString("CHANNEL_" + this.carriersSubfix);
        IApplicationListener proxyListener = this.newApplicationInstance(application, APP_PROXY_NAME + "_" + this.carriersSubfix);
        IApplicationListener gameListener = this.newApplicationInstance(application, APP_GAME_NAME);
        IApplicationListener channelListener = this.newApplicationInstance(application, APP_CHANNEL_NAME);
        // Listeners are added in the order proxy, game, channel, and every later application
        // callback follows that order.
        if (proxyListener != null) {
            this.applicationListeners.add(proxyListener);
        }

        if (gameListener != null) {
            this.applicationListeners.add(gameListener);
        }

        if (channelListener != null) {
            this.applicationListeners.add(channelListener);
        }

        for (IApplicationListener lis : this.applicationListeners) {
            lis.onProxyAttachBaseContext(context);
        }

    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener lis : this.applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }

    }

    /**
     * Returns null when the metadata is absent or empty or the class cannot be found or
     * instantiated. A class that does not implement IApplicationListener raises
     * ClassCastException, which is not caught here.
     */
    private IApplicationListener newApplicationInstance(Application application, String metaName) {
        String proxyAppName = SDKTools.getMetaData(application, metaName);
        LogUtil.i(TAG, "newApplicationInstance getMetaData" + proxyAppName);
        IApplicationListener proxyApplication = null;
        if (proxyAppName != null && !SDKTools.isNullOrEmpty(proxyAppName)) {
            // Relative class names are resolved against the SDK package
            if (proxyAppName.startsWith(".")) {
                // For example, .Foo becomes com.ck.sdk.Foo.
                proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
            }

            try {
                proxyApplication = (IApplicationListener) Class.forName(proxyAppName).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return proxyApplication;
    }

    /**
     * Must run on a thread with a looper, because initTask builds a Handler on the calling thread.
     * The stored Activity is used by the plugins, the upload task and the GPS receiver.
     */
    public void init(Activity context) {
        this.context = context;
        CKUser.getInstance().init();
        CKPay.getInstance().init();
        CKAd.getInstance().init();
        UpdateAppUtil.checkUpdateApp(context);
        GetCfgParamUtil.getInstance().getCfgparam();
        this.initEvent();
        this.initTask();
        this.initGpsLocation(context);
    }

    private void initCountly() {
    }

    private void initEvent() {
        CkEventTool.setInit();
    }

    private void initTask() {
        this.handler = new Handler();
        this.uploadEventRunable = new UploadEventRunable(this.handler, this.context);
        // The first event upload runs 2 seconds after init; onStart later posts it again after the
        // configured interval.
        this.handler.postDelayed(this.uploadEventRunable, 2000L);
    }

    public void exitGame(ExitIAPListener exitIAPListener) {
        CKUser.getInstance().exit(exitIAPListener);
    }

    public void moreGame() {
        CKUser.getInstance().moreGame();
    }

    public boolean isMusicEnabled() {
        return CKUser.getInstance().isMusicEnabled();
    }

    /**
     * mainThreadHandler is set in the constructor and is not reassigned in this class, so the post
     * branch is the one taken.
     */
    public void runOnMainThread(Runnable runnable) {
        if (this.mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        }

    }

    public Activity getContext() {
        return this.context;
    }

    public void onResult(int code, String msg) {
        // The dialog is removed only for a payment failure, but the pay-call time is reset and an
        // ad load is started for every result code.
        if (code == CKSDKAdapter.CODE_PAY_FAIL) {
            CKCache.getInstance().removeInternatDialog();
        }

        CKPay.getInstance().setCallPayTime(0L);
        CKAd.getInstance().loadAd(2, 3);
        for (ICKSDKListener listener : this.listeners) {
            listener.onResult(code, msg);
        }

    }

    public void onInitResult(InitResult result) {
        LogUtil.i(TAG, "listeners.size()=" + this.listeners.size());
        for (ICKSDKListener listener : this.listeners) {
            LogUtil.i(TAG, "listener=" + listener);
            listener.onInitResult(result);
        }

    }

    public void onLoginResult(LoginResult result) {
        for (ICKSDKListener listener : this.listeners) {
            listener.onLoginResult(result);
        }

    }

    public void onSwitchAccount() {
        for (ICKSDKListener listener : this.listeners) {
            listener.onSwitchAccount();
        }

    }

    public void onSwitchAccount(LoginResult loginResult) {
    }

    public void onLogout() {
        for (ICKSDKListener listener : this.listeners) {
            listener.onLogout();
        }

    }

    /**
     * Totals are updated once per payment, before the listeners are notified.
     */
    public void onPayResult(PayResult result) {
        CKCache.getInstance().removeInternatDialog();
        CKPay.getInstance().setCallPayTime(0L);
        CKPay.getInstance().setPaySuccessTime(System.currentTimeMillis());
        // Only pay SDK types 101 through 106 add to the common total: 104 counts, while 100 and
        // 107 do not. The user total below is updated for every type.
        if (result.getPaySdkType() > 100 && result.getPaySdkType() <= 106) {
            CommonUtil.SetTotalMoney(context,result.getPrice());
        }
        CacheDataUtil.setUserTotalMoney(context, result.getPrice());
        for (ICKSDKListener listener : this.listeners) {
            listener.onPayResult(result);
        }
    }

    /**
     * This and the following lifecycle methods forward the Activity event to each registered
     * callback in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    public void onBackPressed() {
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onBackPressed();
            }
        }

    }

    public void onCreate() {
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onCreate();
            }
        }

    }

    public void onStart() {
        if (this.handler != null && this.uploadEventRunable != null) {
            // With the default interval this is 10 * 60 * 1000 = 600000 ms. Nothing happens before
            // init has created the handler and task.
            this.handler.postDelayed(this.uploadEventRunable, this.getEventUploadInterval() * this.sec * 1000);
        }

        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onStart();
            }
        }

    }

    public void onPause() {
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onPause();
            }
        }

    }

    public void onResume() {
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onResume();
            }
        }

    }

    public void onNewIntent(Intent newIntent) {
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }

    }

    public void onStop() {
        if (this.handler != null && this.uploadEventRunable != null) {
            // Cancels the pending upload so none runs while stopped; onStart posts it again.
            this.handler.removeCallbacks(this.uploadEventRunable);
        }

        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onStop();
            }
        }

    }

    public void onDestroy() {
        // Records an exit event only when no exit has been flagged through haveExit.
        if (!this.haveExit) {
            CkEventTool.setExit(0);
        }

        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onDestroy();
            }
        }

        // Needs init to have run, because the receiver and location manager are dereferenced
        // without a null check.
        this.destroyGpsLocation();
    }

    public void onRestart() {
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onRestart();
            }
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }

    }

    private void initGpsLocation(Activity context) {
        GpsLocationManager.init(context, null);
        this.gpsLocationManager = GpsLocationManager.getInstance();
        this.gpsReceiver = new GpsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GpsLocationManager.ACTION);
        // From Android 13, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from
        // within the app; earlier versions do not have this flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.gpsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.gpsReceiver, filter);
        }
    }

    private void destroyGpsLocation() {
        this.context.unregisterReceiver(this.gpsReceiver);
        this.gpsLocationManager.destoryLocationManager();
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    /**
     * Keeps the most recent coordinates as strings for getLongitude and getLatitude.
     */
    private class GpsReceiver extends BroadcastReceiver {
        private GpsReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras keeps the previous coordinates.
            if (bundle == null) {
                return;
            }
            // A missing key gives null, which then overwrites the stored coordinate.
            String lon = bundle.getString("lon");
            String lat = bundle.getString("lat");
            LogUtil.iT("lon", lon);
            LogUtil.iT("lat", lat);
            CKSDK.this.latitude = lat;
            CKSDK.this.longitude = lon;
        }
    }
}
