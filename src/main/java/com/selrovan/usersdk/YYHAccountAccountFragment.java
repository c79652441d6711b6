/*
 * Backs the account page of the user center: row clicks open web pages, the phone-binding and
 * password dialogs, or a dialog listing little numbers to switch to. Network calls go out through
 * mHttpService tagged with request ids 257 to 263, and the replies come back into
 * handleSuccessMessage or handleErrorMessage, which branch on those ids. The dialog builders are
 * stored in fields when a dialog opens so that later replies can close its timer or fill its list.
 * The package-private fields phone, captchaType and newPassword are only read in this class, when
 * a reply arrives.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 个人中心 账户信息界面
 */
public class YYHAccountAccountFragment extends YYHFragment implements
		View.OnClickListener {

	private RelativeLayout pwdRow;
	private View pwdLine;
	private RelativeLayout bindingRow;
	private TextView bindingText;
	private TextView bindingTitle;
	/**
	 * May be null; it is told onUpdate after a successful account switch and onFinish when logout
	 * is clicked.
	 */
	private OnAccountCallback accountCallback;
	private WidgetYYHLittleNumDialog littleNumDialog;
	private WidgetYYHCommitDialog commitDialog;
	
	/**
	 * A new builder is made on every little-number click. The 262 reply fills this builder's list,
	 * so it expects that dialog to have been opened first.
	 */
	WidgetYYHLittleNumDialog.Builder littleNumDialogBuilder;
	/**
	 * Replaced by each showCommitDialog call. The captcha branches (257, 258, 259) call
	 * setTimerClose on whichever builder is current.
	 */
	WidgetYYHCommitDialog.Builder commitDialogBuilder;
	/**
	 * Compared against 257 (voice captcha) and 258 (SMS captcha) once the 259 check reply arrives;
	 * any other value sends nothing.
	 */
	int captchaType;
	
	String phone;
	/**
	 * Written to preferences as the quick-login password after a successful 261 reply.
	 */
	String newPassword;

	@Override
	protected void handleErrorMessage(Message msg) {
		LogUtils.e("YYHAccountAccountFragment", "handleErrorMessage...");
		HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
		switch (request.requestId) {
			case 257:
			case 258:
				commitDialogBuilder.setTimerClose();
			break;
		}
		GlobalUtils.dismissDialog();
		GlobalUtils.showToast(mActivity, "网络错误");
	}

	@Override
	protected void handleSuccessMessage(Message msg) {
		HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
		switch (request.requestId) {
			case 257:
				// Status 0 means the captcha was sent. A null parse or a non-zero status closes
				// the timer and shows either a fixed text or the server's message.
				ResponseBean voiceCode = ResponseParser.parseResponse((String) request.result);
				if(voiceCode == null || voiceCode.status != 0){
					commitDialogBuilder.setTimerClose();
					GlobalUtils.showToast(mActivity, voiceCode == null ? "获取语音验证码失败" : voiceCode.message);
				}else{
					LogUtils.e("YYHAccountAccountFragment", "voice captcha is send...");
					GlobalUtils.showToast(mActivity, "正在拨号中，请注意接听电话");
				}
				break;
			case 258:
				ResponseBean commonCode = ResponseParser.parseResponse((String) request.result);
				if(commonCode == null || commonCode.status != 0){
					commitDialogBuilder.setTimerClose();
					GlobalUtils.showToast(mActivity, commonCode == null ? "获取验证码失败" : commonCode.message);
				} else{
					LogUtils.e("YYHAccountAccountFragment", "common captcha is send...");
					GlobalUtils.showToast(mActivity, "验证码已发送至手机");
				}
				break;
			case 259:
				// 检查手机号是否已被注册，未注册则发送验证码
				ResponseBean captchaCheckBean = ResponseParser.parseResponse((String) request.result);
				// A null parse only shows a toast here; the dialog timer is left running.
				if (captchaCheckBean == null) {
					GlobalUtils.showToast(mActivity, "服务器返回数据出错");
				} else{
					// Status 0 here means the phone is already registered, so the flow stops. Any
					// other status means the phone is free, and the captcha is requested with the
					// same id, the constant 2 and the phone; the last argument is true only for
					// voice.
					if(captchaCheckBean.status == 0){
						GlobalUtils.dismissDialog();
						GlobalUtils.showToast(mActivity, "账号已经存在");
						commitDialogBuilder.setTimerClose();
					} else{
						if(captchaType == 257){
							mHttpService.requestCaptcha(mHttpHandler, 257, 
									2,
									phone, true);
						}else if(captchaType == 258){
							mHttpService.requestCaptcha(mHttpHandler, 258, 
									2,
									phone, false);
						}
					}
				}
				break;
			case 260:
				GlobalUtils.dismissDialog();
				ResponseBean bindBean = ResponseParser.parseResponse((String) request.result);
				if(bindBean== null){
					GlobalUtils.showToast(mActivity, "服务器返回数据出错");
				}else if (bindBean.status == 0) {
					GlobalUtils.showToast(mActivity, "绑定成功");
					// On status 0 the reply's loginInfo is read for the new phone. The cached user
					// is updated in place and the label refreshed before the dialog closes.
					AccountManager.getCurrentUser().phone = bindBean.loginInfo.phone;
					AccountManager.getCurrentUser().actived = true;
					showPhoneInfo(AccountManager.getCurrentUser());
					if (commitDialog != null) {
						commitDialog.dismiss();
					}
				} else {
					GlobalUtils.showToast(mActivity, bindBean.message);
				}
				break;
			case 261:
				GlobalUtils.dismissDialog();
				ResponseBean modifyBean = ResponseParser.parseResponse((String) request.result);
				if(modifyBean == null){
					GlobalUtils.showToast(mActivity, "服务器返回出错");
				}else{
					if (modifyBean.status == 0) {
						GlobalUtils.showToast(mActivity, "修改成功");
						//修改本地密码
						if(!TextUtils.isEmpty(modifyBean.loginInfo.ticket)){
							//如果是快速登陆，则需要保存新修改的密码
							if("way_quicklogin".equals(AccountManager.getCurrentUser().loginWay)){
								PrefUtil.putString("yyh_quick_login_password", newPassword);
							}
							TicketStore.saveTicket(modifyBean.loginInfo);
							TicketStore.saveAccount(modifyBean.loginInfo);
						}
						if (commitDialog != null) {
							commitDialog.dismiss();
						}
					}else{
						GlobalUtils.showToast(mActivity, modifyBean.message);
					}
				}
				break;
			case 262:
				ArrayList littleNums = new ArrayList<>();
				// The parser fills littleNums in place and returns the status bean; on success the
				// list goes to the open dialog.
				ResponseBean littleNumsBean = ResponseParser.parseLittleNums(littleNums, (String) request.result);
				if(littleNumsBean.status == 0){
					littleNumDialogBuilder.setDatas(littleNums);
				}else{
					GlobalUtils.showToast(mActivity, littleNumsBean.message);
				}
				break;
			case 263:
				ResponseBean bean = ResponseParser.parseResponse((String) request.result);
				if (bean == null) {
					GlobalUtils.showToast(mActivity, "登录失败");
				} else {
					if (bean.status == 0) {
						// The account is built from the reply, marked as ticket login and saved.
						// The switch callback runs only when isSwithAccount is set and both a
						// current user and a callback exist. It runs before setCurrentUser so that
						// it receives the old and the new account.
						Account account = GlobalUtils.toAccount(bean, null);
						account.openName = account.userName;
						account.loginWay = "way_ticket";
						account.ticket = bean.loginInfo.ticket;
						TicketStore.saveAccount(account);
						
						if (AccountManager.getCurrentUser() != null
								&& AccountManager.getAccountCallback() != null && AccountManager.isSwithAccount) {
								AccountManager.getAccountCallback().onSwitchAccount(AccountManager.getCurrentUser(), account);
						}
						AccountManager.setCurrentUser(account);
						GlobalUtils.showToast(mActivity, "切换成功");
						if (accountCallback != null) {
							accountCallback.onUpdate();
						}
						// The current ticket changed, so the password row's visibility is worked
						// out again.
						updateBindingVisibility();
					} else {	
						// A rejected switch clears the stored ticket and, only when hosted by the
						// login activity, restarts login.
						TicketStore.clearTicket();
						if (mActivity instanceof YYHLoginActivity) {
							((YYHLoginActivity) mActivity).startLogin();
						}
					}
				}
				// Every reply to 263 hides the progress dialog and the little-number dialog,
				// whatever the status.
				GlobalUtils.dismissDialog();
				littleNumDialog.dismiss();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Branches on the clicked row's id. The commit dialog type is 3 for first binding, 4 for
		// rebinding and 5 for a password change.
		if (v.getId() == ResUtils.getId("yyh_center_rl_cz")) {
			YYHWebActivity.launch(mActivity, YYHWebActivity.TYPE_CHONGZHI);
			LogUtils.acAgent(mActivity, "个人中心账号界面", "充值记录点击");
		} else if (v.getId() == ResUtils.getId("yyh_center_logout")) {
			LogUtils.acAgent(mActivity, "个人中心账号界面", "退出登录点击");
			if (accountCallback != null) {
				accountCallback.onFinish();
			}
		} else if (v.getId() == ResUtils.getId("yyh_center_rl_binding")) {
			if (TextUtils.isEmpty(AccountManager.getCurrentUser().phone)) {
				LogUtils.acAgent(mActivity, "个人中心账号界面", "绑定手机号点击");
				showCommitDialog(3);
			} else {
				LogUtils.acAgent(mActivity, "个人中心账号界面", "重新绑定手机号点击");
				showCommitDialog(4);
			}
		} else if (v.getId() == ResUtils.getId("yyh_center_rl_dj")) {
			YYHWebActivity.launch(mActivity, YYHWebActivity.TYPE_DOUJUAN);
			LogUtils.acAgent(mActivity, "个人中心账号界面", "豆券兑换点击");
		} else if (v.getId() == ResUtils.getId("yyh_center_rl_pwd")) {
			LogUtils.acAgent(mActivity, "个人中心账号界面", "修改密码点击");
			showCommitDialog(5);
		} else if (v.getId() == ResUtils.getId("yyh_center_rl_return")){
			LogUtils.acAgent(mActivity, "个人中心账号界面", "切换小号点击");
			// The dialog is shown empty first; the list request goes out with the stored ticket
			// and its 262 reply fills the dialog.
			littleNumDialogBuilder = new WidgetYYHLittleNumDialog.Builder(mActivity);
			littleNumDialogBuilder.setOnItemClickListener(
					new LittleNumItemClickListener(this));
			littleNumDialog = littleNumDialogBuilder.create();
			littleNumDialog.show();
			mHttpService.getLittleNums(
					mHttpHandler, 
					TicketStore.getTicket(), 262);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up by resource name through ResUtils. The binding and password rows are
		// kept in fields because later replies change their text and visibility.
		View view = inflater.inflate(ResUtils.getLayout("yyh_fragment_acenter_account"),
				container, false);
		pwdRow = (RelativeLayout) view
				.findViewById(ResUtils.getId("yyh_center_rl_pwd"));
		pwdLine = view.findViewById(ResUtils.getId("yyh_center_line_pwd"));
		bindingRow = (RelativeLayout) view
				.findViewById(ResUtils.getId("yyh_center_rl_binding"));
		bindingTitle = (TextView) view
				.findViewById(ResUtils.getId("yyh_center_tv_bingding_title"));
		bindingText = (TextView) view
				.findViewById(ResUtils.getId("yyh_center_tv_bingding"));
		pwdRow.setOnClickListener(this);
		bindingRow.setOnClickListener(this);
		view.findViewById(ResUtils.getId("yyh_center_rl_return")).setOnClickListener(this);
		view.findViewById(ResUtils.getId("yyh_center_rl_dj")).setOnClickListener(this);
		view.findViewById(ResUtils.getId("yyh_center_rl_cz")).setOnClickListener(this);
		view.findViewById(ResUtils.getId("yyh_center_logout")).setOnClickListener(this);

		// 非应用汇账号且未绑定手机时隐藏绑定入口
		if (!AccountManager.getCurrentUser().accountType
				.equals("YYH_ACCOUNT")
				&& TextUtils.isEmpty(AccountManager.getCurrentUser().phone)) {
			bindingRow.setVisibility(View.GONE);
			view.findViewById(ResUtils.getId("yyh_center_line_binding")).setVisibility(
					View.GONE);
		}

		// 设置手机信息
		showPhoneInfo(AccountManager.getCurrentUser());
		// 重置密码可见性
		updateBindingVisibility();
		return view;
	}

	/**
	 * The password row is shown only when the current account's ticket equals the stored ticket
	 * and the account type is YYH_ACCOUNT. In every other case it and its divider are hidden.
	 */
	private void updateBindingVisibility() {
		Account acc = AccountManager.getCurrentUser();
		if (TextUtils.equals(acc.ticket, TicketStore.getTicket())) {
			if ("YYH_ACCOUNT".equals(acc.accountType)) {
				pwdRow.setVisibility(View.VISIBLE);
				pwdLine.setVisibility(View.VISIBLE);
			} else {
				pwdRow.setVisibility(View.GONE);
				pwdLine.setVisibility(View.GONE);
			}
		} else {
			pwdRow.setVisibility(View.GONE);
			pwdLine.setVisibility(View.GONE);
		}
	}

	/**
	 * The same type goes to both listeners and to create. The builder stays in a field so that
	 * reply handlers can reach its timer; tapping outside does not close the dialog.
	 */
	private void showCommitDialog(int type) {
		commitDialogBuilder = new WidgetYYHCommitDialog.Builder(
				mActivity);
		commitDialog =
				commitDialogBuilder.setGetCodeListener(new CommitDialogGetCodeListener(this, type))
				.setSubmitClickListener(new CommitDialogSubmitListener(this, type))
				.create(type);
		commitDialog.setCanceledOnTouchOutside(false);
		commitDialog.show();
	}

	// 提交修改密码请求，优先使用开放账号名
	void submitModifyPassword(String oldPwd, String newPwd) {
		// Both passwords pass through PrefUtil.encode before sending; the reply arrives as request
		// 261.
		GlobalUtils.showProgressDialog("修改中...", mActivity);
		Account acc = AccountManager.getCurrentUser();
		if (TextUtils.isEmpty(acc.openName)) {
			mHttpService.modifyPassword(mHttpHandler, 261, PrefUtil.encode(oldPwd),
					PrefUtil.encode(newPwd), acc.userName);
		} else {
			mHttpService.modifyPassword(mHttpHandler, 261, PrefUtil.encode(oldPwd),
					PrefUtil.encode(newPwd), acc.openName);
		}
	}

	// 提交绑定手机请求
	void submitBindPhone(String phoneNumber, String captcha) {
		// Sends with the current user's ticket; the reply arrives as request 260.
		GlobalUtils.showProgressDialog("绑定手机中...", mActivity);
		Account acc = AccountManager.getCurrentUser();
		mHttpService.bindPhone(mHttpHandler, 260, acc.ticket, phoneNumber, captcha);
	}

	private void showPhoneInfo(Account account) {
		String phone = null;
		String btn = null;
		// Null, empty and the literal text "null" all count as no bound phone.
		if (account.phone == null || account.phone.equals("")
				|| account.phone.equals("null")) {
			phone = String.format("手机号：%1$s", "未绑定");
			btn = "立即绑定";
		} else {
			// Keeps the first two and last two characters around seven stars, e.g. "12345678901"
			// becomes "12*******01".
			phone = String.format(
					"手机号：%1$s",
					new StringBuilder(account.phone.substring(0, 2))
							.append("*******")
							.append(account.phone.substring(
									account.phone.length() - 2,
									account.phone.length())).toString());
			btn = "修改绑定";
		}
		bindingText.setText(phone);
		bindingTitle.setText(btn);
	}

	/**
	 * Replaces any earlier callback; passing null turns off the update and finish notifications.
	 */
	public void setOnAccountCallback(OnAccountCallback callback) {
		accountCallback = callback;
	}
}
