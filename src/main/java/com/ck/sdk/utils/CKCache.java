package com.ck.sdk.utils;

import android.app.Dialog;

/**
 * What the SDK keeps while the game runs: the internal dialog of a pay in progress.
 */
public class CKCache {
    private static CKCache instance;
    /**
     * At most one dialog is held at a time.
     */
    private Dialog internatDialog;

    private CKCache() {
    }

    public static CKCache getInstance() {
        if (instance == null) {
            instance = new CKCache();
        }

        return instance;
    }

    /** Closes and forgets the internal dialog, if one is open. */
    public void removeInternatDialog() {
        // A second call does nothing.
        if (this.internatDialog != null) {
            this.internatDialog.dismiss();
            this.internatDialog = null;
        }
    }
}
