/*
 * Static, mutable settings shared across the SDK; nothing here checks or resets them.
 */
package com.yyh.sdk;

/**
 * 游戏接入参数：游戏在打开登录界面前设置 cpInfo。
 */
public class YYHSDKAPI {

	public static CPInfo cpInfo;

	public static int sdkType;
}
