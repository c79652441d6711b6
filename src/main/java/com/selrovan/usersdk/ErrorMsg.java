/*
 * A code and message pair; the one-argument constructor uses code 0.
 */
package com.selrovan.usersdk;

public class ErrorMsg {
	public int code;
	public String msg;

	public ErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public ErrorMsg(String msg) {
		this(0, msg);
	}
}
