/*
 * Shows the account login form and its alternatives: password login, QQ and Weibo sign-in, a
 * quick-login account, a dropdown of saved accounts, and links to register or retrieve a password.
 * The host must call setOnLoginFragmentListener before onCreate, which throws without it. Close,
 * register and retrieve clicks and every successful login are passed to that listener. Button
 * handlers send requests through mHttpService, and handleSuccessMessage dispatches the replies by
 * request id, recording the login way before reporting the account. The quickLogin flag, set by
 * the quick-login button, decides how a later 257 reply is labelled.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class YYHLoginFragment extends YYHFragment implements View.OnClickListener {

    /**
     * Read from the "arg_param" argument in onCreateView; 0 selects the yyh_fragment_login_l
     * layout and any other value the default one.
     */
    private int orientation;

    private ImageView closeIcon;
    EditText usernameInput;
    EditText passwordInput;
    private Button loginButton;
    ImageView accountArrow;
    private List savedAccounts;
    private SavedAccountAdapter savedAccountAdapter;
    private ListView savedAccountList;
    private ImageView qqLoginIcon;
    private ImageView weiboLoginIcon;
    private TextView quickLoginText;
    private TextView registText;
    private TextView retrievePasswordText;

    private boolean quickLoginPending = false;
    private boolean accountListExpanded = false;
    /**
     * Set true by the quick-login click and false by the QQ and Weibo clicks, but the login button
     * does not reset it. While it is true, a login click stores the typed password as the
     * quick-login password and a 257 success is labelled way_quicklogin.
     */
    boolean quickLogin = false;
    
    private LoginFragmentListener listener;

    /**
     * Use this factory method to create a new instance of this fragment.
     * 
     * @param orientation
     *            the screen orientation.
     * @return A new instance of fragment YYHLoginFragment.
     */
    public static YYHLoginFragment newInstance(int orientation) {
        YYHLoginFragment fragment = new YYHLoginFragment();
        Bundle args = new Bundle();
        args.putInt("arg_param", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    public YYHLoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity sets the listener right after newInstance, before the fragment is attached,
        // which satisfies this check.
        if(listener == null) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without arguments orientation keeps its default of 0, so the _l layout is used.
        if (getArguments() != null) {
            orientation = getArguments().getInt("arg_param");
        }
        View rootView = null;
        if(orientation == 0) {
            rootView = inflater.inflate(
                    ResUtils.getLayout("yyh_fragment_login_l"),
                    container, false);
        } else {
            rootView = inflater.inflate(
                    ResUtils.getLayout("yyh_fragment_login"),
                    container, false);
        }

        closeIcon = (ImageView) rootView
                .findViewById(ResUtils.getId("iv_close"));
        closeIcon.setOnClickListener(this);

        // 输入用户名
        usernameInput = (EditText) rootView
                .findViewById(ResUtils.getId("username"));
        usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
        // 输入密码
        passwordInput = (EditText) rootView
                .findViewById(ResUtils.getId("password"));
        // 按钮登录
        loginButton = (Button) rootView
                .findViewById(ResUtils.getId("login"));
        loginButton.setOnClickListener(this);
        // 账号下拉
        accountArrow = (ImageView) rootView
                .findViewById(ResUtils.getId("recoreded_username"));
        accountArrow.setOnClickListener(this);
        savedAccounts = SavedAccountStore.getAll();
        // With no saved accounts both the arrow and its parent row are hidden, so the dropdown
        // cannot be opened.
        if(savedAccounts == null || savedAccounts.size() == 0) {
            accountArrow.setVisibility(View.GONE);
            ((View) accountArrow.getParent()).setVisibility(View.GONE);
        }
        savedAccountList = (ListView) rootView
                .findViewById(ResUtils.getId("saved_account"));
        // Starting collapsed also sets the down arrow and resets accountListExpanded.
        collapseAccountList();
        // qq
        qqLoginIcon = (ImageView) rootView
                .findViewById(ResUtils.getId("qq_login"));
        qqLoginIcon.setOnClickListener(this);
        // 微博
        weiboLoginIcon = (ImageView) rootView
                .findViewById(ResUtils.getId("weibo_login"));
        weiboLoginIcon.setOnClickListener(this);
        // 快速登录
        quickLoginText = (TextView) rootView
                .findViewById(ResUtils.getId("quick_login"));
        quickLoginText.setOnClickListener(this);

        registText = (TextView) rootView
                .findViewById(ResUtils.getId("regist"));
        registText.setOnClickListener(this);

        retrievePasswordText = (TextView) rootView
                .findViewById(ResUtils.getId("retrieve_password"));
        retrievePasswordText.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void handleErrorMessage(Message msgObj) {
        LogUtils.e("YYHLoginFragment", "handleErrorMessage...");
        // A transport failure for any request id ends in this same toast, and the form is left as
        // it is.
        GlobalUtils.showToast(mActivity, "网络错误");
    }

    @Override
    protected void handleSuccessMessage(Message msgObj) {
        HttpManager.QueuedRequest queuedRequest = (HttpManager.QueuedRequest) msgObj.obj;

        switch (queuedRequest.requestId) {
        case 257: {
            ResponseBean bean = LoginHelper
                    .parseLoginResponse((String) queuedRequest.result);
            if (bean != null && bean.status == 0) {
                LogUtils.e("YYHLoginFragment", "login success..");
                Account user = bean.account;
                // Only the quick-login case also overwrites the account's loginWay field before it
                // is recorded.
                if (quickLogin) {
                    user.loginWay = "way_quicklogin";
                    LoginHelper.recordLoginWay(user, "way_quicklogin");
                } else {
                    LoginHelper.recordLoginWay(user, "way_login");
                }
                listener.onLoginSuccess(user);
            } else {
                LogUtils.e("YYHLoginFragment", "login error..");
                GlobalUtils.showToast(mActivity, bean == null ? "登录失败" : bean.message);
            }
            break;
        }
        case 258:
        // Ids 258 and 259 share the third-party handling, and both are recorded as way_third.
        case 259: {
            ResponseBean bean = LoginHelper
                    .parseLoginResponse((String) queuedRequest.result);
            if (bean != null && bean.status == 0) {
                LogUtils.e("YYHLoginFragment", "third login success..");
                Account user = bean.account;
                LoginHelper.recordLoginWay(user, "way_third");
                listener.onLoginSuccess(user);
            } else {
                LogUtils.e("YYHLoginFragment", "third login error..");
                GlobalUtils.showToast(mActivity, bean == null ? "登录失败" : bean.message);
            }
            break;
        }
        // Id 260 returns a newly created quick-login account: its name fills the form and is
        // stored under yyh_quick_login_username, and the password hint asks for 6 to 18
        // characters. No login happens yet.
        case 260: {
            ResponseBean bean = LoginHelper
                    .parseLoginResponse((String) queuedRequest.result);
            if (bean != null && bean.status == 0) {
                Account user = bean.account;
                usernameInput.setText(user.userName);
                passwordInput.setHint("设置密码：6~18位");
                PrefUtil.putString("yyh_quick_login_username", user.userName);
            } else {
                LogUtils.e("YYHLoginFragment", "create quick login accout faild..");
                GlobalUtils.showToast(mActivity, "创建快速登录帐号失败，请重试");
            }
            break;
        }
        // Id 261 sets the flag under the key userName + "yyh_is_quick_login_password_reset", which
        // the quick-login click requires before it logs in. For example, user "guest1" gets the
        // key "guest1yyh_is_quick_login_password_reset".
        case 261: {
            ResponseBean bean = LoginHelper
                    .parseLoginResponse((String) queuedRequest.result);
            if (bean != null && bean.status == 0) {
                Account user = bean.account;
                LoginHelper.recordLoginWay(user, "way_quicklogin");
                PrefUtil.putBool(user.userName + "yyh_is_quick_login_password_reset", true);
                listener.onLoginSuccess(user);
            } else {
                LogUtils.e("YYHLoginFragment", "reset quick login password faild..");
                GlobalUtils.showToast(mActivity, "快速登录失败");
            }
            break;
        }
        case 262: {
            VerifyResult result = LoginHelper
                    .parseVerifyResponse((String) queuedRequest.result);
            String toast;
            // A code of "0" means success, and any other code shows the failure text in a dialog.
            if (result.code.equals("0")) {
                toast = "验证成功";
            } else {
                toast = "验证失败";
            }
            GlobalUtils.showCommitDialog(toast, getActivity());
            LogUtils.d("YYHLoginFragment", result.message);
            break;
        }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getId("iv_close")) {
            listener.onClose();
            LogUtils.acAgent(mActivity, "登录界面", "关闭图标点击");
        } else if (id == ResUtils.getId("recoreded_username")) {
            if (accountListExpanded) {
                collapseAccountList();
                LogUtils.acAgent(mActivity, "登录界面", "账号收起点击");
            } else {
                LogUtils.acAgent(mActivity, "登录界面", "账号展开点击");
                // The adapter is created on the first expand from the list read in onCreateView
                // and reused on later expands.
                if (savedAccountAdapter == null) {
                    savedAccountAdapter = new SavedAccountAdapter(
                            mActivity, savedAccounts);
                    savedAccountAdapter
                            .setCallback(new SavedAccountAdapterCallback(this));
                }
                accountListExpanded = true;
                savedAccountList.setAdapter(savedAccountAdapter);
                savedAccountList.setVisibility(View.VISIBLE);

                savedAccountList
                        .setOnItemClickListener(new SavedAccountItemClickListener(
                                this));
                accountArrow.setImageResource(ResUtils.getDrawable("yyh_arrow_up"));
            }
        } else if (id == ResUtils.getId("login")) {
            String username = usernameInput.getText().toString();
            LogUtils.acAgent(mActivity, "登录界面", "登录按钮点击");
            // This is stored before validation, so the saved quick-login password follows whatever
            // is typed, even if the checks below reject it.
            if (quickLogin) {
                PrefUtil.putString("yyh_quick_login_password", passwordInput
                        .getText().toString());
            }
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(username)) {
                GlobalUtils.showToast(mActivity, "请输入账号");
            } else {
                // Rejects names made only of whitespace: "  " passes the empty check above but
                // trims to empty.
                boolean notBlank = !TextUtils.isEmpty(username)
                        && !TextUtils.isEmpty(username.trim());
                if (!notBlank) {
                    GlobalUtils.showToast(mActivity, "用户名格式不对");
                } else {
                    if (TextUtils.isEmpty(password)) {
                        GlobalUtils.showToast(mActivity, "请输入密码");
                    } else {
                        // Length is measured after trimming, so " abc12 " counts 5 and is
                        // rejected, while the untrimmed password is what gets encoded, sent and
                        // saved.
                        boolean validPwd = !TextUtils.isEmpty(password)
                                && password.trim().length() >= 6
                                && password.trim().length() <= 18;
                        if (!validPwd) {
                            GlobalUtils.showToast(mActivity, "密码为6~18字符");
                        } else {
                            showLoginDialog("登录中...");
                            mHttpService.login(username, PrefUtil.encode(password),
                                    mHttpHandler,
                                    257);
                            // The account is stored as soon as the request is sent, whatever the
                            // reply turns out to be.
                            saveAccount(username, password);
                        }
                    }
                }
            }
        } else if (id == ResUtils.getId("qq_login")) {
            LogUtils.acAgent(mActivity, "登录界面", "qq点击");
            quickLogin = false;
            QqLoginHelper.prepare();
            QqLoginHelper.login(mActivity, new QqAuthCallback(this));
        } else if (id == ResUtils.getId("weibo_login")) {
            LogUtils.acAgent(mActivity, "登录界面", "微博点击");
            quickLogin = false;
            WeiboLoginHelper.prepare();
            WeiboLoginHelper.login(mActivity, new WeiboAuthCallback(this));
        } else if (id == ResUtils.getId("quick_login")) {
            LogUtils.acAgent(mActivity, "登录界面", "极速登录点击");
            String quickUsername = PrefUtil.getString(
                    "yyh_quick_login_username", null);
            String quickPassword = PrefUtil.getString(
                    "yyh_quick_login_password", null);
            // Quick login needs a stored name, a stored password and the reset flag from a 261
            // reply. If any is missing, onQuickLoginUnavailable is reported to the listener
            // instead.
            boolean existQuickLogin = !TextUtils.isEmpty(quickUsername)
                    && !TextUtils.isEmpty(quickPassword);
            if (existQuickLogin) {
                boolean validQuickLogin = PrefUtil.getBool(quickUsername + "yyh_is_quick_login_password_reset", false);
                if (validQuickLogin) {
                    usernameInput.setText(quickUsername);
                    quickLogin = true;
                    passwordInput.setText(quickPassword);
                    quickLoginPending = false;
                    showLoginDialog("极速登录中...");
                    mHttpService.login(quickUsername, PrefUtil.encode(quickPassword),
                            mHttpHandler,
                            257);
                    saveAccount(quickUsername, quickPassword);
                } else {
                    if (listener != null) {
                        listener.onQuickLoginUnavailable();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onQuickLoginUnavailable();
                }
            }
        } else if (id == ResUtils.getId("regist")) {
            LogUtils.acAgent(mActivity, "登录界面", "注册点击");
            if (listener != null) {
                listener.onRegist();
            }
        } else if (id == ResUtils.getId("retrieve_password")) {
            LogUtils.acAgent(mActivity, "登录界面", "找回密码点击");
            if (listener != null) {
                listener.onRetrievePassword();
            }
        }
    }

    /**
     * Builds an entry stamped with the current time in milliseconds and passes it to
     * SavedAccountStore.save.
     */
    private static void saveAccount(String username, String password) {
        SavedAccountStore savedAccountStore = new SavedAccountStore();
        savedAccountStore.username = username;
        savedAccountStore.password = password;
        savedAccountStore.time = System.currentTimeMillis();
        SavedAccountStore.save(savedAccountStore);
    }

    /**
     * Called from onCreateView and from the arrow click. It needs both savedAccountList and
     * accountArrow bound, so it cannot run before the view is inflated.
     */
    final void collapseAccountList() {
        accountListExpanded = false;
        savedAccountList.setVisibility(View.GONE);
        accountArrow.setImageResource(ResUtils.getDrawable("yyh_arrow_down"));
    }

    public void setOnLoginFragmentListener(LoginFragmentListener listener) {
        this.listener = listener;
    }

}
