/*
 * Two notifications an account page sends upward: one for logout, one for a changed current
 * account; neither carries data.
 */
package com.selrovan.usersdk;

/**
 * 个人中心账号页通知个人中心：退出登录（onFinish）、当前账号已变（onUpdate）
 */
interface OnAccountCallback {

	void onFinish();

	void onUpdate();
}
