/*
 * System settings hub that routes taps to sub-screens (account, privacy, notifications, general,
 * about), shows and clears the cache size, and handles logout. It also checks the floating-window
 * permission and opens the notification channel settings. init sends seven menu rows to onClick,
 * and the floating-window and lock-screen rows get their own lambdas. Logout passes through a
 * confirm dialog and then LoginActivity.doLogoutNoConfirm, whose observer clears the login flags,
 * refetches the app config and starts the login screen from the application context.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.launch.LoginActivity;
import com.weldatia.yuecoolchat.utils.DataCleanUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.util.Observable;
import java.util.Observer;

public class SysSettingActivity extends BaseRootActivity implements View.OnClickListener {
    private TextView text;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_sys_setting;
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText(getResources().getString(R.string.mine_sys_setting));
        text = findViewById(R.id.text);

        // The method reference dispatches to onClick, the same as passing this.
        findViewById(R.id.btn_account).setOnClickListener(this::onClick);
        findViewById(R.id.btn_private).setOnClickListener(this::onClick);
        findViewById(R.id.btn_notice).setOnClickListener(this::onClick);
        findViewById(R.id.btn_currency).setOnClickListener(this::onClick);
        findViewById(R.id.btn_about).setOnClickListener(this::onClick);
        findViewById(R.id.btn_clear).setOnClickListener(this::onClick);
        findViewById(R.id.btn_logout).setOnClickListener(this::onClick);
        // The size is read once when the screen opens and changes later only through clearCache.
        String cacheSize = DataCleanUtil.getTotalCacheSize(this);
        text.setText(cacheSize);
        final SysSettingActivity activity=this;
        findViewById(R.id.llSuspensionScreen).setOnClickListener(v -> {
            // When the overlay permission is missing, the user is asked for it and is warned only
            // if it is still denied. When it is already granted, a toast just reports that.
            if (!PermissionUtils.checkPermission(activity)) {
                PermissionUtils.requestPermission(activity, isOpens -> {
                    if (!isOpens) {
                        ToastUtils.showLong("请打开悬浮窗权限");
                    }
                });
            } else {
                ToastUtils.showShort("已经开启");
            }
        });
        // The lock-screen row leads to the system notification settings through
        // checkNotifySetting.
        findViewById(R.id.llLockScreen).setOnClickListener(view -> checkNotifySetting());
    }

    /**
     * Shows a confirm dialog. Cancel only dismisses it, while confirm dismisses it and starts
     * logout with the application context.
     */
    private void logout() {
        CustomDialog.show(this, R.layout.dialog_tip, new CustomDialog.OnBindView() {
            TextView content;
            TextView title;

            @Override
            @SuppressLint("StaticFieldLeak")
            public void onBind(CustomDialog dialog, View v) {
                content = v.findViewById(R.id.content);
                content.setText(R.string.main_more_msg_tone_exit_to_login);
                title = v.findViewById(R.id.title);
                title.setText(R.string.general_tip);
                v.findViewById(R.id.btn_cancel).setOnClickListener(v1 -> dialog.doDismiss());
                v.findViewById(R.id.btn_confirm).setOnClickListener(v13 -> {
                    dialog.doDismiss();
                    LoginActivity.doLogoutNoConfirm(MyApplication.getInstance2(), false, new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            // This runs when the logout observer is notified. It clears the
                            // auto-login preference and the saved-password flag so the login
                            // screen does not sign in again by itself.
                            PreferencesToolkits.setAutoLogin(SysSettingActivity.this, false);
                            SharedPreferencesUtils.putPws(SysSettingActivity.this, false);
                            Context applicationContext = MyApplication.getInstance2();
                            Intent i = IntentFactory.createLoginIntent(applicationContext);
                            // NEW_TASK is required because the activity is started from an
                            // application context rather than an activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The config request is asynchronous, so the login screen starts
                            // without waiting for it.
                            loadAppConfig();
                            applicationContext.startActivity(i);
                        }
                    });
                });
            }
        }).setCustomLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears the cache immediately, then after 1000 ms sets the label to the fixed text "0.00K"
     * and closes the wait dialog. The size is not measured again.
     */
    private void clearCache() {
        WaitDialog.show(this, "清除中...");
        DataCleanUtil.clearAllCache(this);
        text.postDelayed(new Runnable() {
            @Override
            public void run() {
                text.setText("0.00K");
                WaitDialog.dismiss();
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.btn_account:
                startActivity(new Intent(this, SetAccountActivity.class));
                break;
            case R.id.btn_clear:
                clearCache();
                break;
            case R.id.btn_currency:
                startActivity(new Intent(this, CurrencySettingActivity.class));
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.btn_notice:
                startActivity(new Intent(this, SetMsgNoticeActivicty.class));
                break;
            case R.id.btn_private:
                startActivity(new Intent(this, PrivateSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the app config and parses the response with fastjson into AppConfigBean. The result
     * is stored on the IM client manager for later readers.
     */
    final void loadAppConfig() {
        HttpUtil.getAppConfig("tt", new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String t) {
                AppConfigBean appConfigBean = JSONObject.parseObject(t, AppConfigBean.class);
                MyApplication.getInstance(SysSettingActivity.this).getIMClientManager().setAppConfigBean(appConfigBean);
            }
        });
    }

    /**
     * Opens the settings page of notification channel "default_1" for this app. If starting that
     * screen throws, for example on a system without channel settings, it falls back to the app's
     * details page.
     */
    private void checkNotifySetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "default_1");
            startActivity(intent);
        } catch (Exception e) {

            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI carrying this app's package name tells the details screen which app
            // to show.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
