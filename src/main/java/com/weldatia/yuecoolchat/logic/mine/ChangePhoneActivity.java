/*
 * First step of changing the account's phone number: the user types a number and taps the title
 * bar's next button, which runs getCode. getCode trims the input, checks that it is non-empty and
 * passes ValidatePhoneUtil, then asks the server through HttpUtil.checkPhoneAndAccount. Only on
 * its success does it request a verification code, and only when that succeeds does it open
 * MsgVerificationActivity with the number under the "phone" extra and close this screen. A server
 * error from either request is shown as a toast with the server's message.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.utils.ValidatePhoneUtil;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    TextView widget_title_textView;
    EditText et_phone;
    TextView tv_country_code;
    TextView tv_country;
    /**
     * Title bar's general button, labelled as the next step in init and enabled while the phone
     * field holds text.
     */
    TextView widget_title_left_generalBtn;//下一步
    private RosterElementEntity localUserInfo;


    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }
    View il_title;
    @Override
    public void init() throws Exception {
        il_title = findViewById(R.id.il_title);
        // Makes the status bar translucent with alpha 0; il_title is the view the library offsets
        // below it.
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);
        widget_title_textView = findViewById(R.id.widget_title_textView);
        et_phone = findViewById(R.id.et_phone);
        tv_country_code = findViewById(R.id.tv_country_code);
        tv_country = findViewById(R.id.tv_country);
        widget_title_left_generalBtn = findViewById(R.id.widget_title_left_generalBtn);

        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(this::onClick);
        findViewById(R.id.ll_country).setOnClickListener(this::onClick);
        widget_title_left_generalBtn.setOnClickListener(this::onClick);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Tests the raw, untrimmed text, so a field of only spaces still enables the
                // button; getCode then rejects it after trimming.
                if (TextUtils.isEmpty(editable.toString())) {
                    widget_title_left_generalBtn.setEnabled(false);
                } else {
                    widget_title_left_generalBtn.setEnabled(true);
                }
            }
        });

        widget_title_textView.setText(R.string.mine_change_phone);
        widget_title_left_generalBtn.setText(R.string.mine_next);
        loadData();

    }
    private void loadData() {
        this.localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
    }
    private void next(String phone) {
        // Finishing here removes this screen from the back stack, so backing out of the
        // verification screen does not return to it.
        startActivity(new Intent(this, MsgVerificationActivity.class).putExtra("phone", phone));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.widget_title_left_backBtn:
                finish();
                break;

            case R.id.widget_title_left_generalBtn:
                getCode();
                break;
            case R.id.ll_country:
                break;


        }
    }

    private void getCode() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        // The code request is nested in this callback, so a code is only sent after the number
        // passes the server check.
        HttpUtil.checkPhoneAndAccount(phone, "", Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                HttpUtil.getVerificationCode(phone, Tag, new HttpCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtils.showShort("验证码发送成功");
                        next(phone);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Unlike the outer handler, this one also runs the base HttpCallback error
                        // handling before showing the message.
                        super.onError(code, msg);
                        ToastUtils.showShort(msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_change_phone;
    }
}
