/*
 * Shows the confirmation screen after a withdrawal, titled "零钱提现", whose withdrawal button simply
 * closes it. init sets the title, wires that button and looks up the time, amount, number and tips
 * text views.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;
import android.widget.TextView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;

public class WithdrawalSuccessActivity extends BaseRootActivity {
    private TextView time,money,num,tips;
    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_withdrawal_success;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("零钱提现");
        findViewById(R.id.withdrawal).setOnClickListener(view -> finish());
        time=findViewById(R.id.time);
        money=findViewById(R.id.money);
        num=findViewById(R.id.num);
        tips=findViewById(R.id.tips);
    }
}
