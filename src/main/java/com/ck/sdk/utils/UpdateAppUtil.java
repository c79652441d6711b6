/*
 * A new thread posts the getNewestVersion request, parses the reply as JSON and compares its
 * versionCode with the installed package's versionCode. Only a strictly larger server number leads
 * to showUpdateDialog, which moves to the UI thread to build the dialog. Whatever exception a null
 * or malformed reply, a missing key or a package lookup raises is caught and only logged.
 */
package com.ck.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ck.sdk.utils.net.HttpUtil;
import com.ck.sdk.utils.net.RequestParamUtil;

import org.json.JSONObject;

/**
 * Asks the CK server for the game's newest version; when it is newer than the installed one, a
 * dialog offers its download address.
 */
public class UpdateAppUtil {
    public static void checkUpdateApp(final Activity activity) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject newest = new JSONObject(HttpUtil.post(RequestParamUtil.getRequestBean("getNewestVersion")));
                    int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // Equal versions do nothing: installed 12 with server 12 shows no dialog,
                    // while server 13 shows one.
                    if (newest.getInt("versionCode") > installed) {
                        showUpdateDialog(activity, newest.getString("versionName"), newest.getString("url"));
                    }
                } catch (Exception e) {
                    LogUtil.i("UpdateAppUtil", "no version check: " + e);
                }
            }
        }).start();
    }

    private static void showUpdateDialog(final Activity activity, final String versionName, final String url) {
        // checkUpdateApp calls this from its worker thread, and the dialog must be built and shown
        // on the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本")
                        .setMessage("新版本 " + versionName + " 可以下载了：\n" + url)
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the url to whatever app handles ACTION_VIEW for it; the
                                // negative button has no listener, so it only dismisses the
                                // dialog.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        })
                        .setNegativeButton("以后再说", null)
                        .show();
            }
        });
    }
}
