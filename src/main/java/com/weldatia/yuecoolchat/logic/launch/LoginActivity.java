/*
 * Login screen that supports password login, phone plus SMS-code login and a third-party app
 * login, plus static logout helpers used elsewhere. init builds the views, wires the listeners and
 * prefills the last saved login. Both login modes require the agreement checkbox to be ticked and
 * then run LoginHelper.Login$CheckUpdateAsyc with an observer that calls afterLoginIMServerSucess
 * on success. Code login first trades the phone and code for account credentials over HTTP. Logout
 * runs from a confirmation dialog through doLogoutNoConfirm to systemExit, and a Handler drives
 * the 60-second resend countdown.
 */
package com.weldatia.yuecoolchat.logic.launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.AppManager;
import com.selsatec.android.widget.Action;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.LogoutInfo;
import com.guoxuerongmei.app.wxapi.WXEntryActivity;
import com.jaeger.library.StatusBarUtil;
import com.kongzue.dialog.v3.TipDialog;
import com.melvirex.helper.PushHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.WxBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_root.utils.NotificationPromptHelper;
import com.weldatia.yuecoolchat.logic.launch.loginimpl.LoginHelper;
import com.weldatia.yuecoolchat.logic.launch.loginimpl.LoginInfoToSave;
import com.weldatia.yuecoolchat.logic.register.ForgetPassWordActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;
import com.weldatia.yuecoolchat.utils.ValidatePhoneUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 此类用途： 本类用来提供一个简单的，基于user/password的手动登录功能。
 */
public class LoginActivity extends ActivityRoot {
    public static final String TAG = "LoginActivity";

    // 本界面用于调用注册界面时要传过去的requestCode
    public static final int REQUEST_CODE_FOR_REGISTER = 3;

    private TextView txtUid = null;
    /**
     * Cast to EditText in initAutoLogin, so the layout must supply an EditText for this id.
     */
    private TextView txtLoginPsw = null;
    // 登陆按钮
    private Button btnSubmit = null;
    // 注册按钮
    private Button btnRegister = null;
    // 忘记密码按钮
    private Button btnForgot = null;
    /**
     * Agreement checkbox; both login modes refuse to continue while it is unchecked, and ticking
     * it records consent and starts push registration.
     */
    private CheckBox ck = null;
    private Button btnCodeLogin = null;
    private TextView btn_code = null;

