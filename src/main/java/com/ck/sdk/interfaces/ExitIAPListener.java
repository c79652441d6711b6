package com.ck.sdk.interfaces;

/**
 * The game's answer to the channel's exit dialog: onFinish when the player confirms, onCancle
 * when the player stays.
 */
public interface ExitIAPListener {
    void onFinish();

    /**
     * Implementations override this under the name onCancle.
     */
    void onCancle();
}
