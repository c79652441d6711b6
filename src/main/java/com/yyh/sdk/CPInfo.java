/*
 * Plain public fields with no checks; YYHSDKAPI holds the instance in use.
 */
package com.yyh.sdk;

/**
 * 游戏（CP）的接入凭据。
 */
public class CPInfo {
	public String appid;
	public int loginId;
	public String loginKey;
	public String privateKey;
	public String publicKey;
}
