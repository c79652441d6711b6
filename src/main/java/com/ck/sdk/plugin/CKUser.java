package com.ck.sdk.plugin;

import com.ck.sdk.PluginFactory;
import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.interfaces.ExitIAPListener;

/**
 * The user plugin: exit, more games and the music switch go to the user adapter of the plugin
 * config.
 */
public class CKUser {
    private static CKUser instance;
    private CKSDKAdapter userPlugin;

    private CKUser() {
    }

    public static CKUser getInstance() {
        if (instance == null) {
            instance = new CKUser();
        }

        return instance;
    }

    public void init() {
        // null when no user plugin is configured or it couldn't be created. exit, moreGame and
        // isMusicEnabled need a non-null plugin, or they throw NullPointerException.
        this.userPlugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER);
    }

    public void exit(ExitIAPListener exitIAPListener) {
        this.userPlugin.exit(exitIAPListener);
    }

    public void moreGame() {
        this.userPlugin.moreGame();
    }

    public boolean isMusicEnabled() {
        return this.userPlugin.isMusicEnabled();
    }
}
