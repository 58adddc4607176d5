/*
 * Shows the details of one wallet transaction, which the launching screen passes as a serialized
 * WalletDetailedBean under the Intent extra "bean". init reads that bean once, looks up the text
 * views and fills them. It formats amounts to two decimals, turns type and pay-type codes into
 * labels through OtherUtil, and lets changeType and type decide the in/out label, the amount
 * colour and whether a status row appears. Nothing is fetched from the network, and the screen
 * does not change after init.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.WalletDetailedBean;
import com.weldatia.yuecoolchat.utils.OtherUtil;

public class WalletDetailedDetailsActivity   extends BaseRootActivity implements View.OnClickListener {

    /**
     * Set in init from the "bean" extra; every binding below reads it, so the screen must be
     * started with that extra present.
     */
    private WalletDetailedBean mBean;
    private TextView num,type,remarks,mode,money,time,balance,moneyType,status;
    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_wallet_detailed_details;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("收支详情");
        mBean= (WalletDetailedBean) getIntent().getSerializableExtra("bean");
        num=findViewById(R.id.num);
        type=findViewById(R.id.type);
        money=findViewById(R.id.money);
        mode=findViewById(R.id.mode);
        time=findViewById(R.id.time);
        balance=findViewById(R.id.balance);
        remarks=findViewById(R.id.remarks);
        moneyType=findViewById(R.id.moneyType);
        status=findViewById(R.id.status);

       num.setText(mBean.getTradeNo());
       type.setText(OtherUtil.getPayType(mBean.getType()));
       // Concatenating with "" turns the value into text before parsing, so a value of 12.5 is
       // shown as "12.50元"; the format uses the device's default locale.
       money.setText(String.format("%.2f", Double.parseDouble(mBean.getMoney()+""))+"元");
       time.setText(mBean.getTime());
       // Same two-decimal formatting as the amount but with no unit suffix, so 100 becomes
       // "100.00".
       balance.setText(String.format("%.2f", Double.parseDouble(mBean.getCurrentBalance()+"")));
       // An empty description is written as an empty string rather than passing the raw value
       // through.
       remarks.setText(StringUtils.isEmpty(mBean.getDescs())?"":mBean.getDescs());
        mode.setText(OtherUtil.getPayMode(mBean.getPayType()));

        // Only changeType 2 sets the "支出" label and darkens the amount; any other value keeps the
        // label and colour from the layout.
        if (mBean.getChangeType()==2){
            moneyType.setText("支出");
            money.setTextColor(Color.parseColor("#222222"));
        }

        // The status row is made visible only for types 1 and 2; a status code outside -1 to 6
        // leaves the status text as the layout sets it.
        if (mBean.getType()==1||mBean.getType()==2){
            findViewById(R.id.llstatus).setVisibility(View.VISIBLE);
            switch (mBean.getStatus()){
                case -1:
                    status.setText("交易关闭");
                    break;
                case  0:
                    status.setText("正在审核");
                    break;
                case  1:
                    status.setText("支付完成");
                    break;
                case 2:
                    status.setText("交易完成");
                    break;
                case 3:
                    status.setText("提现成功");
                    break;
                case 4:
                    status.setText("提现失败");
                    break;
                case  5:
                    status.setText("充值成功");
                    break;
                case 6:
                    status.setText("充值失败");
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }
}
