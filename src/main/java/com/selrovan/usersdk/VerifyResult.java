/*
 * Holder for a code and message pair.
 */
package com.selrovan.usersdk;

public class VerifyResult {
	public String code;
	public String message;
}
