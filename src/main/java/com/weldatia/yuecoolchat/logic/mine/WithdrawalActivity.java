/*
 * Collects a withdrawal amount and a target account, confirms a six-digit pay password, and
 * submits a withdrawal request. The account comes from WithdrawalAccountActivity, started for
 * result with request code 1019; onActivityResult stores it in bean and shows its label.
 * Submitting checks, in order, that the amount is present, that an account is chosen, that the
 * amount parses and that it does not exceed the configured single maximum. It then opens a dialog
 * showing the amount and its service charge. When six digits are typed, the dialog closes and the
 * password is checked; only a reply of "1" leads to the cash request, whose success closes the
 * screen.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.CustomDialog;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PasswordInputView;
import com.weldatia.yuecoolchat.logic.mine.bean.BankCardBean;

public class WithdrawalActivity extends BaseRootActivity implements View.OnClickListener {
    private LinearLayout llCheckAccount;
    private TextView tvAccount;

    /**
     * Its current text is read again at each step (validation, dialog amount, fee preview and the
     * cash request), so an edit made before the dialog opens is what gets sent.
     */
    private EditText mOtherMoneyEt;
    private RosterElementEntity userInfo;
    @Override
    public int setInflateId() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        userInfo = MyApplication.getInstance(WithdrawalActivity.this).getIMClientManager().getLocalUserInfo();
        mOtherMoneyEt = (EditText) findViewById(R.id.mOtherMoneyEt);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        llCheckAccount = (LinearLayout) findViewById(R.id.llCheckAccount);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.checkAccount).setOnClickListener(this);
        findViewById(R.id.checkAll).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        llCheckAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.checkAccount:
            case R.id.llCheckAccount:
                Intent intent=new Intent(this,WithdrawalAccountActivity.class);
                // 1019 must match the request code checked in onActivityResult, or the chosen
                // account is never stored.
                startActivityForResult(intent,1019);
                 break;
            case R.id.submit:
                if (StringUtils.isEmpty(mOtherMoneyEt.getText().toString())){
                    ToastUtils.showShort("请输入金额");
                    return;
                }
                // bean is set only in onActivityResult, so submitting before picking an account
                // stops here.
                if (bean==null){
                    ToastUtils.showShort("请选择账号");
                    return;
                }
                AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
                double amount;
                // Text such as "." passes the empty check but fails parsing, and gets the same
                // prompt.
                try {
                    amount = Double.parseDouble(mOtherMoneyEt.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShort("请输入金额");
                    return;
                }
                // An amount equal to the maximum passes; with a maximum of 5000, 5000 is accepted
                // and 5000.01 is refused.
                if (amount > appConfigBean.getSingleMaximumWithdrawalAmount()) {
                    ToastUtils.showShort("单笔最大提现金额不能超过" + appConfigBean.getSingleMaximumWithdrawalAmount());
                    return;
                }
                CustomDialog.show(this, R.layout.pay_password_withdrawal_dialog, new CustomDialog.OnBindView() {
                    private TextView tvMoney;
                    private TextView tv11;
                    private TextView tv22;
                    private ImageView ivClose;
                    private PasswordInputView passwordInputView;

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        tv11 = v.findViewById(R.id.tv11);
                        tv22 = v.findViewById(R.id.tv22);

                        AppConfigBean appConfigBean = MyApplication.getInstance(WithdrawalActivity.this).getIMClientManager().getAppConfigBean();
                        if (appConfigBean!=null){
                            // Fee preview as amount times service charge: with 200 entered and a
                            // charge of 0.01, tv11 shows "￥2.00" and tv22 shows "1.0%"; Locale.US
                            // keeps a dot as the decimal separator whatever the device locale is.
                            double i = Double.parseDouble(mOtherMoneyEt.getText().toString()) * appConfigBean.getServiceCharge();
                            tv11.setText("￥"+String.format(Locale.US, "%.2f", i));
                            tv22.setText(appConfigBean.getServiceCharge() * 100.0+"%");
                        }

                        ivClose = (ImageView) v.findViewById(R.id.ivClose);
                        // Closing the dialog here sends no request.
                        ivClose.setOnClickListener(v1 -> dialog.doDismiss());
                        tvMoney = (TextView) v.findViewById(R.id.tvMoney);
                        tvMoney.setText(mOtherMoneyEt.getText().toString());
                        passwordInputView = (PasswordInputView) v.findViewById(R.id.passwordInputView);
                        passwordInputView.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // Nothing is sent until exactly six characters are typed; the
                                // dialog is dismissed before the password check starts.
                                if (editable.length() == 6) {
                                    dialog.doDismiss();

                                    // The password goes to the server as Md5Util.md5 of the typed
                                    // digits; a reply of "1" means it matched, and any other reply
                                    // is shown as a wrong password.
                                    HttpUtil.isPws(userInfo.getUser_uid(), Md5Util.md5(editable.toString()),Tag, new HttpCallback() {
                                        @Override
                                        public void onSuccess(int code, String message, String r) {

                                            if (r.equals("1")){
                                                // The request uses the raw amount text rather than
                                                // the parsed double, plus the chosen account's id
                                                // and type; 2 and "case" are fixed arguments.
                                                HttpUtil.getCash(userInfo.getUser_uid(),2, mOtherMoneyEt.getText().toString(),bean.getId(),bean.getType(), "case",new HttpCallback(){
                                                    @Override
                                                    public void onSuccess(int code, String message, String r) {
                                                        // Success means the request was accepted for review,
                                                        // not paid out; the screen closes.
                                                        ToastUtils.showShort("申请成功,等待审核");
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onError(int code, String error) {
                                                        // Calls the base handling first, then shows the
                                                        // server's error text as a toast.
                                                        super.onError(code, error);
                                                        ToastUtils.showShort(error);
                                                    }
                                                });
                                            }

                                            else
                                                ToastUtils.showShort("密码错误");
                                        }
                                    });

                                }
                            }
                        });
                    }
                }).setCustomLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                break;
        }
    }
    /**
     * The chosen account, shared between onActivityResult, which sets it, and the submit path,
     * which requires it.
     */
    private BankCardBean bean;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the account list returns no data, so the previous choice stays; any
        // result with data for 1019 replaces it.
        if(requestCode==1019&&data!=null){
            bean=(BankCardBean) data.getSerializableExtra("bean");
            // Swaps the pick-account button for the summary row, which stays tappable to choose
            // again.
            llCheckAccount.setVisibility(View.VISIBLE);
            findViewById(R.id.checkAccount).setVisibility(View.GONE);

          // The label depends on the account type: 3 shows the bank name with the account, and 1,
          // 2 and 4 use fixed prefixes; any other type keeps the previous text.
          if (bean.getType()==3){
              tvAccount.setText(bean.getBanktype()+"("+bean.getBankaccount()+")");
          }
          if (bean.getType()==1){
              tvAccount.setText("支付宝"+"("+bean.getBankaccount()+")");
          }
            if (bean.getType()==2){
                tvAccount.setText("微信"+"("+bean.getBankaccount()+")");
            }
            if (bean.getType()==4){
                tvAccount.setText("平台"+"("+bean.getBankaccount()+")");
            }
        }
    }
}
