/*
 * Parsed server reply: status, message and the account taken from its data object.
 */
package com.selrovan.usersdk;

public class ResponseBean {
	public int status;
	public String message;
	public Account accountInfo;
	public Account loginInfo;
	public Account account;
}
