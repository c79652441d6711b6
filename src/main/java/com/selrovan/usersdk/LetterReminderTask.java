/*
 * Runnable that shows the private-letter dialog, so it can be posted or delayed.
 */
package com.selrovan.usersdk;

class LetterReminderTask implements Runnable {

	@Override
	public void run() {
		GlobalUtils.showPrivateLetterDialog();
	}
}
