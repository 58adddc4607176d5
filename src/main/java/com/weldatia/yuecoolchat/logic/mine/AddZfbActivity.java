/*
 * Adds a payment account whose kind comes from the "type" intent extra, which defaults to 2. init
 * picks the title and relabels the name and account fields for types 2 and 4, while type 1 sets
 * only the title. Submit requires both fields to be non-empty, then sends name, account and type
 * through HttpUtil.addZfbWx and closes on success.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;

/**
 * 添加支付宝,微信账号界面
 */
public class AddZfbActivity extends BaseRootActivity implements View.OnClickListener {

    private EditText etAccount;
    private EditText etName;
    private TextView tvAccount, tvName;
    private int type;

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_add_zfb;
    }

    @Override
    public void init() throws Exception {
        // If the caller omits the extra, type is 2 and the second set of labels is used. Any value
        // other than 1, 2 or 4 leaves the title and labels as the layout defines them.
        type = getIntent().getIntExtra("type", 2);
        etName = findViewById(R.id.etName);
        etAccount = findViewById(R.id.etAccount);
        tvAccount = findViewById(R.id.tvAccount);
        tvName = findViewById(R.id.tvName);
        if (type == 1) {
            getCustomeTitleBar().setText("添加支付宝账号");
        } else if (type == 2) {
            getCustomeTitleBar().setText("添加微信账号");
            tvName.setText("微信姓名");
            tvAccount.setText("微信账号");
        } else if (type == 4) {
            getCustomeTitleBar().setText("添加平台账号");
            tvName.setText("平台姓名");
            tvAccount.setText("平台账号");
        }

        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Name is checked before account, and each failed check returns after its toast,
                // so at most one message shows per tap.
                if (StringUtils.isEmpty(etName.getText().toString())) {
                    ToastUtils.showShort("请填写姓名");
                    return;
                }
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    ToastUtils.showShort("请填写卡号");
                    return;
                }


                // type is sent unchanged, so the server receives the same value that chose the
                // labels in init.
                HttpUtil.addZfbWx(u.getUser_uid(), etName.getText().toString(), etAccount.getText().toString(), type, "card", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String r) {
                        ToastUtils.showShort("添加成功");
                        finish();
                    }
                });
                break;
        }
    }
}
