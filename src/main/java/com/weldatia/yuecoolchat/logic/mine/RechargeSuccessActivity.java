/*
 * Confirmation screen for a finished recharge: it shows the num string extra exactly as passed
 * (RechargeActivity sends the entered amount), and the ok button just finishes.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.widget.TextView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;

public class RechargeSuccessActivity extends BaseRootActivity {
    private TextView tvNum;
    private String num;

    @Override
    public int setInflateId() {
        return R.layout.activity_recharge_success;
    }

    @Override
    public void init() throws Exception {
        num = getIntent().getStringExtra("num");
        tvNum = findViewById(R.id.tvNum);
        tvNum.setText(num);
        findViewById(R.id.ok).setOnClickListener(v -> finish());
    }

    @Override
    public void initToolbar() throws Exception {

    }

}
