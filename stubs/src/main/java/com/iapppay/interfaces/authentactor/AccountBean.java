/*
 * Stand-in: the iapppay billing SDK's account of the player who charges (login name and user id).
 */
package com.iapppay.interfaces.authentactor;

public class AccountBean {

	String loginName;
	String userID;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
