/*
 * Lets the user top up an account balance. init wires three payment-method rows and two checkboxes
 * that exclude each other. The submit handler validates the entered amount against the app config
 * limit and then posts a recharge order for each checked method. Each order's server data goes to
 * the matching pay helper, and the completion arrives later as an EventBus string on the main
 * thread, which opens RechargeSuccessActivity with the same amount.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.guoxuerongmei.app.wxapi.WeChatPayUtil;
import com.guoxuerongmei.app.wxapi.WechatPayEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.mine.adapter.MyWalletAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.MyWalletStarEntity;
import com.weldatia.yuecoolchat.pay.AlipayUtil;
import com.weldatia.yuecoolchat.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends BaseRootActivity implements View.OnClickListener {
    private LinearLayout wxPay, aliPay, ylPay;
    private CheckBox wxCk, aliCk, ylCk;
    private EditText mOtherMoneyEt;
    private RecyclerView mRcv;
    private MyWalletAdapter mAdapter;
    /**
     * Preset amounts are built in init with the first one marked as selected; each money value is
     * a plain number string, while its label carries the unit.
     */
    private List<MyWalletStarEntity> mList = new ArrayList<>();
    private MyWalletStarEntity mSelectEntity;
    private TextView submit;


    @Override
    public void initToolbar() throws Exception {
        // Registration happens in initToolbar, so onUpdate receives events only once that hook has
        // run.
        EventBusUtil.register(this);
    }

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_recharge;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("充值");
        findViewById(R.id.submit).setOnClickListener(this);
        mRcv = findViewById(R.id.mRcv);

        wxPay = findViewById(R.id.wxPay);
        aliPay = findViewById(R.id.aliPay);
        ylPay = findViewById(R.id.ylPay);

        wxCk = findViewById(R.id.wxCk);
        aliCk = findViewById(R.id.aliCk);
        ylCk = findViewById(R.id.ylCk);

        mOtherMoneyEt = findViewById(R.id.mOtherMoneyEt);

        wxPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        ylPay.setOnClickListener(this);

        mList.add(new MyWalletStarEntity("10", "10元", true));
        mList.add(new MyWalletStarEntity("20", "20元", false));
        mList.add(new MyWalletStarEntity("50", "50元", false));
        mList.add(new MyWalletStarEntity("100", "100元", false));
        mAdapter = new MyWalletAdapter();
        mRcv.setAdapter(mAdapter);


        // These two listeners stop wxCk and aliCk from both being checked, since checking one
        // clears the other; ylCk is cleared only by the row clicks in onClick.
        wxCk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                aliCk.setChecked(false);
        });

        aliCk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                wxCk.setChecked(false);
        });
    }

    @Override
    public void onClick(View v) {
        // Each payment row click checks its own box and clears the other two, so right after a row
        // tap exactly one method is checked.
        switch (v.getId()) {
            case R.id.wxPay:
                wxCk.setChecked(true);
                aliCk.setChecked(false);
                ylCk.setChecked(false);
                break;
            case R.id.aliPay:
                wxCk.setChecked(false);
                aliCk.setChecked(true);
                ylCk.setChecked(false);
                break;
            case R.id.ylPay:
                wxCk.setChecked(false);
                aliCk.setChecked(false);
                ylCk.setChecked(true);

                break;
            case R.id.submit:
                // Whitespace-only text passes this emptiness check, but parseDouble trims it to an
                // empty string and throws, so it gets the same toast below.
                if (StringUtils.isEmpty(mOtherMoneyEt.getText().toString())) {
                    ToastUtils.showShort("请输入金额");
                    return;
                }

                AppConfigBean bean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
                double amount;
                try {
                    amount = Double.parseDouble(mOtherMoneyEt.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShort("请输入金额");
                    return;
                }
                // The limit comes from the cached app config, for example with a limit of 5000 an
                // amount of 5000 is accepted and 5000.01 is rejected.
                if (amount > bean.getDayMaxRechargeAmount()) {
                    ToastUtils.showShort("单笔最大充值金额不能超过" + bean.getDayMaxRechargeAmount());
                    return;
                }

                String money;

                // The field held a parseable number to get this far, so money becomes the trimmed
                // text, for example " 25.5 " becomes "25.5"; the server receives that string, not
                // the parsed double.
                if (StringUtils.isTrimEmpty(mOtherMoneyEt.getText().toString())) {
                    money = mSelectEntity.getMoney().split("元")[0];
                } else {
                    money = mOtherMoneyEt.getText().toString().trim();
                }
                if (wxCk.isChecked()) {
                    // This route sends accountType 1 and phoneType 0; the response data is parsed
                    // into a WechatPayEntity and passed to WeChatPayUtil.pay with 2.
                    HttpClient.getInstance().post("alipay/wxRechargeGold", Tag)
                            .params("accountType", 1)
                            .params("number", money)
                            .params("phoneType", 0)
                            .params("userId", u.getUser_uid())
                            .execute(new HttpCallback(this, true) {
                                @Override
                                public void onSuccess(int code, String msg, String data) {
                                    WechatPayEntity entity = JSONObject.parseObject(data, WechatPayEntity.class);
                                    WeChatPayUtil.pay(RechargeActivity.this, entity, 2);
                                }
                            });
                }

                if (aliCk.isChecked()) {
                    // Same request shape with accountType 2, and the raw data string goes to
                    // AlipayUtil.payV2 with 2.
                    HttpClient.getInstance().post("alipay/rechargeGold", Tag)
                            .params("accountType", 2)
                            .params("number", money)
                            .params("phoneType", 0)
                            .params("userId", u.getUser_uid())
                            .execute(new HttpCallback(this, true) {
                                @Override
                                public void onSuccess(int code, String msg, String data) {
                                    new AlipayUtil().payV2(RechargeActivity.this, data, 2);
                                }
                            });
                }

                if (ylCk.isChecked()) {
                    ToastUtils.showShort("暂不支持该支付方式");
                }

                break;
        }
    }

    /**
     * Any String posted on the bus reaches this method, but only the exact success text opens the
     * success screen, with num set to the trimmed amount from the input field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(String message) {
        if ("充值成功".equals(message)) {
            Intent intent = new Intent(this, RechargeSuccessActivity.class);
            intent.putExtra("num", StringUtils.isTrimEmpty(mOtherMoneyEt.getText().toString()) ? mSelectEntity.getMoney().split("元")[0] : mOtherMoneyEt.getText().toString().trim());
            startActivity(intent);
        }
    }


}
