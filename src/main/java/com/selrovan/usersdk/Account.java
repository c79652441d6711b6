/*
 * Plain data for one account as the login code fills it; avatarUrl starts empty instead of null.
 */
package com.selrovan.usersdk;

public class Account {
	public String userName;
	public long userId;
	public String accountType;
	public String password;
	public String avatarUrl = "";
	public long loginTime;
	public String ticket;
	public String authInfo;
	public String phone;
	public String nickName;
	public int state;
	public boolean actived;
	public String extraInfo;
	public String openName;
	public String loginWay;
}
