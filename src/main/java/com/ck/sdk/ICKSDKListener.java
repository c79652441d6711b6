package com.ck.sdk;

/**
 * The game's listener for the SDK's results.
 */
public interface ICKSDKListener {
    /**
     * code is, for example, CKSDKAdapter.CODE_PAY_FAIL (11), with its message.
     */
    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onSwitchAccount();

    void onLogout();

    void onPayResult(PayResult result);
}
