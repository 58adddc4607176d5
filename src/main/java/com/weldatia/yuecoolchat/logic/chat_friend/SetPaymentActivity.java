/*
 * Lets the user type an amount and a note and returns both to the calling activity as the string
 * extras "money" and "tip" with RESULT_OK, then closes. Neither value is checked or parsed here.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.content.Intent;
import android.widget.EditText;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;

public class SetPaymentActivity extends BaseRootActivity {


    private EditText etMoney;
    private EditText etTip;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_set_pay_ment;
    }

    @Override
    public void init() throws Exception {
        initActionBar();
        initView();
    }


    @Override
    public void initToolbar() throws Exception {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private void initActionBar() {
        getCustomeTitleBar().setText("设置金额");
    }

    private void initView() {
        etMoney = (EditText) findViewById(R.id.etMoney);
        etTip = (EditText) findViewById(R.id.etTip);

        // The delete icon clears only the amount field; the note is kept.
        findViewById(R.id.ivDel).setOnClickListener(v -> etMoney.setText(""));
        findViewById(R.id.transfer_btn).setOnClickListener(v -> {
            Intent intent = new Intent();
            // Both extras are raw field text, so an empty field comes back as an empty string.
            intent.putExtra("money", etMoney.getText().toString());
            intent.putExtra("tip", etTip.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        });

    }
}
