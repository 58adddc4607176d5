/*
 * Collects bank card details and submits them for the user whose uid init caches from the IM
 * client manager. On submit, name, card number, bank and phone are checked in that order. The
 * first empty field stops the submit with a toast. Otherwise HttpUtil.addBankCard sends the
 * fields, and the success callback toasts and closes the screen.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;

/**
 * 绑定银行卡
 */
public class AddBankActivity extends BaseRootActivity implements View.OnClickListener {
    private EditText etName, etAccount, etBank, etPhone, etRemarks;
    private RosterElementEntity localUserInfo;

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_add_bank;
    }

    @Override
    public void init() throws Exception {
        // This is cached once in init, and submit reads its uid, so init must have run before any
        // click.
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        getCustomeTitleBar().setText("添加银行卡账号");
        etName = findViewById(R.id.etName);
        etAccount = findViewById(R.id.etAccount);
        etBank = findViewById(R.id.etBank);
        etPhone = findViewById(R.id.etPhone);
        etRemarks = findViewById(R.id.etRemarks);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:

                // Each check returns right after its toast, so only the first empty field in order
                // is reported.
                if (StringUtils.isEmpty(etName.getText().toString())) {
                    ToastUtils.showShort("请填写姓名");

                    return;
                }
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    ToastUtils.showShort("请填写卡号");

                    return;
                }
                if (StringUtils.isEmpty(etBank.getText().toString())) {
                    ToastUtils.showShort("请填写开户行");

                    return;
                }
                if (StringUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.showShort("请填写手机号");
                    return;
                }

                // By this point the phone field is non-empty, so the typed text is sent. The value
                // 3 and the "card" string are fixed arguments, and remarks may be empty.
                HttpUtil.addBankCard(localUserInfo.getUser_uid(), etName.getText().toString(), etAccount.getText().toString(), etBank.getText().toString(), StringUtils.isEmpty(etPhone.getText().toString()) ? "" : etPhone.getText().toString(), 3, etRemarks.getText().toString(), "card", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String r) {
                        ToastUtils.showShort("添加成功");
                        // Only the success callback is overridden, so finish runs only after a
                        // successful add, and otherwise the screen keeps the entered values.
                        finish();
                    }
                });
                break;
        }
    }
}
