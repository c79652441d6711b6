/*
 * Drives the phone-registration screen: it inflates one of two layouts, wires up the password
 * widget and buttons, and reacts to HTTP replies that arrive as Messages carrying a QueuedRequest.
 * Requests chain by id. The account-existence check (261) must come back with a non-zero status
 * before a captcha request (257 or 258) is sent. Pressing register first verifies the captcha
 * (259), and only a successful check triggers the registration itself (260). A successful
 * registration stores the returned account data and notifies the listener, which also receives
 * back-button presses.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selrovan.usersdk.HttpManager.QueuedRequest;

public class YYHRegistFragment extends YYHFragment implements OnClickListener {
	private int orientation;
	
	private TextView backButton;
	private WidgetSetPasswordLayout mPasswordLayout;
	private Button registButton;
	private RegistFragmentListener registListener;
	
	/**
	 * Package-private; read only in the 261 reply, where account is the number the captcha goes to
	 * and captchaType (257 or 258) picks which captcha request follows.
	 */
	String account;
	int captchaType;

	/**
	 * Orientation travels in the arguments Bundle so onCreateView can read it back; 0 selects the
	 * "_l" layout and any other value the default one.
	 */
	public static YYHRegistFragment newInstance(int orientation) {
		YYHRegistFragment fragment = new YYHRegistFragment();
		Bundle args = new Bundle();
		args.putInt("arg_orientation", orientation);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected void handleErrorMessage(Message msg) {
		QueuedRequest request = (QueuedRequest) msg.obj;
		switch (request.requestId) {
		case 257:		// 即时验证码
		case 258:		// 语音验证码
			// Stopping the countdown after a failed captcha request lets the user ask for a new
			// code at once; the toast below shows for every failed request id.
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
		case 257:		// 即时验证码
			// A reply counts as success only when it parses and its status is 0; otherwise the
			// server's message is shown, or a fixed text when parsing gave null.
			info = ResponseParser.parse((String) request.result);
			if (info != null && info.status == 0) {
				LogUtils.e("YYHRegistFragment", "common captcha is send...");
				GlobalUtils.showToast(mActivity, "验证码已发送至手机");
			} else {
				mPasswordLayout.setTimerClose();
				GlobalUtils.showToast(mActivity, info == null ? "获取验证码失败" : info.message);
			}
			break;
		case 258:		// 语音验证码
			info = ResponseParser.parse((String) request.result);
			if (info != null && info.status == 0) {
				LogUtils.e("YYHRegistFragment", "voice captcha is send...");
				GlobalUtils.showToast(mActivity, "正在拨号中，请注意接听电话");
			} else {
				mPasswordLayout.setTimerClose();
				GlobalUtils.showToast(mActivity, info == null ? "获取语音验证码失败" : info.message);
			}
			break;
		case 259:		// 验证验证码
			info = ResponseParser.parse((String) request.result);
			if (info != null && info.status == 0) {
				LogUtils.e("YYHRegistFragment", "verify captcha success...");
				Bundle bundle = mPasswordLayout.getParams();
				String account = bundle.getString("account");
				String password = bundle.getString("password");
				// Registration is sent only after the server accepted the captcha, reusing the
				// account and password still held by the widget; the password goes out through
				// PrefUtil.encode.
				showDialog("注册中...");
				mHttpService.register(account, PrefUtil.encode(password), mHttpHandler, 260);
			} else {
				GlobalUtils.showToast(mActivity, info == null ? "验证码不正确" : info.message);
			}
			break;
		case 260:		// 注册
			info = ResponseParser.parse((String) request.result);
			if (info != null && info.status == 0) {
				LogUtils.e("YYHRegistFragment", "regist success...");
				if (registListener != null) {
					// Account data is stored only when a listener is set, so with no listener a
					// successful registration has no visible effect here.
					ResponseParser.toAccount(info.data, "way_login");
					
					registListener.onRegistSuccess();
				}
			} else {
				GlobalUtils.showToast(mActivity, info == null ? "注册失败" : info.message);
			}
			break;
		case 261:		// 查询账号是否存在
			info = ResponseParser.parse((String) request.result);
			if(info == null) {
				GlobalUtils.showToast(mActivity, "服务器返回数据出错");
				mPasswordLayout.setTimerClose();
				return;
			}
			// Status 0 here means the number is already registered, the reverse of the other
			// cases, so the flow stops. Any other status sends the chosen captcha with mode 0,
			// passing true as the last argument only for 258.
			if (info.status == 0) {
				GlobalUtils.dismissDialog();
				GlobalUtils.showToast(mActivity, "手机号已被占用");
				mPasswordLayout.setTimerClose();
			} else {
				if (captchaType == 258) {
					mHttpService.sendCaptcha(mHttpHandler, 258, 0, account, true);
				} else if (captchaType == 257) {
					mHttpService.sendCaptcha(mHttpHandler, 257, 0, account, false);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.getId("tv_header_back")) {
			if (registListener != null) {
				registListener.onBackClicked();
			}
		} else if (v.getId() == ResUtils.getId("btn_regist")) {
			LogUtils.acAgent(mActivity, "注册界面", "完成注册点击");
			
			// Nothing is sent unless the widget reports its input valid; the captcha check goes
			// out as request 259, and its reply decides whether 260 follows.
			if (mPasswordLayout.isValid()) {
				Bundle bundle = mPasswordLayout.getParams();
				String account = bundle.getString("account");
				String captcha = bundle.getString("captcha");
				showDialog("验证码验证...");
				mHttpService.verifyCaptcha(mHttpHandler, 259, account, "0", captcha);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			orientation = getArguments().getInt("arg_orientation");
		}
		
		View view;
		if (orientation == 0) {
			view = inflater.inflate(ResUtils.getLayout("yyh_fragment_regist_l"), container, false);
		} else {
			view = inflater.inflate(ResUtils.getLayout("yyh_fragment_regist"), container, false);
		}
		backButton = (TextView) view.findViewById(ResUtils.getId("tv_header_back"));
		backButton.setOnClickListener(this);
		
		mPasswordLayout = (WidgetSetPasswordLayout) view.findViewById(ResUtils.getId("set_password_layout"));
		// Type 0 sets the shared widget up for registration; the retrieve screen passes 1.
		mPasswordLayout.setType(0);
		mPasswordLayout.setCallback(new RegistPasswordCallback(this));
		
		registButton = (Button) view.findViewById(ResUtils.getId("btn_regist"));
		registButton.setOnClickListener(this);
		
		return view;
	}
	
	public void setOnRegistFragmentListener(RegistFragmentListener registListener) {
		this.registListener = registListener;
	}

}
