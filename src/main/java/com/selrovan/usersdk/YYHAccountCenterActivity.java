/*
 * Hosts the user center as a dialog-sized activity: a header with avatar, nickname, account and
 * balance, a recharge button, and a three-tab ViewPager (account, gift, messages) with a sliding
 * cursor under the tabs. onCreate checks login state and intent extras, builds the fragments and
 * tabs, then asks for the balance as request 218, which handleSuccessMessage shows. The paying
 * flag blocks a second recharge until finishPaying or a missing-login check clears it.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.iapppay.interfaces.authentactor.AccountBean;
import com.iapppay.sdk.main.IAppPay;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 个人中心 账号、礼包、私信
 */
public class YYHAccountCenterActivity extends YYHFragmentActivity implements
		View.OnClickListener ,YYHFragmentActivity.HttpHanlderCallback{

	private WidgetCircleImageView avatarView;
	private TextView nicknameText;
	private TextView accountText;
	private TextView sumText;
	private Button chargeButton;
	private ImageView closeButton;
	/**
	 * Made visible in onCreate when the unread-letter preference is true.
	 */
	ImageView unreadIcon;

	private TextView[] tabViews;
	/**
	 * cursorOffset centres the cursor inside one third of the container, e.g. a container of 900
	 * and a cursor of 100 give (300 - 100) / 2 = 100.
	 */
	private float cursorWidth;
	float containerWidth;
	float cursorOffset;
	ImageView cursor;
	private ViewGroup.LayoutParams containerParams;
	private RequestQueue requestQueue;

	ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private int startPage;
	private int msgFromPage;
	private int loginId;
	private String loginKey;
	ArrayList<Fragment> fragments; // 存放各tab的Fragment

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.getId("yyh_btn_chongzhi")) {
			LogUtils.acAgent(mActivity, "个人中心界面", "充值点击");
			startPayYYHDou(mActivity);
		} else if (v.getId() == ResUtils.getId("iv_close")) {
			finish();
		}
	}
	/**
	 * Set before a charge starts; clicks that arrive while it is true return at once.
	 */
	boolean paying = false;
	public void startPayYYHDou(Activity mActivity) {
		if(paying)
			return;
		paying = true;
		String loginName = AccountManager.getCurrentUser().userName;
		String userID = String.valueOf(AccountManager.getCurrentUser().userId);
		AccountBean info = new AccountBean();
		// With no login name or id, the flag is reset here so that a later attempt can proceed.
		if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(userID)) {
			GlobalUtils.showToast(mActivity, "请先登录");
			paying = false;
			return;
		}
		info.setLoginName(loginName);
		info.setUserID(userID);
		IAppPay.startCharge(mActivity, info, new ChargeListener(this, mActivity));
	}

	// 充值流程结束后允许再次发起充值
	void finishPaying(boolean success) {
		// Clears the flag whatever the outcome.
		paying = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity finishes at once when no user is logged in, when the intent is null, when
		// loginId is 0, or when loginKey is empty.
		if (AccountManager.isLogin()) {
			Intent intent = getIntent();
			if (intent != null) {
				loginId = GlobalUtils.getLoginId();
				loginKey = GlobalUtils.getLoginKey();
				startPage = intent.getIntExtra("startPage", 0);
				msgFromPage = intent.getIntExtra("msgFromPage", 0);
				if (loginId == 0
						|| TextUtils.isEmpty(loginKey)) {
					finish();
					return;
				}
				intent.getIntExtra("orientation",
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				GlobalUtils.setFullSensorOrientation(mActivity);
				// Fullscreen defaults to true when the extra is absent.
				boolean fullscreen = intent.getBooleanExtra("fullscreen",
						true);
				if (fullscreen) {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			} else {
				finish();
				return;
			}
			// Sets up the HTTP handler that mHttpService replies are sent to; the balance request
			// at the end depends on it.
			initHttpHandler(this);
			setContentView(ResUtils.getLayout("yyh_activity_accountcenter"));
			// The window is set to 90 percent in both directions. The returned width later drives
			// the cursor maths and is passed to the message fragment.
			containerParams = GlobalUtils.setDialogLayout(mActivity, 0.9,
					0.9);
			viewPager = (ViewPager) findViewById(ResUtils
					.getId("yyh_center_pagercontainer"));
			closeButton = (ImageView) findViewById(ResUtils.getId("iv_close"));
			avatarView = (WidgetCircleImageView) findViewById(ResUtils
					.getId("niv_icon"));
			chargeButton = (Button) findViewById(ResUtils
					.getId("yyh_btn_chongzhi"));
			nicknameText = (TextView) findViewById(ResUtils
					.getId("yyh_tv_nickname"));
			accountText = (TextView) findViewById(ResUtils
					.getId("yyh_tv_account"));
			sumText = (TextView) findViewById(ResUtils.getId("yyh_tv_sum"));
			unreadIcon = (ImageView) findViewById(ResUtils.getId("yyh_center_msg_unread"));

			closeButton.setOnClickListener(this);
			chargeButton.setOnClickListener(this);

			if (PrefUtil.getBool("key_private_letter_unread", false)) {
				unreadIcon.setVisibility(View.VISIBLE);
			}
			
			fragments = new ArrayList<Fragment>();

			// The order of adding sets the page indices: 0 account, 1 gift, 2 messages, matching
			// the tabViews order.
			YYHAccountAccountFragment accountFragment = new YYHAccountAccountFragment();
			accountFragment.setOnAccountCallback(new AccountCallbackListener(this));
			fragments.add(accountFragment);

			YYHAccountGiftFragment giftFragment = new YYHAccountGiftFragment();
			fragments.add(giftFragment);

			YYHAccountMsgFragment msgFragment = new YYHAccountMsgFragment();
			msgFragment.setOnLetterReadCallback(new LetterReadListener(this));
			Bundle args = new Bundle();
			args.putInt("fromPage", msgFromPage);
			args.putInt("activityWidth", containerParams.width);
			msgFragment.setArguments(args);
			fragments.add(msgFragment);

			pagerAdapter = new TabPagerAdapter(this,
					getSupportFragmentManager());


			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
			viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

			// Needs containerParams set first, and fills tabViews, which bindTabClicks then loops
			// over.
			initTabs();
			
			viewPager = (ViewPager) findViewById(ResUtils
					.getId("yyh_center_pagercontainer"));
			viewPager.setAdapter(pagerAdapter);
			// Opens on the page from the startPage extra, 0 by default.
			viewPager.setCurrentItem(startPage);
			viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
			bindTabClicks();
			
			Account acc = AccountManager.getCurrentUser();
			showAccountInfo(acc);
			
			
			// Its reply is handled as request 218.
			mHttpService.getBalance(mHttpHandler, acc.userName, 218);
		} else {
			finish();
		}
	}

	/**
	 * The Volley queue is made once and reused, then stopped in onDestroy. The nickname falls back
	 * to openName when empty, and the avatar loads only for URLs starting with "http".
	 */
	final void showAccountInfo(Account acc) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(mActivity);
		}
		ImageLoader imageLoader = new ImageLoader(requestQueue,
				new AvatarImageCache());
		
		String nickname = TextUtils.isEmpty(acc.nickName) 
				? acc.openName : acc.nickName;
		
		nicknameText.setText(nickname);
		
		accountText.setText(acc.userName);
		
		if(acc.avatarUrl.startsWith("http"))
			avatarView.setImageUrl(acc.avatarUrl, imageLoader);
	}

	private void bindTabClicks() {
		for (int i = 0; i < tabViews.length; i++) {
			TextView tv = tabViews[i];
			tv.setOnClickListener(new TabClickListener(this, i));
		}
	}

	private void initTabs() {
		tabViews = new TextView[3];
		tabViews[0] = (TextView) findViewById(ResUtils.getId("yyh_center_tv_account"));
		tabViews[1] = (TextView)findViewById(ResUtils.getId("yyh_center_tv_gift"));
		tabViews[2] = (TextView)findViewById(ResUtils.getId("yyh_center_tv_msg"));
		
		for(TextView tv : tabViews){
			tv.setTextColor(getResources().getColor(
					ResUtils.getColor("yyh_center_unselected")));
		}

		cursor = (ImageView) findViewById(ResUtils.getId("yyh_center_cursor"));
		// 指示条图片宽度
		Bitmap curBm = BitmapFactory.decodeResource(getResources(),
				ResUtils.getDrawable("yyh_cursor"));
		cursorWidth = curBm.getWidth();

		containerWidth = containerParams.width;
		// Tabs split the container into thirds; the cursor starts offset so it sits centred under
		// the first tab.
		cursorOffset = (containerWidth / 3 - cursorWidth) / 2;
		updateCurrentTab(startPage, true);
	}

	// 随页面滑动移动指示条
	void moveCursor(int position, int offsetPixels) {
		Matrix matrix = new Matrix();
		// offsetPixels is divided by 3 as an int, so the cursor moves a third as far as the page.
		// E.g. width 900, offset 100, position 1, 150 pixels give 100 + 300 + 50 = 450.
		matrix.postTranslate(cursorOffset + containerWidth / 3 * position + offsetPixels / 3, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * Colours only the tab at index as selected. The cursor jumps to that tab only when initMatrix
	 * is true; during swipes moveCursor positions it instead.
	 */
	protected void updateCurrentTab(int index, boolean initMatrix) {
		for (int i = 0; i < tabViews.length; i++) {
			if (i != index) {
				tabViews[i].setTextColor(getResources().getColor(
						ResUtils.getColor("yyh_center_unselected")));
				tabViews[i].invalidate();
			} else {
				tabViews[i].setTextColor(getResources().getColor(
						ResUtils.getColor("yyh_center_selected")));
				tabViews[i].invalidate();
			}
		}
		if (initMatrix) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(containerWidth / 3 * index + cursorOffset, 0);
			cursor.setImageMatrix(matrix);
		}
	}

	@Override
	public void handleSuccessMessage(Message msg) {
		HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
		switch(request.requestId){
		case 218:
			ResponseParser parser = ResponseParser.parseBalance((String) request.result);
			if(parser.code == 1){
				// Shown only when code is 1. The amount is multiplied by 10, formatted to two
				// decimals in Locale.US and parsed back to a double, so 1.5 shows as "余额：15.0豆".
				sumText.setText("余额：" + Double.parseDouble(String.format(Locale.US, "%.2f", parser.amount * 10.0)) + "豆");
			}
			break;
		}
	}

	@Override
	public void handleErrorMessage(Message msg) {
	}

	@Override
	protected void onDestroy() {
		// Stops the avatar image queue only if showAccountInfo created it.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
