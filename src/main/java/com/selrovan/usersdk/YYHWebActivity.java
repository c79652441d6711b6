/*
 * Opens a web page for the current user in an activity, choosing the page from the "open_type"
 * extra that launch sets. Each type builds a URL whose query carries a value from SignUtils.sign
 * over the user name and a fixed string. Only the part before '?' is logged, and the URL is then
 * loaded in a JavaScript-enabled WebView. The back key walks the WebView history before leaving
 * the activity.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

public class YYHWebActivity extends YYHFragmentActivity{

	private WebView webView;
	private TextView title;
	/*打开的页面类型*/
	private int type;
	
	public static final int TYPE_DOUJUAN=0;
	
	public static final int TYPE_CHONGZHI =1 ;

	public static void launch(Activity context, int type){
		context.startActivity(new Intent(context,YYHWebActivity.class).putExtra("open_type", type));
	}

	public void loadURL(String URL){
		webView.loadUrl(URL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// With no extra, type defaults to TYPE_CHONGZHI.
		type=getIntent().getIntExtra("open_type",TYPE_CHONGZHI);
		setContentView(ResUtils.getLayout("yyh_activity_webview"));
		GlobalUtils.setDialogLayout(mActivity, 0.9, 0.9);
		showDialog("加载中...");
		webView = (WebView) findViewById(ResUtils.getId("wView_atyWeb"));
		title = (TextView) findViewById(ResUtils.getId("tView_atyWeb_title"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(	new WebChromeHandler(this));
		webView.setWebViewClient(new WebViewClientHandler(this));
		
		String url = null;
		switch (type) {
			case TYPE_CHONGZHI:
				title.setText("查看记录");
				String username = AccountManager.getCurrentUser().userName;
				// The signature is computed over "username=<name>&key=" followed by a fixed string
				// and sent as secret_key next to the plain user name.
				url = "https://recharge.store.example/income_list?username=" +username +
				"&secret_key=" + SignUtils.sign("username=" + username +"&key="+ 
				"SIGN_KEY_PLACEHOLDER");
				
				// 只记录不含签名的地址
				LogUtils.i("Tag", url.split("\\?")[0]);
				break;
	
			case TYPE_DOUJUAN:
				title.setText("豆券兑换");
				String name=AccountManager.getCurrentUser().userName;
				// Here the name is part of the path, and the signature covers the name joined
				// directly to a fixed string.
				url = "https://api.store.example/ticket/client/"+name +
				"?token=" + SignUtils.sign(name+"TOKEN_SALT_PLACEHOLDER");
	
				// 只记录不含签名的地址
				LogUtils.i("Tag", url.split("\\?")[0]);
				break;		
		}
		
		loadURL(url);
		
		findViewById(ResUtils.getId("yyh_exit")).setOnClickListener(new ExitClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes the back key while the page has history; only when it has
			// none does the default handling run.
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}	
}
