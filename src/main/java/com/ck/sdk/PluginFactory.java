package com.ck.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.utils.LogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the configs that ship in assets and creates the channel adapters that the plugin config
 * names: each adapter class is created and initialised once, whatever number of plugin types name
 * it.
 */
public class PluginFactory {
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    private static final String TAG = "PluginFactory";
    private static PluginFactory instance;
    /**
     * Maps plugin type to adapter class name. A repeated type in the XML keeps the last name
     * given.
     */
    private HashMap<Integer, String> supportedPlugins = new HashMap<>();
    /**
     * Keyed by class name, so two types that name one class share one adapter and one initSDK.
     */
    private HashMap<String, CKSDKAdapter> adapters = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }

        return instance;
    }

    /**
     * Reads assets/plugin_config.xml: one {@code <plugin type="n" name="adapter class"/>} per
     * plugin type. A new load forgets the adapters made from the last one.
     */
    public void loadPluginInfo(Context context) {
        // Both maps are cleared, so nothing from an earlier config survives a reload.
        this.supportedPlugins.clear();
        this.adapters.clear();
        try (InputStream in = context.getAssets().open("plugin_config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only <plugin> start tags count. Other elements are skipped.
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // A missing or non-numeric type throws here and ends the whole load, keeping
                    // only the plugins read before it. A missing name maps the type to null, which
                    // initPlugin treats as unconfigured.
                    this.supportedPlugins.put(Integer.parseInt(parser.getAttributeValue(null, "type")), parser.getAttributeValue(null, "name"));
                }
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "loadPluginInfo failed: " + e);
        }
    }

    /**
     * The adapter for a plugin type, or null when none is configured. A class is created through
     * its static getInstance() and gets initSDK once, with the game's activity and the developer
     * config.
     */
    public CKSDKAdapter initPlugin(int type) {
        String name = this.supportedPlugins.get(type);
        if (name == null) {
            LogUtil.i(TAG, "no plugin for type " + type);
            return null;
        }

        CKSDKAdapter adapter = this.adapters.get(name);
        if (adapter == null) {
            try {
                // getInstance must be static and take no arguments, hence the null receiver. On
                // failure nothing is cached, so a later call tries again.
                adapter = (CKSDKAdapter)Class.forName(name).getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                LogUtil.i(TAG, "initPlugin failed: " + e);
                return null;
            }
            // The adapter is cached before initSDK, so a lookup of the same class made during
            // initSDK returns this adapter and doesn't create a second one.
            this.adapters.put(name, adapter);
            adapter.initSDK(CKSDK.getInstance().getContext(), CKSDK.getInstance().getSDKParams());
        }

        return adapter;
    }

    /** assets/developer_config.properties (UTF-8); empty when it can't be read. */
    public SDKParams getSDKParams(Context context) {
        Properties configs = new Properties();
        try (InputStream in = context.getAssets().open("developer_config.properties")) {
            // The reader is UTF-8, whereas Properties.load(InputStream) would read ISO-8859-1.
            configs.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            LogUtil.i(TAG, "getSDKParams failed: " + e);
        }

        return new SDKParams(configs);
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // null when the manifest declares no meta-data.
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
