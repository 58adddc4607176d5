/*
 * Lets the user edit their personal signature (the "what's up" text) and submit it to the server.
 * init wires the title buttons and a text watcher, then loadData reads the local user's current
 * signature into the field and keeps it as the original. The watcher refreshes the length counter
 * and enables the save button only when the text is non-empty and differs from that original. save
 * starts DataAsyncTask, which sends the new text with the user's uid in the background; on a "1"
 * result it updates the cached user, returns the text to the caller and closes the screen.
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

public class EditSignActivity extends BaseActivity implements View.OnClickListener {
    TextView widget_title_textView, tv_tip, widget_title_left_generalBtn;
    EditText et_name;
    View il_title;
    private RosterElementEntity u;
    private String mOriginName;

    /**
     * Upper bound shown in the counter text, e.g. "12/50"; nothing in this class stops the input
     * from going past it.
     */
    private static final int NAME_MAX = 50;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        il_title=findViewById(R.id.il_title);
        StatusBarUtil.setTranslucentForImageView(this,0,il_title);

        widget_title_textView = (TextView) findViewById(R.id.widget_title_textView);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        widget_title_left_generalBtn = (TextView) findViewById(R.id.widget_title_left_generalBtn);
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(this);
        widget_title_left_generalBtn.setOnClickListener(this);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input=s.toString();
                tv_tip.setText(input.length() + "/" + NAME_MAX);
                // The comparison is exact and untrimmed, so adding only a trailing space to the
                // original enables save.
                if (TextUtils.isEmpty(input) || input.equals(mOriginName)) {
                    widget_title_left_generalBtn.setEnabled(false);
                } else {
                    widget_title_left_generalBtn.setEnabled(true);
                }
            }
        });

        loadData();

    }

    private void loadData() {
        widget_title_textView.setText(R.string.user_info_what_s_up);
        widget_title_left_generalBtn.setText(R.string.mine_save);

        this.u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        mOriginName = u == null ? "" : u.getWhatsUp();
        // mOriginName is assigned before setText because setText fires the watcher, which compares
        // against it; the button then starts disabled since the text equals the original.
        et_name.setText(mOriginName);

        tv_tip.setText((mOriginName.length()) + "/" + NAME_MAX);
    }

    private void save() {
        if (!CommonUtils.isStringEmpty(et_name.getText().toString())) {
            // 签名变化了，则提交更新
            if (!mOriginName.equals(et_name.getText().toString().trim())) {
                // Parameter order is text first, uid second; doInBackground and onPostExecuteImpl
                // read them by these indexes.
                new DataAsyncTask().execute(et_name.getText().toString(), u.getUser_uid());
            }
        } else {
            Toast.makeText(EditSignActivity.this, R.string.user_info_update_nick_name_validate, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.widget_title_left_backBtn:
                finish();
                break;
            case R.id.widget_title_left_generalBtn:
                save();
                break;
        }
    }

    /**
     * 提交数据的异步任务实现。
     *
     */
    protected class DataAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
        // 保存提交的参数，供 onPostExecuteImpl 使用
        private Object[] params = null;

        public DataAsyncTask() {
            super(EditSignActivity.this, $$(R.string.general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // Kept because onPostExecuteImpl receives only the result and still needs the
            // submitted text.
            this.params = params;
            return HttpRestHelper.submitUserWhatsUpModifiyToServer((String) params[0], (String) params[1]);
        }

        @Override
        protected void onPostExecuteImpl(Object returnValue) {
            // The result is read as a code string; only "1" counts as success, and any other
            // value, null included, shows the failure toast.
            String errorCode = (String) returnValue;
            if ("1".equals(errorCode)) {
                // Keeps the in-memory local user in step with the server, and the same text goes
                // back to the caller under the "sign" extra.
                u.setWhatsUp((String) params[0]);
                Intent intent = new Intent();
                intent.putExtra("sign", (String) params[0]);

                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(EditSignActivity.this, R.string.user_info_update_failure, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_edit_sign;
    }
}
