/*
 * Checks a verification code for the phone number passed in the launching Intent, then binds that
 * number to the current user. The code input enables btn_resend only when the entered code has
 * exactly 4 characters. Tapping it sends the code to the server check, and the server's error
 * message is shown as a toast when the check fails. Only a successful check calls fireSave, whose
 * success shows "绑定成功" and closes the screen.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.widgets.VerificationCodeInput;

/**
 * 验证验证码
 */

public class MsgVerificationActivity extends BaseRootActivity implements View.OnClickListener {

    private VerificationCodeInput mCodeInput;
    private TextView btn_resend, tv_phone_tip;
    private String phone;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_msg_verification;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("");
        // Phone comes from the "phone" extra and is used in the tip text and in both requests; it
        // is null if the extra is missing, and the tip then ends in "null".
        phone = getIntent().getStringExtra("phone");
        tv_phone_tip = (TextView) findViewById(R.id.tv_phone_tip);
        tv_phone_tip.setText(getString(R.string.mine_change_phone_tip) + phone);
        mCodeInput = (VerificationCodeInput) findViewById(R.id.mCodeInput);
        btn_resend = (TextView) findViewById(R.id.btn_resend);
        mCodeInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String code) {
                // Only a code of exactly 4 characters enables the button; any other value the
                // listener reports disables it again.
                if (!TextUtils.isEmpty(code) && code.length() == 4) {
                    btn_resend.setEnabled(true);
                } else
                    btn_resend.setEnabled(false);

            }
        });
        btn_resend.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resend:
                 // Sends the input's current text at tap time, not the code value last reported to
                 // the listener.
                 HttpUtil.checkVerificationCode(phone, mCodeInput.getEditStr(), Tag, new HttpCallback() {
                     @Override
                     public void onSuccess(int i, String s, String s1) {
                         fireSave();
                     }

                     @Override
                     public void onError(int code, String errMsg) {
                         super.onError(code, errMsg);
                         ToastUtils.showShort(errMsg);
                     }
                 });
                break;
            default:
                break;
        }
    }

    private void fireSave() {
        // Reached only after the code check succeeds; posts the user id and phone, and closes the
        // screen only on success.
        HttpClient.getInstance().post("user/bindMobilePhoneNumber", "Tag")
                .params("userId", u.getUser_uid())
                .params("phone", phone)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        ToastUtils.showShort("绑定成功");
                        MsgVerificationActivity.this.finish();
                    }
                });
    }
}
