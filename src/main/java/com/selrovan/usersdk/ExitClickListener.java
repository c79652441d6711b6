/*
 * Click listener that only finishes the activity it was built with.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.view.View;

class ExitClickListener implements View.OnClickListener {

	private final Activity activity;

	ExitClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
