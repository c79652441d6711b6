package com.ck.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Values the SDK keeps in its preferences: the game's personal config (the config params last
 * fetched from the CK server) and the total paid through the pay SDKs.
 */
public class CommonUtil {
    public static final String PREFS = "ck_sdk";
    public static final String KEY_GAME_PERSONAL = "game_personal";
    public static final String KEY_TOTAL_MONEY = "total_money";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored config params, or null before the first fetch. */
    public static JSONObject getGamePersonal(Context context) {
        // null until setGamePersonal has run, and also when the stored text isn't valid JSON.
        String cfg = prefs(context).getString(KEY_GAME_PERSONAL, null);
        try {
            return cfg == null ? null : new JSONObject(cfg);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setGamePersonal(Context context, String cfg) {
        prefs(context).edit().putString(KEY_GAME_PERSONAL, cfg).apply();
    }

    /** Adds a price to the stored total. */
    public static void SetTotalMoney(Context context, int price) {
        // Starts from 0: a stored 600 plus a price of 600 gives 1200. apply updates memory at
        // once, so the next call reads the new total.
        prefs(context).edit().putInt(KEY_TOTAL_MONEY, prefs(context).getInt(KEY_TOTAL_MONEY, 0) + price).apply();
    }
}
