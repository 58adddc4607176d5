/*
 * Wallet home screen: it shows the local user's balance and routes five buttons to back, details,
 * recharge, withdrawal and bill screens. The balance is fetched again on every onResume, so it is
 * current after returning from those screens. The recharge button is hidden when the app config's
 * recharge value is 2.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.mine.bean.WalletBean;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseRootActivity implements View.OnClickListener {

    /**
     * The local user from the IM client manager; its uid keys the wallet request.
     */
    private RosterElementEntity userInfo = null;
    private TextView num;
    private WalletBean mBean = null;

    @Override
    public void init() throws Exception {
        userInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        num = findViewById(R.id.num);
        findViewById(R.id.black).setOnClickListener(this);
        findViewById(R.id.detailed).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.withdrawal).setOnClickListener(this);
        findViewById(R.id.bill).setOnClickListener(this);
        AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
        // If there is no config, the recharge button stays visible.
        if (appConfigBean != null && appConfigBean.getRecharge() == 2) {
            findViewById(R.id.recharge).setVisibility(View.GONE);
        }
    }

    private void checkHasPayPassword() {
        boolean pws = SharedPreferencesUtils.getPws(this);
        if (pws) return;
        HttpClient.getInstance()
                .get("custAccountbase/checkPayKeyIsExist", "pws")
                .params("userId", userInfo.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        if (data.equals("1")) {
                            SharedPreferencesUtils.putPws(WalletActivity.this, true);
                        } else {
                            ToastUtils.showShort("请先设置支付密码");
                            Intent intent = new Intent(WalletActivity.this, ChangePayPasswordActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the first after init, so a balance changed on another
        // screen shows on return.
        loadData();
    }


    @Override
    public void onClick(View v) {
        // Dispatch by view id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.black:
                finish();
                break;
            case R.id.detailed:
                startActivity(new Intent(this, WalletDetailedActivity.class));
                break;
            case R.id.recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.withdrawal:

                startActivity(new Intent(this, WithdrawalActivity.class));
                break;
            case R.id.bill:
                startActivity(new Intent(this, BillActivity.class));
                break;
        }


    }


    private void loadData() {
        // Requests the wallet for the local uid; on success the data JSON is parsed into
        // WalletBean and its amount is shown.
        HttpUtil.getWallet(userInfo.getUser_uid(), "wallet", new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                mBean = new Gson().fromJson(data, WalletBean.class);
                // Concatenating with "" turns the amount into text.
                num.setText(mBean.getAmount() + "");
            }
        });
    }


    @Override
    public int setInflateId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
