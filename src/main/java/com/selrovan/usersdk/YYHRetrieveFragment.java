/*
 * Drives the password-reset screen with the same reply-handling style as the registration screen
 * but a different request chain. Reply 261 must report the account as existing (status 0) before a
 * captcha request (257 or 258, mode 1) is sent. The confirm button then sends the account, the
 * encoded new password and the captcha in one reset request (260), with no separate captcha check.
 * A radio group switches the delivery way, and the widget's way type (1 or 2) shapes the success
 * toast and the analytics event on confirm. Success and back presses go to the listener.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrovan.usersdk.HttpManager.QueuedRequest;

public class YYHRetrieveFragment extends YYHFragment implements OnClickListener {
	private int layoutType;
	
	private TextView backButton;
	private RadioGroup retrieveWayGroup;
	private Button confirmButton;
	
	/**
	 * Package-private, unlike the other views, so code in the package can reach the widget.
	 */
	WidgetSetPasswordLayout mPasswordLayout;
	private RetrieveFragmentListener retrieveListener;
	
	/**
	 * Read only in the 261 reply: captchaType 257 or 258 picks which captcha request follows, and
	 * account is where it is sent.
	 */
	int captchaType;
	String account;

	/**
	 * In onCreateView, layoutType 0 selects the "_l" layout and any other value the default one;
	 * with no arguments the field stays 0.
	 */
	public static YYHRetrieveFragment newInstance(int layoutType) {
		YYHRetrieveFragment fragment = new YYHRetrieveFragment();
		Bundle args = new Bundle();
		args.putInt("arg_param", layoutType);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected void handleErrorMessage(Message msg) {
		QueuedRequest request = (QueuedRequest) msg.obj;
		switch (request.requestId) {
		case 257:		// 语音验证码
		case 258:		// 即时验证码
			// Closing the timer after a failed captcha request lets the user retry at once; the
			// network-error toast shows for every failed id.
			mPasswordLayout.setTimerClose();
			break;

		default:
			break;
		}
		GlobalUtils.showToast(mActivity, "网络错误");
	}

	@Override
	protected void handleSuccessMessage(Message msg) {
		QueuedRequest request = (QueuedRequest) msg.obj;
		LoginInfo info = null;
		switch (request.requestId) {
		case 257:		// 语音验证码
			info = ResponseParser.parse((String) request.result);
			if (info != null && info.status == 0) {
				LogUtils.e("YYHRetrieveFragment", "voice captcha is send...");
				GlobalUtils.showToast(mActivity, "正在拨号中，请注意接听电话");
			} else {
				mPasswordLayout.setTimerClose();
				GlobalUtils.showToast(mActivity, info == null ? "获取语音验证码失败" : info.message);
			}
			break;
		case 258:		// 即时验证码
			info = ResponseParser.parse((String) request.result);
			if (info != null && info.status == 0) {
				LogUtils.e("YYHRetrieveFragment", "common captcha is send...");
				// The toast follows the delivery way: way type 1 gives the phone text, 2 the
				// mailbox text, and any other value a generic success text.
				if (mPasswordLayout != null) {
					if(mPasswordLayout.getWayType() == 1) {
						GlobalUtils.showToast(mActivity, "验证码已发送至手机");
					} else if(mPasswordLayout.getWayType() == 2) {
						GlobalUtils.showToast(mActivity, "验证码已发送邮箱，请查收！");
					} else {
						GlobalUtils.showToast(mActivity, "验证码发送成功");
					}
				}
			} else {
				mPasswordLayout.setTimerClose();
				GlobalUtils.showToast(mActivity, info == null ? "获取验证码失败" : info.message);
			}
			
			break;
		case 260:		// 找回密码
			// Success needs a parsed reply with status 0; on success the listener alone decides
			// what happens next, and nothing more happens without one.
			info = ResponseParser.parse((String) request.result);
			if (info != null && info.status == 0) {
				LogUtils.e("YYHRetrieveFragment", "retrieve password success...");
				
				if (retrieveListener != null) {
					retrieveListener.onRetrieveSuccess();
				}
			} else {
				GlobalUtils.showToast(mActivity, info == null ? "修改密码失败" : info.message);
			}
			break;
		case 261:		// 查询账号是否存在
			info = ResponseParser.parse((String) request.result);
			if(info == null) {
				GlobalUtils.showToast(mActivity, "服务器返回数据出错");
				mPasswordLayout.setTimerClose();
				return;
			}
			// Status 0 means the account exists, which is the condition to continue here, the
			// opposite of registration. The last argument is true only for 257, and a captchaType
			// other than 257 or 258 sends nothing.
			if (info.status == 0) {
				if (captchaType == 257) {
					mHttpService.sendCaptcha(mHttpHandler, 257, 1, account, true);
				} else if (captchaType == 258) {
					mHttpService.sendCaptcha(mHttpHandler, 258, 1, account, false);
				}
			} else {
				GlobalUtils.dismissDialog();
				GlobalUtils.showToast(mActivity, "账号没有注册");
				mPasswordLayout.setTimerClose();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.getId("tv_header_back")) {
			if (retrieveListener != null) {
				retrieveListener.onRetrieveBackClicked();
			}
		} else if (v.getId() == ResUtils.getId("btn_confirm")) {
			// Way types other than 1 and 2 log no analytics event but still go on to validation.
			if (mPasswordLayout.getWayType() == 1) {
				LogUtils.acAgent(mActivity, "找回密码界面", "手机号-确认点击");
			} else if (mPasswordLayout.getWayType() == 2) {
				LogUtils.acAgent(mActivity, "找回密码界面", "邮箱-确认点击");
			}
			
			if (mPasswordLayout.isValid()) {
				Bundle bundle = mPasswordLayout.getParams();
				String account = bundle.getString("account");
				String password = bundle.getString("password");
				String captcha = bundle.getString("captcha");
				showDialog("密码修改中...");
				// The password goes through PrefUtil.encode before sending, as on registration,
				// and the captcha is checked by the server as part of this single request 260.
				mHttpService.resetPassword(mHttpHandler, 260, account, PrefUtil.encode(password), captcha);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			layoutType = getArguments().getInt("arg_param");
		}
		
		View view;
		if (layoutType == 0) {
			view = inflater.inflate(ResUtils.getLayout("yyh_fragment_retrieve_l"), container, false);
		} else {
			view = inflater.inflate(ResUtils.getLayout("yyh_fragment_retrieve"), container, false);
		}
		backButton = (TextView) view.findViewById(ResUtils.getId("tv_header_back"));
		backButton.setOnClickListener(this);
		
		mPasswordLayout = (WidgetSetPasswordLayout) view.findViewById(ResUtils.getId("set_password_layout"));
		// Type 1 configures the shared widget for resetting; registration passes 0.
		mPasswordLayout.setType(1);
		mPasswordLayout.setCallback(new RetrievePasswordCallback(this));
		
		retrieveWayGroup = (RadioGroup) view.findViewById(ResUtils.getId("rg_retrieve_way"));
		retrieveWayGroup.setOnCheckedChangeListener(new RetrieveWayChangeListener(this));
		
		confirmButton = (Button) view.findViewById(ResUtils.getId("btn_confirm"));
		confirmButton.setOnClickListener(this);
		
		return view;
	}
	
	public void setOnRetrieveFragmentListener(RetrieveFragmentListener retrieveListener) {
		this.retrieveListener = retrieveListener;
	}

}
