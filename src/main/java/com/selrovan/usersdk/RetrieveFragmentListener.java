/*
 * Events the retrieve-password screen reports to its host activity.
 */
package com.selrovan.usersdk;

interface RetrieveFragmentListener {

	void onRetrieveBackClicked();

	void onRetrieveSuccess();
}
