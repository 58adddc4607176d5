/*
 * Lets the user pay the user described by the PaymentQrCodeBean passed in. init decodes the "bean"
 * extra, shows the payee's name and avatar, and checks that a pay password exists. Pressing the
 * button checks the amount against the configured maximum, collects the pay password in
 * PayPasswordVerifyDialog, and verifies its MD5 hash with the server. Only a "1" reply leads to
 * sendRedPacket, which makes the transfer, opens PaymentSuccessActivity with the bean now carrying
 * the amount, and closes this screen.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.PaymentQrCodeBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.logic.mine.ChangePayPasswordActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

public class PaymentActivity extends BaseRootActivity {


    private PaymentQrCodeBean mBean;
    private TextView name;
    private ImageView head;
    private EditText et_transfer;
    private Button transfer_btn;
    private String url;
    private String toUserId;
    TextView transfer_edit_desc_tv;
    TextView transfer_desc_tv;
    String words;
    /**
     * The local user. It is set in init before checkHasPayPassword, and both the password check
     * and the transfer send its uid.
     */
    RosterElementEntity u = null;


    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_pay_ment;
    }

    @Override
    public void initToolbar() throws Exception {
    }
    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("付款");
        //得到传过来的Bean
        url = getIntent().getStringExtra("bean");
        //解析该字符串为PaymentQrCodeBean
        mBean = PaymentQrCodeBean.fromJSON(url);
        // The payee id, used both for the avatar and as the transfer target.
        toUserId = mBean.getUserId();
        //获取本地用户信息
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        name = findViewById(R.id.tm_tv);
        head = findViewById(R.id.tm_iv);
        et_transfer = findViewById(R.id.et_transfer);
        transfer_btn = findViewById(R.id.transfer_btn);
        transfer_edit_desc_tv = findViewById(R.id.transfer_edit_desc_tv);
        transfer_desc_tv = findViewById(R.id.transfer_desc_tv);
        checkHasPayPassword();
        name.setText(mBean.getName());
        //头像
        new ShowUserAvatar(PaymentActivity.this, toUserId, head, true, 197, 197).showCahedAvatar();
        PaymentActivity act = this;
        transfer_edit_desc_tv.setOnClickListener(v -> {
            InputDialog.show(act, "提示", "添加付款说明", "确定", "取消").setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                    words = inputStr;
                    if (TextUtils.isEmpty(inputStr)) {
                        transfer_desc_tv.setText("");
                        transfer_desc_tv.setVisibility(View.GONE);
                        transfer_edit_desc_tv.setText("添加转账说明");
                    } else {
                        transfer_desc_tv.setText(inputStr);
                        transfer_desc_tv.setVisibility(View.VISIBLE);
                        transfer_edit_desc_tv.setText("修改");
                    }
                    return false;
                }
            });
        });
        transfer_edit_desc_tv.setVisibility(View.GONE);

        transfer_btn.setOnClickListener(v -> {
            // An empty field is rejected before parsing, so the parse below only sees non-empty
            // text.
            if (StringUtils.isEmpty(et_transfer.getText().toString())) {
                ToastUtils.showShort("金额不能为空");
                return;
            }
            //是否超过最大转账金额
            AppConfigBean appConfigBean = MyApplication.getInstance(act).getIMClientManager().getAppConfigBean();
            double amount;
            try {
                // For example, "12.5" parses to 12.5, while "abc" shows the format toast and
                // stops.
                amount = Double.parseDouble(et_transfer.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtils.showShort("金额格式不正确");
                return;
            }
            // The check is a strict greater-than, so an amount equal to the maximum passes: with a
            // maximum of 500, 500 is allowed and 500.01 is rejected.
            if (amount > appConfigBean.getMaxTransferAmount()) {
                ToastUtils.showShort("最大金额不能超过" + appConfigBean.getMaxTransferAmount());
                return;
            }
            PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(act);
            dialog.setAction("付款");
            // The dialog shows the raw typed text, the same string that is later sent as the
            // amount.
            dialog.setMoney(et_transfer.getText().toString());
            dialog.setOnInputFinishListener(password -> {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the dialog's focused view before the server check
                // starts.
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // 密码验证
                HttpUtil.isPws(act.u.getUser_uid(), Md5Util.md5(password), Tag, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        if (t.equals("1")) {
                            // The payment note is read from transfer_desc_tv, not from the words
                            // field; empty text is sent as "".
                            sendRedPacket(StringUtils.isEmpty(transfer_desc_tv.getText().toString()) ? "" : transfer_desc_tv.getText().toString());
                        } else {
                            ToastUtils.showShort("密码错误");
                        }
                    }
                });
            });
            // An exception while showing the dialog is swallowed, so the click handler does not
            // crash.
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * 查看是否设置支付密码
     */
    private void checkHasPayPassword() {

        //检查是否设置支付密码，如果设置缓存标识，只检查一次，之后每次检查本地
        if (!SharedPreferencesUtils.getPws(this)) {
            // If the server reports no pay password, the user gets a toast and is sent to
            // ChangePayPasswordActivity, and this screen finishes, so no payment can go ahead.
            // Once a true flag is stored, later visits skip this call.
            HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws")
                    .params("userId", u.getUser_uid())
                    .execute(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String t) {
                            if (t.equals("1")) {
                                SharedPreferencesUtils.putPws(PaymentActivity.this, true);
                            } else {
                                ToastUtils.showShort("请先设置支付密码");
                                Intent intent = new Intent(PaymentActivity.this, ChangePayPasswordActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * The amount is read again from et_transfer both when sending and on success, so it is the
     * field's current text each time.
     */
    final void sendRedPacket(String words) {
        // 统一下单转账接口
        //用户Id
        String userId = u.getUser_uid();
        HttpUtil.transferAccounts(userId, words, et_transfer.getText().toString(), toUserId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                // The amount is stored on the bean so PaymentSuccessActivity receives it in the
                // serialized extra.
                mBean.setMoney(et_transfer.getText().toString());
                startActivity(new Intent(PaymentActivity.this, PaymentSuccessActivity.class).putExtra("bean", new Gson().toJson(mBean)));
                finish();
            }

            @Override
            public void onError(int code, String message) {
                // On error the server's message is shown and the screen stays open, so the user
                // can retry.
                super.onError(code, message);
                ToastUtils.showShort(message);
            }
        });
    }

}
