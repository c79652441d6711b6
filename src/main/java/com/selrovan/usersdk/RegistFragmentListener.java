/*
 * Events the register screen reports to its host activity.
 */
package com.selrovan.usersdk;

interface RegistFragmentListener {

	void onBackClicked();

	void onRegistSuccess();
}
