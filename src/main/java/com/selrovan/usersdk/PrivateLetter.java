/*
 * Plain holder for one private letter's id, status, display flag, title and content.
 */
package com.selrovan.usersdk;

public class PrivateLetter {
	public long letterId;
	public int status;
	public boolean needShow;
	public String title;
	public String content;
}
