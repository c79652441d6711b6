/*
 * Builds the messages page from the newest private letter and notice in MessageManager, with fixed
 * placeholder text when either is missing. It treats the page as read only when it is both resumed
 * and visible to the user. setUserVisibleHint and onResume each check the other condition, so
 * markRead runs whichever of the two comes last. markRead marks the shown notice read by its id
 * and tells an optional callback, so the host can clear its unread mark.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 个人中心 消息界面：最近的私信与公告，看到即为已读
 */
public class YYHAccountMsgFragment extends Fragment {

	interface OnLetterReadCallback {
		void onLetterRead();
	}

	private OnLetterReadCallback letterReadCallback;
	/**
	 * Kept from onCreateView so that markRead marks the same notice that was displayed; null when
	 * there was none.
	 */
	private CpNotice notice;

	public void setOnLetterReadCallback(OnLetterReadCallback callback) {
		letterReadCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResUtils.getLayout("yyh_fragment_acenter_msg"), container, false);
		MessageManager manager = MessageManager.getInstance(getActivity());
		PrivateLetter letter = manager.getLastPrivateLetter();
		notice = manager.getLastCpNotice();
		((TextView) view.findViewById(ResUtils.getId("yyh_center_msg_letter")))
				.setText(letter == null ? "暂无私信" : letter.title + "\n" + letter.content);
		((TextView) view.findViewById(ResUtils.getId("yyh_center_msg_notify")))
				.setText(notice == null ? "暂无公告" : notice.title + "\n" + notice.content);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isResumed()) {
			markRead();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			markRead();
		}
	}

	private void markRead() {
		if (notice != null) {
			MessageManager.getInstance(getActivity()).markCpNoticeRead(notice.noticeId);
		}
		if (letterReadCallback != null) {
			letterReadCallback.onLetterRead();
		}
	}
}
