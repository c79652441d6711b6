/*
 * Plain holder for a reply's status, message and data object.
 */
package com.selrovan.usersdk;

import org.json.JSONObject;

public class LoginInfo {
	public int status;
	public String message;
	public JSONObject data;
}
