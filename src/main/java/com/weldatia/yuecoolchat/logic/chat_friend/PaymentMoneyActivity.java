/*
 * Lets the local user pay the amount carried in a payment QR payload. The JSON arrives in the
 * "bean" extra, is parsed into a PaymentQrCodeBean, and supplies the payee name, avatar id and
 * amount shown on screen. The pay button opens a bottom confirmation sheet whose button calls
 * pay(). pay() opens a password dialog, checks the MD5 of the typed password through
 * HttpUtil.isPws, and only on a "1" reply calls sendRedPacket to run the transfer. A successful
 * transfer forwards the same raw JSON to PaymentSuccessActivity and closes this screen, while
 * checkHasPayPassword may instead redirect to password setup on entry.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.PaymentQrCodeBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.logic.mine.ChangePayPasswordActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

public class PaymentMoneyActivity extends BaseRootActivity {
    private ImageView head;
    private TextView name, tvMoney;
    /**
     * Note typed in the input dialog; it is stored even when empty, but the payment reads the note
     * label's text instead of this field.
     */
    String words;
    private Button transfer_btn;
    TextView transfer_edit_desc_tv;

    private String toUserId;
    /**
     * Raw JSON from the "bean" extra, kept so the success screen can be handed the identical
     * payload.
     */
    private String url;
    PaymentQrCodeBean mBean;
    /**
     * Local user info from the IM client manager, set in init(); its uid is the payer in both the
     * password check and the transfer.
     */
    RosterElementEntity u = null;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_pay_ment_money;
    }

    @Override
    public void init() throws Exception {

        getCustomeTitleBar().setText("付款");
        // The JSON is parsed once here, and mBean then supplies the amount, payee id and name for
        // the whole screen and for the transfer.
        url = getIntent().getStringExtra("bean");
        mBean = PaymentQrCodeBean.fromJSON(url);
        // Must run before checkHasPayPassword() below, which reads u's uid.
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        name = this.findViewById(R.id.tvName);
        head = this.findViewById(com.guoxuerongmei.app.R.id.ivHead);
        tvMoney = this.findViewById(R.id.tvMoney);
        // The amount is shown exactly as the payload's string; no formatting or currency sign is
        // added here.
        tvMoney.setText(mBean.getMoney());
        toUserId = mBean.getUserId();

        transfer_btn = this.findViewById(R.id.transfer_btn);
        transfer_edit_desc_tv = this.findViewById(R.id.tvTip);
        // Asynchronous: the rest of the screen is set up while the server check runs, and a
        // negative answer later finishes this activity.
        checkHasPayPassword();

        name.setText(mBean.getName());
        // The avatar is loaded for the payee id from the payload, not for the local user.
        new ShowUserAvatar(this, toUserId, head, true, 197, 197).showCahedAvatar();

        PaymentMoneyActivity activity = this;
        transfer_edit_desc_tv.setOnClickListener(v -> {

            InputDialog.show(activity, "提示", "添加付款说明说明", "确定", "取消")
                    .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String text) {
                            words = text;
                            // An empty entry keeps the previous label text but still clears words;
                            // for example, typing "rent" and later submitting an empty box leaves
                            // "rent" on the label while words is "".
                            if (!TextUtils.isEmpty(text)) {
                                transfer_edit_desc_tv.setText(text);
                            }
                            return false;
                        }
                    });
        });
        // The confirmation sheet only shows the amount; the password check and server calls start
        // from its own button.
        transfer_btn.setOnClickListener(v -> {
            // The binder declares its own tvMoney and transfer_btn, which shadow the activity
            // fields of the same names, so the views found here belong only to the dialog layout.
            CustomDialog.show(this, R.layout.dialog_pay_ment_money, new CustomDialog.OnBindView() {
                ImageView ivClose;
                TextView tvPsw, tvMoney;
                Button transfer_btn;


                @Override
                public void onBind(CustomDialog dialog, View v) {
                    ivClose = v.findViewById(R.id.ivClose);
                    tvPsw = v.findViewById(R.id.tvPsw);
                    tvMoney = v.findViewById(R.id.tvMoney);
                    transfer_btn = v.findViewById(R.id.transfer_btn);
                    tvMoney.setText(mBean.getMoney());
                    ivClose.setOnClickListener(v1 -> dialog.doDismiss());
                    transfer_btn.setOnClickListener(v1 -> {
                        // The sheet is dismissed before pay() so that the password dialog opens on
                        // its own.
                        dialog.doDismiss();
                        pay();
                    });

                }
            }).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT));
        });
    }

    @Override
    public void initToolbar() throws Exception {

    }

    final void pay() {
        PayPasswordVerifyDialog passwordVerifyDialog = new PayPasswordVerifyDialog(this);
        passwordVerifyDialog.setAction("收钱码收款");
        passwordVerifyDialog.setMoney(mBean.getMoney());
        PaymentMoneyActivity activity = this;
        // Runs once the dialog reports the typed password: the keyboard is hidden first, then the
        // password is sent to the server as an MD5 hash rather than as plain text.
        passwordVerifyDialog.setOnInputFinishListener(psw -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //  隐藏软键盘
            imm.hideSoftInputFromWindow(passwordVerifyDialog.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            HttpUtil.isPws(u.getUser_uid(), Md5Util.md5(psw), Tag, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    //密码正确
                    if (data.equals("1")) {
                        // The note sent is the current text of the note label, or "" when that
                        // text is empty; the words field is not used here.
                        sendRedPacket(StringUtils.isEmpty(transfer_edit_desc_tv.getText()
                                .toString()) ? "" : transfer_edit_desc_tv.getText().toString());
                    } else {
                        // Any data other than "1" is treated as a wrong password.
                        ToastUtils.showShort("密码错误");
                    }
                }
            });


        });
        // If showing the dialog throws, the exception is swallowed and nothing else happens.
        try {
            passwordVerifyDialog.show();
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * A locally cached flag short-circuits the check: the server is asked only when the flag is
     * false, and a "1" reply stores true so later visits skip the request. Any other reply sends
     * the user to ChangePayPasswordActivity and closes this screen.
     */
    private void checkHasPayPassword() {
        if (!SharedPreferencesUtils.getPws(this)) {
            HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws")
                    .params("userId", u.getUser_uid())
                    .execute(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String data) {
                            if (data.equals("1")) {
                                SharedPreferencesUtils.putPws(PaymentMoneyActivity.this, true);
                            } else {
                                ToastUtils.showShort("请先设置支付密码");
                                Intent intent = new Intent(PaymentMoneyActivity.this, ChangePayPasswordActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    });
        }
    }

    final void sendRedPacket(String msg) {
        // The payer is the local uid, the payee is toUserId from the payload, and the amount is
        // the payload's money string passed unchanged.
        HttpUtil.transferAccounts(u.getUser_uid(), msg, mBean.getMoney(), toUserId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The success screen receives the original QR JSON, so it shows the payload's
                // amount and name rather than anything from the server reply.
                startActivity(new Intent(PaymentMoneyActivity.this, PaymentSuccessActivity.class).putExtra("bean", url));
                finish();

            }

            @Override
            public void onError(int code, String msg) {
                // The server's message is shown to the user after the base callback's handling.
                super.onError(code, msg);
                ToastUtils.showShort(msg);
            }
        });

    }
}
