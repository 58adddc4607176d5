/*
 * Shows the result of a completed payment from the QR JSON passed in the "bean" extra. It displays
 * the payload's amount twice, once plain and once with a ¥ prefix, along with the payee name, and
 * the detail button simply closes the screen.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.PaymentQrCodeBean;

public class PaymentSuccessActivity extends BaseRootActivity {
    private TextView tvMoney, tvName, tvMoneys;
    private PaymentQrCodeBean mBean;
    @Override
    public void init() throws Exception {
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(true)
                .init();
        mBean=PaymentQrCodeBean.fromJSON(getIntent().getStringExtra("bean"));
        tvMoney=findViewById(R.id.tvMoney);
        tvName=findViewById(R.id.tvName);
        tvMoneys=findViewById(R.id.tvMoneys);

        // Both views read the same money string; only tvMoneys adds the currency sign.
        tvMoney.setText(mBean.getMoney());
        tvMoneys.setText("￥"+mBean.getMoney());
        tvName.setText(mBean.getName());
        findViewById(R.id.detailed).setOnClickListener(v -> {
            finish();
        });

    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        return R.layout.activity_payment_successs;
    }
}
