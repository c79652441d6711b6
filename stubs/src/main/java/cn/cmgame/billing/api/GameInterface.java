/*
 * Stand-in: the carrier game SDK's exit dialog (cn.cmgame.billing). A plain confirm dialog whose
 * two buttons call the callback.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameInterface {
    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }
}
