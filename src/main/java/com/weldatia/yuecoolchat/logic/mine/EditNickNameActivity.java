/*
 * Edits the local user's nickname and shows a live "length/30" counter. loadData reads the current
 * nickname from the IM client's local user into mOriginName. The text watcher enables save only
 * when the text is non-empty and differs from it. save starts DataAsyncTask, which submits the
 * nickname together with the user's current sex and uid. On a "1" result it updates both fields on
 * the local user, returns the nickname as the "nick_name" result extra and finishes.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;

/**
 * 修改昵称
 */
public class EditNickNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only as the denominator in the counter text, for example "8/30".
     */
    private final static int NAME_MAX = 30;
    private RosterElementEntity localUser;
    /**
     * Nickname at load time, or "" when no local user is available; the watcher compares the
     * edited text against it.
     */
    private String mOriginName;

    EditText et_name;
    View il_title;
    TextView widget_title_left_generalBtn;
    TextView widget_title_textView;
    TextView tv_tip;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        il_title = findViewById(R.id.il_title);
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);
        widget_title_textView = findViewById(R.id.widget_title_textView);
        et_name = findViewById(R.id.et_name);
        tv_tip = findViewById(R.id.tv_tip);
        widget_title_left_generalBtn = findViewById(R.id.widget_title_left_generalBtn);

        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(this::onClick);
        widget_title_left_generalBtn.setOnClickListener(this::onClick);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String t = s.toString();
                tv_tip.setText(t.length() + "/" + NAME_MAX);

                // Empty text, or text equal to the loaded nickname, keeps save disabled.
                if (TextUtils.isEmpty(t) || t.equals(mOriginName)) {
                    widget_title_left_generalBtn.setEnabled(false);
                } else {
                    widget_title_left_generalBtn.setEnabled(true);
                }
            }
        });

        // Runs after the watcher is attached, so the initial setText updates the counter and, with
        // mOriginName already set, leaves save disabled.
        loadData();

    }

    @Override
    public int setInflateId() {
        return R.layout.activity_edit_nickname;
    }

    private void loadData() {
        widget_title_textView.setText(R.string.user_info_nick_name);
        widget_title_left_generalBtn.setText(R.string.mine_save);

        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        mOriginName = localUser == null ? "" : localUser.getNickname();
        et_name.setText(mOriginName);

        tv_tip.setText(mOriginName.length() + "/" + NAME_MAX);
    }

    private void save() {
        if (!CommonUtils.isStringEmpty(et_name.getText().toString())) {
            // Compares against the nickname currently held by localUser rather than mOriginName,
            // trimming only the edited text; if they are equal, nothing is submitted and no
            // message appears.
            if (!localUser.getNickname().equals(et_name.getText().toString().trim())) {
                // Params are [new nickname, current sex, uid]; the server call takes all three, so
                // the unchanged sex is sent along with the name.
                new DataAsyncTask().execute(et_name.getText().toString(), localUser.getUser_sex(), localUser.getUser_uid());
            }
        } else {
            Toast.makeText(EditNickNameActivity.this, R.string.user_info_update_nick_name_validate, Toast.LENGTH_LONG).show();
        }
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
        }
    }

    protected class DataAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
        private Object[] params = null;

        public DataAsyncTask() {
            super(EditNickNameActivity.this, $$(R.string.general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            this.params = params;
            // All three params are cast to String, so the sex value must be a String at this
            // point.
            return HttpRestHelper.submitUserBaseInfoModifiyToServer((String) params[0],
                    (String) params[1], (String) params[2]);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // Only a result equal to "1" counts as success; any other value shows the failure
            // toast and keeps the screen open.
            if ("1".equals((String) result)) {
                localUser.setNickname((String) params[0]);
                // Writes back the same sex value that was sent, keeping localUser in step with
                // what the server received.
                localUser.setUser_sex((String) params[1]);
                Intent intent = new Intent();
                ((Intent) intent).putExtra("nick_name", (String) params[0]);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(EditNickNameActivity.this,
                        R.string.user_info_update_failure, Toast.LENGTH_LONG).show();
            }
        }
    }

}
