/*
 * Stores two tickets as preference strings. getTicket is the one SessionHelper checks before each
 * message request.
 */
package com.selrovan.usersdk;

/**
 * 主票据（登录的账号）与备用票据（正在使用的账号，如小号）。
 */
public class TicketStore {

	public static void saveTicket(Account account) {
		PrefUtil.putString("yyh_ticket", account.ticket);
	}

	public static void saveAccount(Account account) {
		PrefUtil.putString("yyh_backup_ticket", account.ticket);
	}

	public static String getTicket() {
		return PrefUtil.getString("yyh_ticket", "");
	}

	public static String getBackupTicket() {
		return PrefUtil.getString("yyh_backup_ticket", "");
	}

	public static void clearTicket() {
		// Both tickets are written with the same value getTicket and getBackupTicket return by
		// default, so cleared tickets read like tickets never saved.
		PrefUtil.putString("yyh_ticket", "");
		PrefUtil.putString("yyh_backup_ticket", "");
	}
}
