/*
 * Shows a payment QR image and records a manual recharge request. The intent supplies type,
 * defaulting to 1, and money. Type 1 or 2 picks both the tip text and which image URL from the
 * freshly fetched app config is displayed; any other type shows neither. Submit sends a GET to
 * custAccountbase/recharge with the user id, the money, the user's mail as descs and the type as
 * payType, and closes the screen on success.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OtherUtil;

public class RechargeQRCodeActivity extends BaseRootActivity implements View.OnClickListener {
    private TextView tvName, tvCopy, tvTip;
    private RosterElementEntity u = null;
    private ImageView ivCode;
    private int type = 0;
    private String money;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_qr_code_recharge;
    }

    @Override
    public void init() throws Exception {
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        getCustomeTitleBar().setText("二维码充值");
        type = getIntent().getIntExtra("type", 1);
        money = getIntent().getStringExtra("money");
        tvName = findViewById(R.id.tvName);
        tvCopy = findViewById(R.id.tvCopy);
        tvTip = findViewById(R.id.tvTip);
        ivCode = findViewById(R.id.ivCode);
        // The mail shown and copied here is the same value that the submit request sends as descs.
        tvName.setText(u.getUser_mail());
        tvCopy.setOnClickListener(v -> {
            OtherUtil.copy(this, u.getUser_mail());
            ToastUtils.showShort("复制成功");
        });

        if (type == 2) {
            tvTip.setText("微信扫一扫，向我付款");
        } else if (type == 1) {
            tvTip.setText("支付宝扫一扫，向我付款");
        }

        // On error the base handler runs first, then the server's message is toasted, and the
        // screen stays open for another try.
        findViewById(R.id.submit).setOnClickListener(v -> HttpClient.getInstance().get("custAccountbase/recharge", "recharge")
                .params("userId", u.getUser_uid())
                .params("money", money)
                .params("descs", u.getUser_mail())
                .params("payType", type)
                .execute(new HttpCallback(this, true) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtils.showShort("提交成功，等待后台确认");
                        RechargeQRCodeActivity.this.finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showShort(msg);
                    }
                }));
        loadData();

    }

    private void loadData() {
        // The config is requested here instead of read from the IM client manager's cached bean;
        // until the callback succeeds, ivCode shows no image.
        HttpUtil.getAppConfig("tt", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                AppConfigBean bean = JSONObject.parseObject(data, AppConfigBean.class);
                if (type == 1) {
                    GlideUtil.display(RechargeQRCodeActivity.this, bean.getAlipayImg(), ivCode);
                } else if (type == 2) {
                    GlideUtil.display(RechargeQRCodeActivity.this, bean.getWxpayImg(), ivCode);
                }

            }
        });
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onClick(View v) {

    }

}
