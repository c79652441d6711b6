/*
 * Data of one CP notice, filled from a server reply or the local notice table.
 */
package com.selrovan.usersdk;

public class CpNotice {
	public long noticeId;
	public int status;
	public boolean needShow;
	public String title;
	public String content;
	public int readStatus;
}