    /**
     * Label restored when the countdown ends; mGetCodeAgain is the prefix shown with the remaining
     * seconds. Both are set in initViews.
     */
    private String mGetCode;
    private String mGetCodeAgain;
    private static final int TOTAL = 60;
    /**
     * Seconds left on the resend countdown; it is decremented on each handler tick and reset to
     * TOTAL when it reaches zero.
     */
    private int mCount = TOTAL;
    private EditText edit_code;
    /**
     * Set to null in onDestroy; callbacks check for null so they stop scheduling ticks once the
     * screen is gone.
     */
    private Handler mHandler;
    /**
     * True while the SMS-code panel is shown; it is toggled by btnCodeLogin and selects the branch
     * taken in doLogin.
     */
    private boolean isCodeRegister = false;

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent i) {
        super.onActivityResult(_requestCode, _resultCode, i);
        switch (_requestCode) {
            case REQUEST_CODE_FOR_REGISTER:
                if (_resultCode == RESULT_OK) {
                    // The register screen returns the login name at index 0 and the password at
                    // index 1; they are only used when the result is RESULT_OK.
                    ArrayList arr = IntentFactory.parseLoginFormIntent(i);

                    txtUid.setText((String) arr.get(0));
                    txtLoginPsw.setText((String) arr.get(1));
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation and then exits the whole app, not just this screen.
        doLogout(this, true, null);
    }

    /**
     * 初始化.
     */
    protected void init() {

        initViews();
        initListeners();
        initAutoLogin();
    }

    /**
     * 初始化界面UI控件对象.
     */
    protected void initViews() {
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.login_form);
        txtUid = (TextView) findViewById(R.id.login_form_uidEdit);
        txtLoginPsw = (TextView) findViewById(R.id.login_form_passwordEdit);
        btnSubmit = (Button) findViewById(R.id.login_form_submigBtn);
        btnRegister = (Button) findViewById(R.id.login_form_register);
        btnForgot = (Button) findViewById(R.id.login_form_forgotPswBtn);
        ck = (CheckBox) findViewById(R.id.ck);
        btnCodeLogin = (Button) findViewById(R.id.login_form_code_register_Btn);
        btn_code = (TextView) findViewById(R.id.btn_code);
        edit_code = (EditText) findViewById(R.id.edit_code);
        setTitle(getText(R.string.app_name2));
        this.findViewById(R.id.wx_login_btn).setOnClickListener(v -> {
            // Third-party login starts only when that app's package is installed; otherwise a
            // toast asks the user to install it.
            if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                ToastUtils.showShort("需要安装微信客户端");
            } else {
                WXEntryActivity.wxLogin(LoginActivity.this);
            }

        });
        // Shows the button at once if a config is already stored, for example from the splash
        // screen. loadAppConfig may reveal it later, and neither path ever hides it.
        AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
        if (appConfigBean != null) {
            if (appConfigBean.getIsWxLogin() == 1) {
                findViewById(R.id.wx_login_btn).setVisibility(View.VISIBLE);
            }
        }
        loadAppConfig();


        this.findViewById(R.id.tvAgreement).setOnClickListener(v -> startActivity(IntentFactory.createUserClauseIntent(LoginActivity.this, $$(R.string.main_about_terms_conditions))));
        this.findViewById(R.id.tvAgreement2).setOnClickListener(v -> startActivity(IntentFactory.createUserClauseIntent(LoginActivity.this, $$(R.string.main_about_privacy_policy))));

        this.mGetCode = "重新发送";
        this.mGetCodeAgain = "重新发送";
        // Each message is one tick. Starting from 60, the first tick shows "(59s)" and posts the
        // next tick 1000 ms later. The tick that brings mCount to 0 restores the label, re-enables
        // the button and resets the count to 60.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mCount--;
                if (mCount > 0) {
                    btn_code.setText(mGetCodeAgain + "(" + mCount + "s)");
                    btn_code.setEnabled(false);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    btn_code.setText(mGetCode);
                    btn_code.setEnabled(true);
                    mCount = TOTAL;
                }
            }
        };

        // Only checking the box acts: it stores the agreement, initializes push and registers the
        // device. Unchecking stores nothing.
        ck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SharedPreferencesUtils.setAgreePrivacyAgreement(LoginActivity.this, true);
                PushHelper.init(this.getApplicationContext());
                PushAgent.getInstance(this.getApplicationContext()).register(new UPushRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // Registration failure is only logged; the login flow is not affected.
                        Log.d("MainActivity", "code:" + code + " msg:" + msg);
                    }
                });

            }
        });
    }


    /**
     * 初始化ui界面的事件监听.
     */
    protected void initListeners() {
        //登录
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        //注册
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 以回调方式跳转到注册界面
                startActivityForResult(IntentFactory.createRegisterIntent(LoginActivity.this),
                        LoginActivity.REQUEST_CODE_FOR_REGISTER);
            }
        });

        //忘记密码
        btnForgot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        //验证码登录
        btnCodeLogin.setOnClickListener(v -> {
            // The current mode is read from the button's text, so these two label strings double
            // as state and must match exactly in both branches.
            if (btnCodeLogin.getText().toString().equals("验证码登录")) {  //验证码登陆
                findViewById(R.id.ll_pwd).setVisibility(View.GONE);
                findViewById(R.id.ll_code).setVisibility(View.VISIBLE);
                btnCodeLogin.setText("账号登录");
                isCodeRegister = true;
            } else {
                findViewById(R.id.ll_pwd).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_code).setVisibility(View.GONE);
                btnCodeLogin.setText("验证码登录");
                isCodeRegister = false;
            }
        });

        //获取验证码
        btn_code.setOnClickListener(v -> getCode());
        //忘记密码
        this.findViewById(R.id.tvForgetPassWord).setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class)));

    }

    /**
     * 上次自动登录用户.
     */
    protected void initAutoLogin() {
        // Prefilling happens only when the login name field is still empty, so text already
        // present is not overwritten.
        if (txtUid.getText().length() <= 0) {
            // 读取偏好设置中最后一次登录的用户信息
            LoginInfoToSave loginInfoTemp = PreferencesToolkits.getDefaultLoginName(this);
            if (loginInfoTemp != null) {
                // 加载用户名
                txtUid.setText(loginInfoTemp.getLoginName());
                // 加载密码
                txtLoginPsw.setText(loginInfoTemp.getLoginPsw());

                // 如果密码保存过了，则让密码框获得焦点并把光标移到末尾
                if (txtLoginPsw.length() > 0) {
                    // With a saved password, focus moves to the password field and the cursor goes
                    // to its end so the user can submit directly.
                    txtLoginPsw.requestFocus();
                    ((EditText) txtLoginPsw).setSelection(txtLoginPsw.length());
                }
            }
        }
    }

    /**
     * 登录表单验证.
     */
    private void doLogin() {
        // Checks run in order (phone, code, agreement), and the first failure shows its message
        // and stops.
        if (isCodeRegister) {  //验证码登录
            if (String.valueOf(txtUid.getText()).trim().length() <= 0) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            if (edit_code.getText().length() <= 0) {
                ToastUtils.showShort("请输入验证码");
                return;
            }
            if (!ck.isChecked()) {
                ck.setError($$(R.string.register_form_valid_agree_role));
                return;
            }

            // Sends the phone and SMS code to user/phoneCode. The returned userMail and userPsw
            // then serve as the login name and password for the normal login, with no token.
            HttpClient.getInstance().get("user/phoneCode", "code").params("phone", txtUid.getText().toString()).params("code", edit_code.getText().toString()).execute(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    WxBean wxBean = JSONObject.parseObject(data, WxBean.class);

                    final Observer obsAfterSuccess = new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            LoginHelper.afterLoginIMServerSucess(LoginActivity.this);
                        }
                    };
                    // No failure observer is passed, so only a successful login routes onward from
                    // here.
                    Observer obsAfterFaild = null;
                    // 正式开始登录
                    new LoginHelper.Login$CheckUpdateAsyc(LoginActivity.this, LoginHelper.constructLoginInfo(LoginActivity.this, wxBean.getUserMail(), wxBean.getUserPsw(), null), obsAfterFaild, obsAfterSuccess).execute();
                }

                @Override
                public void onError(int code, String msg) {
                    // Shows the server's message for a rejected code or a failed request.
                    super.onError(code, msg);
                    ToastUtils.showShort(msg);
                }
            });
        } else {
            // Password mode reports empty fields as errors on the fields themselves; a missing
            // agreement also shows a warning dialog.
            if (String.valueOf(txtUid.getText()).trim().length() <= 0) {
                txtUid.setError($$(R.string.login_form_validate_login_name_empty));
                return;
            }

            if (txtLoginPsw.getText().length() <= 0) {
                txtLoginPsw.setError($$(R.string.login_form_validate_login_psw_length_less_six));
                return;
            }
            if (!ck.isChecked()) {
                TipDialog.show(this, "请先阅读并勾选底部协议", TipDialog.TYPE.WARNING);
                ck.setError($$(R.string.register_form_valid_agree_role));
                return;
            }
            // The login name is trimmed and lowercased, while the password is only trimmed, so "
            // Alice " becomes "alice" but the password's case is kept.
            String uid = String.valueOf(txtUid.getText()).trim().toLowerCase();
            String psw = String.valueOf(txtLoginPsw.getText()).trim();

            final Observer obsAfterSuccess = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    LoginHelper.afterLoginIMServerSucess(LoginActivity.this);
                }
            };
            Observer obsAfterFaild = null;
            // 正式开始登录
            new LoginHelper.Login$CheckUpdateAsyc(LoginActivity.this, LoginHelper.constructLoginInfo(LoginActivity.this, uid, psw, null), obsAfterFaild, obsAfterSuccess).execute();
        }
    }

    /**
     * 弹出退出确认框.
     *
     * @param context
     * @param exitJVMExceptGCMService 为true时彻底退出应用，否则只关闭所有Activity
     * @param obsAfterLogoutIMServer  当且仅当用户确认退出的情况下此observer才会得到回调，如果用户先取消，
     *                                则退出流程终止，自然不会有该方法的回调
     */
    public static void doLogout(final Activity context, final boolean exitJVMExceptGCMService, final Observer obsAfterLogoutIMServer) {
        // Convenience overload that passes no action.
        doLogout(context, null, exitJVMExceptGCMService, obsAfterLogoutIMServer);
    }

    /**
     * 退出程序提示对话框方法.
     *
     * @param context
     * @param onOkAction             未使用，可为null
     * @param exitJVMExceptGCMService
     * @param obsAfterLogoutIMServer 当且仅当用户确认退出的情况下此observer才会得到回调，如果用户先取消，则退出流程终止，自然不会有该方法的回调
     */
    public static void doLogout(final Activity context, Action onOkAction, final boolean exitJVMExceptGCMService,
                                final Observer obsAfterLogoutIMServer) {
        // 确认框
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.general_are_u_sure))
                .setMessage(context.getResources().getString(R.string.login_form_exit_app_tip))
                .setPositiveButton(context.getResources().getString(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doLogoutNoConfirm(context, exitJVMExceptGCMService, obsAfterLogoutIMServer);
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.general_cancel), null)
                .show();
    }

    /**
     * 本方法做退出操作但不提示用户.
     *
     * @param exitJVM
     * @param obsAfterLogoutIMServer 退出IM服务器完成后回调，可为null
     */
    public static void doLogoutNoConfirm(final Context context, final boolean exitJVM, final Observer obsAfterLogoutIMServer) {
        // 退出程序时直接调用起下线请求任务
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
                // A logout request is sent only when a local user is known; the device info and OS
                // type are fixed strings.
                if (localUserInfo != null) {
                    LogoutInfo info = new LogoutInfo();
                    info.setUid(localUserInfo.getUser_uid());
                    info.setDeviceInfo("just in android!");
                    info.setOsType("0");
                    HttpRestHelper.submitLogoutToServer(info);
                }
                return null;
            }
        }.execute();
        // 退出IM服务器
        IMClientManager.doLogoutIMServer(context, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 退出IM执行完成后回调
                systemExit(context, exitJVM);
                if (obsAfterLogoutIMServer != null) {
                    obsAfterLogoutIMServer.update(null, null);
                }
            }
        });

        // 退出登陆或程序，意味着表示上个用户对大文件的下载任务状态全部清空
        MyApplication.getInstance(context).getBigFileDownloadManager().clear();
    }

    //系统退出（可选）
    public static void systemExit(Context context, boolean exitJVM) {
        // 退出前清空所有通知
        NotificationPromptHelper.cancalAllNotification(context);

        // 真正退出应用程序
        if (exitJVM) {
            AppManager.getAppManager().AppExit(context);
        }
        // 否则只退出各个Activity
        else {
            try {
                AppManager.getAppManager().finishAllActivity();
            } catch (Exception e) {
                Log.w(MyApplication.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    //加载配置信息
    private void loadAppConfig() {
        // Same config fetch as the splash screen, but guarded against a null bean; it can also
        // reveal the third-party login button once the response arrives.
        HttpUtil.getAppConfig("tt", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                AppConfigBean appConfigBean = JSONObject.parseObject(data, AppConfigBean.class);
                MyApplication.getInstance(LoginActivity.this).getIMClientManager().setAppConfigBean(appConfigBean);
                if (appConfigBean != null) {
                    SharedPreferencesUtils.putInt(LoginActivity.this, "roaming_msg", appConfigBean.getRoamingMsg());
                }
                if (appConfigBean != null) {
                    if (appConfigBean.getIsWxLogin() == 1) {
                        findViewById(R.id.wx_login_btn).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void configStatusBarTextColorDark() {

    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed and the handler is cleared so neither the countdown nor
        // getCode's success callback touch views after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    //获取验证码
    private void getCode() {
        // The phone must be non-empty and pass ValidatePhoneUtil before a code is requested; each
        // failure shows its own toast.
        String phone = txtUid.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        // Drops any pending countdown ticks before starting a new request.
        if (this.mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        btn_code.requestFocus();
        HttpUtil.getVerificationCode(phone, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // On success the button is disabled and the first tick is sent at once;
                // removeMessages(0) keeps a repeated success from running two countdowns.
                if (mHandler != null) {
                    btn_code.setEnabled(false);
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Shows the server's error message and leaves the button enabled.
                ToastUtils.showShort(msg);
            }
        });
    }
}
