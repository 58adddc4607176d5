/*
 * Splash screen that starts the app. It first closes itself when it was started from the launcher
 * but is not the task root. It then reads push extras into tag and localInvitation, requests the
 * app config in the background, and fades the layout in. When the fade ends, it either starts an
 * auto-login with the saved credentials or opens the login screen. getMob runs before the
 * animation starts, so the push values are already set when redirectTo hands them to the
 * post-login step.
 */
package com.weldatia.yuecoolchat.logic.launch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.widget.BaseActivity;
import com.selsatec.android.x.XToolKits;
import com.google.gson.Gson;
import com.melvirex.helper.MobBean;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.launch.loginimpl.LoginHelper;
import com.weldatia.yuecoolchat.logic.launch.loginimpl.LoginInfoToSave;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.util.Observable;
import java.util.Observer;

public class AppStart extends BaseActivity {
    /**
     * Name of the private preferences file that redirectTo opens; it is public static, so other
     * code can refer to the same file.
     */
    public static String SHAREDPREFERENCES_NAME = "first_pref";
    private AlphaAnimation aa;
    /**
     * Push type parsed by getMob; -1 means no usable push data was found. On a successful
     * auto-login it is passed to afterLoginIMServerSucess.
     */
    int tag = -1;
    /**
     * Invitation from the push payload, re-serialized by Gson to a JSON string; it stays empty
     * when no push data was parsed.
     */
    private String localInvitation = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A launcher MAIN intent that arrives while this activity is not the task root means the
        // app already has a running task, for example when the icon is tapped while the app is in
        // the background, so this extra instance is finished.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
        MyApplication.appHearthCheckFlag = 1;
        XToolKits.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.start, null);
        setContentView(view);

        // Parsed before the animation so tag and localInvitation are ready when redirectTo runs at
        // the end of the fade.
        getMob(getIntent());
        loadAppConfig();
        // Fades from 30% to full opacity over 1000 ms; the end of the fade is what triggers
        // redirectTo.
        aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(1000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                redirectTo();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void redirectTo() {
        SharedPreferences mSharedPreferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        if (mSharedPreferences.contains("isFirstIn")) {
            mSharedPreferences.getBoolean("isFirstIn", true);
        }
        // Auto-login needs a saved login name, a password and the auto-login flag all present; if
        // any is missing, the login screen is opened instead.
        LoginInfoToSave loginInfo = PreferencesToolkits.getDefaultLoginName(AppStart.this);

        // 如果存在默认登录信息则尝试启动登录流程
        if (loginInfo != null && loginInfo.getLoginName() != null && loginInfo.getLoginPsw() != null
                && loginInfo.isAutoLogin()) {
            Observer obsAfterFaild = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    startActivity(IntentFactory.createLoginIntent(AppStart.this));
                    finish();

                }
            };
            Observer obsAfterSuccess = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    LoginHelper.afterLoginIMServerSucess(AppStart.this, tag, localInvitation);
                }
            };
            // The saved token goes into the login info together with the name and password. On
            // failure the login screen is opened and this activity finishes; on success control
            // passes to afterLoginIMServerSucess with the push tag and invitation.
            new LoginHelper.Login$CheckUpdateAsyc(AppStart.this, LoginHelper.constructLoginInfo(AppStart.this, loginInfo.getLoginName(), loginInfo.getLoginPsw(), loginInfo.getToken()), obsAfterFaild, obsAfterSuccess).execute();
        } else {
            startActivity(IntentFactory.createLoginIntent(AppStart.this));
            finish();
        }
    }

    //加载配置信息
    private void loadAppConfig() {
        // The response data is parsed into AppConfigBean, stored on the IM client manager and its
        // roaming-message value is saved as an int. The redirect does not wait for this request.
        HttpUtil.getAppConfig("tt", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                AppConfigBean appConfigBean = JSONObject.parseObject(data, AppConfigBean.class);
                MyApplication.getInstance(AppStart.this).getIMClientManager().setAppConfigBean(appConfigBean);
                SharedPreferencesUtils.putInt(AppStart.this, "roaming_msg", appConfigBean.getRoamingMsg());
            }
        });
    }

    @Override
    protected void configStatusBarTextColorDark() {

    }

    // 从推送附带的extras中解析出推送类型和邀请信息
    private void getMob(Intent intent) {
        // The push payload is read from the Bundle's string form after turning \" into ". The text
        // after the first "pushData" is split on the literal sequence &*^, and with at least three
        // pieces the middle one is the MobBean JSON. For example, =a&*^{json}&*^b gives the pieces
        // "=a", "{json}", "b".
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.keySet();
            try {
                String extras = bundle.toString().replace("\\\"", "\"");
                String[] pushParts = extras.split("pushData");
                if (pushParts.length > 1) {
                    String json = pushParts[1];
                    String[] parts = json.split("\\&\\*\\^");
                    String mobJson;
                    if (parts.length > 2) {
                        mobJson = parts[1];
                        MobBean mobBean = new Gson().fromJson(mobJson, MobBean.class);
                        tag = Integer.parseInt(mobBean.getType());
                        localInvitation = new Gson().toJson(mobBean.getLocalInvitation());
                    }
                }
            } catch (Exception E) {

            }
        }
    }
}
