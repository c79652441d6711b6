package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's cached data: the total the player has paid.
 */
public class CacheDataUtil {
    public static final String PREFS = "ck_user_cache";
    public static final String KEY_USER_TOTAL_MONEY = "user_total_money";

    /** Adds a price to the player's stored total. */
    public static void setUserTotalMoney(Context context, int price) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The total starts at 0 and a negative price lowers it; apply() writes to disk
        // asynchronously.
        prefs.edit().putInt(KEY_USER_TOTAL_MONEY, prefs.getInt(KEY_USER_TOTAL_MONEY, 0) + price).apply();
    }
}
