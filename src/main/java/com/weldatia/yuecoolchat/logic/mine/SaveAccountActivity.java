/*
 * Lets the signed-in user change the mail address stored on their profile. init binds the title
 * bar and input, and wires a watcher that enables the save button only while the field holds text;
 * loadData then sets the titles and caches the local user entity. Tapping save validates the
 * trimmed input and posts it with the user's uid to the user/upUser endpoint. On success it writes
 * the same value into the cached entity, hands that entity back to the IM client manager and
 * closes the screen.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.ToolKits;

public class SaveAccountActivity extends BaseActivity implements View.OnClickListener {

    TextView widget_title_textView, widget_title_left_generalBtn;
    EditText et_account;
    View il_title;

    private RosterElementEntity localUserInfo;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        il_title = (View) findViewById(R.id.il_title);
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);
        widget_title_textView = (TextView) findViewById(R.id.widget_title_textView);
        et_account = (EditText) findViewById(R.id.et_account);
        widget_title_left_generalBtn = (TextView) findViewById(R.id.widget_title_left_generalBtn);
        // Both the back button and the save button go through onClick, which picks the action by
        // view id.
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(this::onClick);
        widget_title_left_generalBtn.setOnClickListener(this::onClick);

        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This checks the raw text, so a field holding only spaces still enables the
                // button; save catches that case by trimming.
                if (TextUtils.isEmpty(editable.toString())) {
                    widget_title_left_generalBtn.setEnabled(false);
                } else {
                    widget_title_left_generalBtn.setEnabled(true);
                }
            }
        });

        loadData();
    }

    private void loadData() {
        widget_title_textView.setText(R.string.mine_userinfo_account);
        widget_title_left_generalBtn.setText(R.string.mine_save);

        // save reads the uid from this entity and updates it on success, so it must be set before
        // any save; init calls loadData as its last step.
        this.localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
    }

    private void save() {
        // A blank or whitespace-only entry, for example "   ", trims to length 0 and stops here
        // with a toast, before the format check runs.
        if (String.valueOf(et_account.getText()).trim().length() <= 0) {
            ToastUtils.showShort(R.string.register_form_valid_mail);
            return;
        }

        // The format rules live in ToolKits.isAccount; when it rejects the text, no request is
        // sent.
        if (!ToolKits.isAccount(String.valueOf(et_account.getText()).trim())) {
            //请输入正确的内容
            ToastUtils.showShort(R.string.general_invild);
            return;
        }

        final String account = String.valueOf(et_account.getText()).trim();

        // 保存到网络端
        HttpClient.getInstance().post("user/upUser", "upuser")
                .params("userUid", localUserInfo.getUser_uid())
                .params("userMail", account)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int status_code, String reason, String data) {
                        ToastUtils.showShort("修改成功");
                        // The stored value is the same trimmed text that was posted.
                        localUserInfo.setUser_mail(account);
                        // The cached entity is changed in place and then passed back to the IM
                        // client manager, so its stored local user carries the new mail.
                        MyApplication.getInstance(SaveAccountActivity.this).getIMClientManager().setLocalUserInfo(localUserInfo);
                        finish();
                    }

                    @Override
                    public void onError(int status_code, String reason) {
                        // On failure the server's reason is shown and the activity stays open,
                        // keeping the typed text so the user can try again.
                        super.onError(status_code, reason);
                        ToastUtils.showShort(reason);
                    }
                });
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_account_save;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_title_left_backBtn:
                finish();
                break;

            case R.id.widget_title_left_generalBtn:
                save();
                break;

            default:
                break;
        }
    }
}
