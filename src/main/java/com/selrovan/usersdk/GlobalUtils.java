/*
 * Static helpers shared across the SDK: window sizing, screen orientation, toasts, building an
 * Account from a server response, reading configuration held in YYHSDKAPI.cpInfo, device
 * identifiers, input checks and debug file logging. One commit dialog lives in a static field, so
 * showCommitDialog closes the previous one before creating the next, and dismissDialog closes
 * whichever is current. Private-letter and CP-notice handling compare the incoming message id with
 * the last one stored by MessageManager and save new messages before showing anything.
 * saveLetterData stores letter data in preferences and posts a reminder task three minutes later.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.yyh.sdk.YYHSDKAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

public class GlobalUtils {

	/**
	 * The dialog currently shown; it is replaced on each showCommitDialog call and read by
	 * dismissDialog.
	 */
	private static WidgetYYHCommitDialog commitDialog;

	static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero, because the int cast truncates toward zero: at density 1.5,
		// 3 dp gives 4.5 + 0.5 = 5 px, and -3 dp gives -4.5 - 0.5 = -5 px.
		return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * Sizes the activity window to fractions of the default display, so percentWidth 0.9 on a
	 * 1080-px-wide display gives a width of 972. The params are written back before gravity is
	 * set, and they are also returned.
	 */
	static LayoutParams setDialogLayout(Activity activity, double percentHeight, double percentWidth) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		LayoutParams params = activity.getWindow().getAttributes();
		params.width = (int) (display.getWidth() * percentWidth);
		params.height = (int) (display.getHeight() * percentHeight);
		activity.getWindow().setAttributes(params);
		activity.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		return params;
	}

	/**
	 * Returns null when bean is null. A non-empty pw replaces the password from the server, and
	 * loginTime is stamped with the local clock rather than taken from the bean.
	 */
	static Account toAccount(ResponseBean bean, String pw) {
		Account acc = null;
		if (bean != null) {
			acc = new Account();
			acc.userName = bean.accountInfo.userName;
			acc.userId = bean.accountInfo.userId;
			acc.accountType = bean.accountInfo.accountType;
			if (!TextUtils.isEmpty(pw)) {
				acc.password = pw;
			} else {
				acc.password = bean.accountInfo.password;
			}
			acc.avatarUrl = bean.accountInfo.avatarUrl;
			acc.loginTime = System.currentTimeMillis();
			acc.ticket = bean.accountInfo.ticket;
			acc.authInfo = bean.accountInfo.authInfo;
			acc.phone = bean.accountInfo.phone;
			acc.nickName = bean.accountInfo.nickName;
			acc.state = bean.accountInfo.state;
			acc.actived = bean.accountInfo.actived;
			acc.extraInfo = bean.accountInfo.extraInfo;
		}
		return acc;
	}

	/**
	 * 设置竖屏，支持时可随传感器在正反竖屏间切换
	 */
	static void setFullSensorOrientation(Activity activity) {
		// Sensor portrait needs API level 9 (Gingerbread); older devices fall back to fixed
		// portrait.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	static void showCommitDialog(String msg, Context context) {
		if (context == null) {
			return;
		}
		// Closes the previous dialog first, so the static field never drops a reference to one
		// that is still showing.
		dismissDialog();
		commitDialog = new WidgetYYHCommitDialog(context);
		commitDialog.setMessageText(msg);
		commitDialog.show();
	}

	static void showProgressDialog(String msg, Activity activity) {
		showCommitDialog(msg, activity);
	}

	/**
	 * Posts the notice five seconds later on a Handler bound to the calling thread's Looper.
	 * Nothing is posted when there is no current activity or it is finishing.
	 */
	private static void showDelayedNotification(String title, String content) {
		Activity activity = AccountManager.getCurrentActivity();
		if (activity != null && !activity.isFinishing()) {
			new Handler().postDelayed(new DelayedNoticeTask(activity, title, content), 5000);
		}
	}

	/**
	 * Works like setDialogLayout with a fixed 90% width, but leaves the height unchanged.
	 */
	static void setDialogWidth(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		LayoutParams params = context.getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 0.9);// 设置dialog的宽度为屏幕宽度的90%
		context.getWindow().setAttributes(params); // 设置生效
		context.getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}

	static void dismissDialog() {
		if (commitDialog != null && commitDialog.isShowing()) {
			commitDialog.dismiss();
		}
	}

	static String getImei(Context context) {
		String imei = "";
		if (TextUtils.isEmpty(imei)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}

	/**
	 * 获取appid
	 */
	public static String getAppid() {
		String result = "";
		// Each cpInfo getter returns an empty string or 0 instead of throwing when
		// YYHSDKAPI.cpInfo has not been set.
		if (YYHSDKAPI.cpInfo != null) {
			result = YYHSDKAPI.cpInfo.appid;
		}
		return result;
	}

	public static String getLocalTime() {
		// Formats month-day and 24-hour time in the default locale. The result is also printed to
		// standard output.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String time = simpleDateFormat.format(curDate);
		System.out.println(time);
		return time;
	}

	public static int getLoginId() {
		int result = 0;
		if (YYHSDKAPI.cpInfo != null) {
			result = YYHSDKAPI.cpInfo.loginId;
		}
		return result;
	}

	public static String getLoginKey() {
		String result = "";
		if (YYHSDKAPI.cpInfo != null) {
			result = YYHSDKAPI.cpInfo.loginKey;
		}
		return result;
	}

	public static String getPrivateKey() {
		String result = "";
		if (YYHSDKAPI.cpInfo != null) {
			result = YYHSDKAPI.cpInfo.privateKey;
		}
		return result;
	}

	public static String getPublicKey() {
		String result = "";
		if (YYHSDKAPI.cpInfo != null) {
			result = YYHSDKAPI.cpInfo.publicKey;
		}
		return result;
	}

	public static int getSDKType() {
		return YYHSDKAPI.sdkType;
	}

	public static String getSDKVersionName() {
		return "7.0.2";
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		// Looks up the hidden status_bar_height dimension id by reflection on the platform's
		// internal R$dimen class, then resolves that id to pixels. Any failure is logged and 0 is
		// returned.
		Class<?> c = null;

		Object obj = null;

		Field field = null;

		int x = 0;

		int statusBarHeight = 0;

		try {

			c = Class.forName("com.android.internal.R$dimen");

			obj = c.newInstance();

			field = c.getField("status_bar_height");

			// The field value is an int resource id, read through its string form.
			x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			LogUtils.e("get status bar height fail");
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	public static String getUUID() {
		// The default value marks "not stored yet". On the first call a random UUID is generated
		// and persisted under yyhsdk_uuid, so later calls return the same value.
		String result = "qwerasdf";
		result = PrefUtil.getString("yyhsdk_uuid", result);
		if ("qwerasdf".equals(result)) {
			UUID uuid = UUID.randomUUID();
			result = uuid == null ? "qwerasdf" : uuid.toString();
			PrefUtil.putString("yyhsdk_uuid", result);
		}
		return result;
	}

	static String getMac(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	// 由各Build字段长度的个位数拼成设备码
	static String getDeviceCode() {
		StringBuilder builder = new StringBuilder();
		// The "35" prefix is followed by one digit for each of 13 Build fields, which gives 15
		// characters; for example, a 12-character MODEL contributes 2.
		builder.append("35").append(Build.BOARD.length()%10).append(Build.BRAND.length()%10).append(Build.CPU_ABI.length()%10).append(Build.DEVICE.length()%10).append(Build.DISPLAY.length()%10).append(Build.HOST.length()%10).append(Build.ID.length()%10).append(Build.MANUFACTURER.length()%10).append(Build.MODEL.length()%10).append(Build.PRODUCT.length()%10).append(Build.TAGS.length()%10).append(Build.TYPE.length()%10).append(Build.USER.length()%10);
		return builder.toString();
	}
	
	static void showPrivateLetterDialog() {
		String data = PrefUtil.getString("key_private_letter_data", "");
		// Does nothing when saveLetterData has stored no letter data.
		if (!TextUtils.isEmpty(data)) {
			PrivateLetter message = LoginHelper.parsePrivateLetter(data);
			long lastId = -1;
			PrivateLetter letter = MessageManager.getInstance(AccountManager.getCurrentActivity()).getLastPrivateLetter();
			if (letter != null) {
				lastId = letter.letterId;
			}
			Activity activity = AccountManager.getCurrentActivity();
			if (activity != null && !activity.isFinishing()) {
				WidgetYYHPersonalnDialog.Builder builder = new WidgetYYHPersonalnDialog.Builder(activity);
				WidgetYYHPersonalnDialog dialog = builder.create();
				if (message != null && message.status == 0) {
					// The dialog is shown only when status is 0, needShow is set, the id differs
					// from the last stored letter and savePrivateLetter returns 0. The unread flag
					// is then set in preferences.
					if (message.needShow && lastId != message.letterId) {
						long localId = MessageManager.getInstance(AccountManager.getCurrentActivity()).savePrivateLetter(message);
						if (localId == 0) {
							dialog.show();
							PrefUtil.putBool("key_private_letter_unread", true);
						}
					}
				}
			}
		}
	}
	
	static boolean isNumeric(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// With matches() the whole string must be digits; the empty case is already rejected
		// above. So "0123" passes and "12a" fails.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(phone).matches();
	}

	static boolean isEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		// The local part is letter/digit runs, each optionally followed by one '-', '|' or '.',
		// ending in a letter or digit. The domain is labels with optional hyphenated segments,
		// then a top-level part of at least two letters. For example, a.b@x-y.com matches.
		Pattern emailPattern = Pattern.compile(
				"^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
		return emailPattern.matcher(email).matches();
	}
	
	public static String readMarkerPay(Context context, String cpName) throws Exception {
		return PayUtils.readMarkerPay(context, cpName);
	}
	
	static boolean isValidPassword(String password) {
		// Checks length only, with bounds of 6 and 18 inclusive: lengths 5 and 19 fail, and the
		// content is not inspected.
		if (TextUtils.isEmpty(password) ||
				(password.length() < 6 || password.length() > 18)){
			return false;
		}
		return true;
	}
	
	public static void setScreenOrientation(Activity act, int screenOrientation) {
		// Any value other than SCREEN_ORIENTATION_LANDSCAPE falls through to portrait handling.
		if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			setFullSensorOrientation(act);
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showTopTip(Activity activity, Account acc) {
		String dispName;
		// Uses openName when nickName is empty. acc and the chosen name must be non-null.
		if (TextUtils.isEmpty(acc.nickName)) {
			dispName = acc.openName;
		} else {
			dispName = acc.nickName;
		}
		// Names longer than 12 characters keep their first 11 plus "..", so a 15-character name
		// becomes 13 characters.
		if (dispName.length() > 12) {
			dispName = dispName.substring(0, 11) + "..";
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		// The layout and view id are resolved by name through ResUtils.
		View view = inflater.inflate(ResUtils.getLayout("yyh_dialog_login"), null);
		TextView tv = (TextView) view.findViewById(ResUtils.getId("yyh_dialog_msg"));
		tv.setText(String.format("%1$s\n欢迎回来", dispName));
		
		Toast toast = new Toast(activity);
		toast.setDuration(Toast.LENGTH_LONG);
		// The offset from the top is 80 dp minus the status bar height: at density 3.0 with a
		// 72-px bar, the toast sits 240 − 72 = 168 px down.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dpToPx(activity, 80) - getStatusBarHeight(activity));
		toast.setView(view);
		toast.show();
	}
	
	static void writeDebugLog(String msg) {
		if (AccountManager.isDebugModel()) {
			// Writes to game_sdk.txt in the external storage root, and only while AccountManager
			// reports debug mode.
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/game_sdk.txt";
			File file = new File(filePath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				// Seeking to the current length makes each write append to the file instead of
				// overwriting its start.
				raf.seek(raf.length());
				// "HH" is the 24-hour clock, so morning and evening entries differ.
				String currentTime = DateFormat.format("yyyy-MM-dd HH:mm:ss ", System.currentTimeMillis()).toString();
				String content = currentTime + msg + "\n";
				// Encoding as UTF-8 keeps non-ASCII messages such as Chinese text intact in the
				// file.
				byte[] bytes = content.getBytes("utf-8");
				raf.write(bytes);
				raf.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	static void handleCpNotification(String data) {
		CpNotice message = LoginHelper.parseCpNotice(data);
		// Only notices with status 0 that are flagged needShow are considered.
		if (message != null && message.status == 0 && message.needShow) {
			long lastId = -1;
			boolean lastShow = false;
			CpNotice notice = MessageManager.getInstance(AccountManager.getCurrentActivity()).getLastCpNotice();
			if (notice != null) {
				lastId = notice.noticeId;
				// A repeated notice may show again only if the preference (default true) allows it
				// and the stored notice's readStatus is still 0.
				lastShow = PrefUtil.getBool("key_if_show_cp_notification_dialog", true)
						&& notice.readStatus == 0;
			}
			// A new id is saved and shown when saving returns 0. The same id is shown again only
			// when lastShow holds.
			if (lastId != message.noticeId) {
				long localId = MessageManager.getInstance(AccountManager.getCurrentActivity()).saveCpNotice(message);
				if (localId == 0) {
					showDelayedNotification(message.title, message.content);
				}
			} else if (lastShow) {
				showDelayedNotification(message.title,message.content);
			}
		}
	}
	
	static void saveLetterData(String data) {
		PrefUtil.putString("key_private_letter_data", data);
		// Posts LetterReminderTask after 180000 ms (three minutes) on a Handler bound to the
		// calling thread.
		new Handler().postDelayed(new LetterReminderTask(), 180000);
	}
}
