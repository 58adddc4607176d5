/*
 * Shows one prescription order received as JSON in the "bean" intent extra and lets the user pay
 * it behind a payment-password check. init parses the order, fills the views and sets the status
 * label, then calls checkHasPayPassword, which can send the user to ChangePayPasswordActivity and
 * close this screen. Tapping tvAdd opens PayPasswordVerifyDialog. The entered password is
 * MD5-hashed and checked through HttpUtil.isPws, and only a "1" reply leads to apply(), which
 * posts the payment. mBean and localUserInfo are set once in init and read by every later
 * callback.
 */
package com.galvorio;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.PrescriptionListBean;
import com.google.gson.Gson;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.logic.mine.ChangePayPasswordActivity;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import educontext.R;

public class MyPrescriptionOrderDetailActivity extends BaseRootActivity {

    private TextView tvOrder, tvCopy, tvState, tvCreateTime, tvAdoptTime;
    private TextView tvMoney, tvAdd, tvName, tvAddress, tvDesc;
    private EditText et1;
    private ImageView ivPhoto;
    /**
     * Order parsed in init. Every listener and request reads it, so it must be set before any of
     * them can fire.
     */
    private PrescriptionListBean mBean;
    /**
     * Supplies the user uid sent with the password check, the payment and the password-existence
     * query.
     */
    private RosterElementEntity localUserInfo = null;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_my_presrciption_order_detail;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("订单详情");
        String data = getIntent().getStringExtra("bean");
        Gson gson = new Gson();
        // The caller must pass a "bean" extra. Without it, Gson yields null and the first mBean
        // access below throws.
        mBean = gson.fromJson(data, PrescriptionListBean.class);
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        tvOrder = findViewById(com.guoxuerongmei.app.R.id.tvOrder);
        tvCopy = findViewById(com.guoxuerongmei.app.R.id.tvCopy);
        tvState = findViewById(com.guoxuerongmei.app.R.id.tvState);
        tvCreateTime = findViewById(com.guoxuerongmei.app.R.id.tvCreateTime);
        tvAdoptTime = findViewById(com.guoxuerongmei.app.R.id.tvAdoptTime);
        tvMoney = findViewById(com.guoxuerongmei.app.R.id.tvMoney);
        tvAdd = findViewById(com.guoxuerongmei.app.R.id.tvAdd);
        tvName = findViewById(com.guoxuerongmei.app.R.id.tvName);
        tvAddress = findViewById(com.guoxuerongmei.app.R.id.tvAddress);
        tvDesc = findViewById(com.guoxuerongmei.app.R.id.tvDesc);
        et1 = findViewById(com.guoxuerongmei.app.R.id.et1);
        ivPhoto = findViewById(com.guoxuerongmei.app.R.id.ivPhoto);

        tvOrder.setText(mBean.getOrderId());
        tvCopy.setOnClickListener(view -> {
            OtherUtil.copy(MyPrescriptionOrderDetailActivity.this, mBean.getOrderId());
        });

        // tvAdd starts hidden and only status "2" shows it, so payment can start only from that
        // state. An unrecognised status leaves the label empty.
        String s = "";
        tvAdd.setVisibility(View.GONE);
        if ("1".equals(mBean.getStatus())) {
            s = "待审核";
        } else if ("2".equals(mBean.getStatus())) {
            s = "待支付";
            tvAdd.setVisibility(View.VISIBLE);
        } else if ("3".equals(mBean.getStatus())) {
            s = "已完成";
        } else if ("4".equals(mBean.getStatus())) {
            s = "已取消";
        }
        tvState.setText(s);
        tvDesc.setText(mBean.getDesc());
        tvCreateTime.setText(mBean.getCreateTime());
        // An empty amount displays as "￥0". For example, money "35" displays as "￥35".
        tvMoney.setText(StringUtils.isEmpty(mBean.getMoney()) ? "￥0" : "￥" + mBean.getMoney());
        // Name and masked phone are joined with no separator, and city and detail address
        // likewise. A null address would throw here.
        tvName.setText(mBean.getAddress().getName() + OtherUtil.phoneHide(mBean.getAddress().getTel()));
        tvAddress.setText(mBean.getAddress().getCity() + mBean.getAddress().getAddressDetail());
        et1.setText(mBean.getSupplement());
        GlideUtil.display(this, mBean.getImagaUrl(), ivPhoto);
        tvAdd.setOnClickListener(view -> {
            PayPasswordVerifyDialog payPasswordVerifyDialog = new PayPasswordVerifyDialog(this);
            payPasswordVerifyDialog.setAction("按方开药");
            payPasswordVerifyDialog.setMoney(mBean.getMoney());
            payPasswordVerifyDialog.setOnInputFinishListener(password -> {
                // Hides the keyboard using the window token of the dialog's focused view, before
                // the network check starts.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(payPasswordVerifyDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Only the MD5 hash of the password is sent. A response body of exactly "1" means
                // it matched, and any other body counts as a wrong password.
                HttpUtil.isPws(localUserInfo.getUser_uid(), Md5Util.md5(password), Tag, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String responseBody) {
                        if (responseBody.equals("1")) {
                            apply();
                        } else {
                            ToastUtils.showShort("密码错误");
                        }
                    }
                });
            });
            try {
                payPasswordVerifyDialog.show();
            } catch (Exception e) {
            }
        });

        // Runs after all views are bound, so a redirect to password setup can finish this screen
        // after it has been populated.
        checkHasPayPassword();
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reached only after a successful password check. It sends the amount, the order id and the
     * user uid. On success it closes the screen, and on error it shows the server's message.
     */
    final void apply() {
        PostRequest request = HttpClient.getInstance().post("doctor/prescriptionPayment", Tag)
                .params("money", mBean.getMoney())
                .params("id", mBean.getId())
                .params("userId", localUserInfo.getUser_uid());
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String responseBody) {
                ToastUtils.showShort("支付成功");
                finish();
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * Asks the server whether the user has set a payment password, unless a stored preference
     * already records that one exists.
     */
    private void checkHasPayPassword() {
        // Only a positive answer is ever stored, so users without a password are re-queried each
        // time this screen opens.
        if (!SharedPreferencesUtils.getPws(this)) {
            GetRequest request = HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws")
                    .params("userId", localUserInfo.getUser_uid());
            request.execute(new HttpCallback() {
                @Override
                public void onSuccess(int code, String message, String responseBody) {
                    // "1" means a password exists and is remembered locally. Any other reply sends
                    // the user to set one and finishes this screen, so the order cannot be paid
                    // first.
                    if (responseBody.equals("1")) {
                        SharedPreferencesUtils.putPws(MyPrescriptionOrderDetailActivity.this, true);
                    } else {
                        ToastUtils.showShort("请先设置支付密码");
                        Intent intent = new Intent(MyPrescriptionOrderDetailActivity.this, ChangePayPasswordActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }
}
