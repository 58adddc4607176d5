/*
 * Account settings screen that shows the bound phone number and account mail and offers entries to
 * bind a phone, set the account, change the password and request cancellation. init wires the
 * title and buttons, and onResume reloads the data each time the screen returns to the foreground,
 * so changes made in the launched screens appear on return. The phone number comes from a server
 * request in loadPhone, while the mail is read from the locally held user of the IM client
 * manager.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.MessageDialog;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;

public class SetAccountActivity extends BaseRootActivity implements View.OnClickListener {
    private RosterElementEntity currentUser;
    private TextView tv_phone;
    private TextView tv_account;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_account_set;
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText(getResources().getString(R.string.mine_set_account));
        tv_phone = findViewById(R.id.tv_phone);
        tv_account = findViewById(R.id.tv_account);

        findViewById(R.id.btn_phone).setOnClickListener(this);
        findViewById(R.id.btn_account).setOnClickListener(this);
        findViewById(R.id.btn_change_pwd).setOnClickListener(this);
        final SetAccountActivity activity=this;
        // Confirming cancellation only shows a toast saying the request is under review; this code
        // sends nothing to the server.
        findViewById(R.id.btn_cancellation).setOnClickListener(v -> MessageDialog.show(activity, "提示",
                "确定要注销账号吗？注销后，数据将无法复原", "注销", "取消")
                .setOnOkButtonClickListener((baseDialog, v1) -> {
                    ToastUtils.showShort("申请成功，客服将在三日内审核，核实后账号将注销");
                    return false;
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentUser must be assigned before loadPhone and the mail line below, because both read
        // it.
        currentUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        loadPhone();
        // A missing or empty mail is shown as a blank field.
        tv_account.setText(StringUtils.isEmpty(currentUser.getUser_mail()) ? "" : currentUser.getUser_mail());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button maps to its own screen: account to SaveAccountActivity, password to
        // ChangePasswordActivity, and phone to BindPhoneActivity. Cancellation is handled by its
        // own lambda in init.
        if (id != R.id.btn_account) {
            if (id != R.id.btn_change_pwd) {
                if (id == R.id.btn_phone) {
                    startActivity(new Intent(this, BindPhoneActivity.class));
                }
            } else {
                startActivity(new Intent(this, ChangePasswordActivity.class));
            }
        } else {
            startActivity(new Intent(this, SaveAccountActivity.class));
        }

    }

    /**
     * Requests the user's base record by uid and parses the response body with Gson into UserBase.
     * The phone field then shows the number, or blank when it is empty.
     */
    private void loadPhone() {
        HttpUtil.getUserBase(currentUser.getUser_uid(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String t) {
                UserBase userBase = new Gson().fromJson(t, UserBase.class);
                if (StringUtils.isEmpty(userBase.getUserPhone())) {
                    tv_phone.setText("");
                } else {
                    tv_phone.setText(userBase.getUserPhone());
                }
            }
        });
    }
}
