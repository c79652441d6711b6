/*
 * Routes the dialog's two inputs by type. Type 5 remembers the second input as the new password
 * and submits a password change. Any other type submits a phone binding.
 */
package com.selrovan.usersdk;

class CommitDialogSubmitListener implements WidgetYYHCommitDialog.SubmitClickListener {

	private final YYHAccountAccountFragment fragment;
	private final int type;

	CommitDialogSubmitListener(YYHAccountAccountFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onSubmit(String first, String second) {
		if (type == 5) {
			fragment.newPassword = second;
			fragment.submitModifyPassword(first, second);
		} else {
			fragment.submitBindPhone(first, second);
		}
	}
}
