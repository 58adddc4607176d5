/*
 * Edits the local user's description and shows a live "length/250" counter. loadData reads the
 * current description from the IM client's local user and keeps it in mOriginName. The text
 * watcher enables save only when the text is non-empty and differs from that original. save starts
 * DataAsyncTask, which submits the text with the user uid. On a "1" result it updates the local
 * user, returns the text as the "des" result extra and finishes.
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
 * 修改介绍
 */
public class EditInstroduceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only as the denominator in the counter text, for example "12/250".
     */
    private final static int NAME_MAX = 250;
    private RosterElementEntity localUser;
    /**
     * Description at load time, or "" when no local user is available; the watcher compares the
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
                // Empty text, or text equal to the original, disables save; retyping the original
                // description exactly disables it again.
                if (TextUtils.isEmpty(t) || t.equals(mOriginName)) {
                    widget_title_left_generalBtn.setEnabled(false);
                } else {
                    widget_title_left_generalBtn.setEnabled(true);
                }
            }
        });

        // Called after the watcher is attached, so the setText in loadData triggers it;
        // mOriginName is assigned first, so the button starts disabled.
        loadData();
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_edit_instroduce;
    }

    private void loadData() {
        widget_title_textView.setText( R.string.user_info_other_caption);
        widget_title_left_generalBtn.setText(R.string.mine_save);

        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        mOriginName = localUser == null ? "" : localUser.getUserDesc();
        et_name.setText(mOriginName);

        tv_tip.setText(mOriginName.length() + "/" + NAME_MAX);

    }

    private void save() {
        if (!CommonUtils.isStringEmpty(et_name.getText().toString())) {
            // The comparison trims the text, but the untrimmed text is what gets submitted; text
            // that matches the original after trimming submits nothing and shows no message.
            if (!mOriginName.equals(et_name.getText().toString().trim())) {
                // Params are [new text, uid], read back by position in DataAsyncTask.
                new DataAsyncTask().execute(et_name.getText().toString(), localUser.getUser_uid());
            }
        } else {
            Toast.makeText(EditInstroduceActivity.this, R.string.user_info_update_nick_name_validate, Toast.LENGTH_LONG).show();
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
            super(EditInstroduceActivity.this, $$(R.string.general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // Keeps params so onPostExecuteImpl can write the submitted text back to localUser.
            this.params = params;
            return HttpRestHelper.submitUserOtherCaptionModifiyToServer((String) params[0],
                    (String) params[1]);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // Only a result equal to "1" counts as success; any other value, including null, shows
            // the failure toast and keeps the screen open.
            if ("1".equals((String) result)) {
                localUser.setUserDesc((String) params[0]);
                Intent intent = new Intent();
                ((Intent) intent).putExtra("des", (String) params[0]);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(EditInstroduceActivity.this,
                        R.string.user_info_update_failure, Toast.LENGTH_LONG).show();
            }
        }
    }

}
