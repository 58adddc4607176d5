/*
 * Sets a remark for another user. That user's id arrives in the "toId" extra and the current
 * remark in the "remark" extra. Unlike the other edit screens, the counter is hidden and save is
 * enabled from the start, so any text, including empty text, is sent. Save posts the local uid,
 * the text and toId through HttpUtil.updateRemarks. On success it shows a toast, returns the text
 * as the "updateRemark" result extra and finishes.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;

/**
 * 修改备注
 */
public class EditRemarksActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Denominator of the counter text, which stays hidden on this screen.
     */
    private final static int NAME_MAX = 10;
    private RosterElementEntity localUser;
    private String mOriginName;
    /**
     * Id of the user the remark is for, taken from the "toId" extra; null if the extra is absent.
     */
    private String toId;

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

        // Read before loadData so update() can send it with the remark.
        toId = getIntent().getStringExtra("toId");

        et_name = findViewById(R.id.et_name);
        tv_tip = findViewById(R.id.tv_tip);
        widget_title_left_generalBtn = findViewById(R.id.widget_title_left_generalBtn);

        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(this::onClick);
        widget_title_left_generalBtn.setOnClickListener(this::onClick);


        et_name.setHint("输入备注");
        // The counter is hidden but the watcher still updates it; save stays enabled whatever the
        // text.
        tv_tip.setVisibility(View.GONE);
        widget_title_left_generalBtn.setEnabled(true);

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
            }
        });

        loadData();
    }

    @Override
    public int setInflateId() {
        // Shares the description editor's layout, which supplies et_name, tv_tip and the title
        // views.
        return R.layout.activity_edit_instroduce;
    }

    private void loadData() {
        widget_title_textView.setText("设置备注");
        widget_title_left_generalBtn.setText(R.string.mine_save);
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        // A missing "remark" extra becomes "", so the length used for the counter always has a
        // string to read.
        mOriginName = getIntent().getStringExtra("remark") == null ? "" : getIntent().getStringExtra("remark");
        et_name.setText(mOriginName);
        tv_tip.setText(mOriginName.length() + "/" + NAME_MAX);
    }

    private void save() {
        // No empty or unchanged check: every tap sends a request, even when the text equals the
        // original remark.
        update();
    }

    private void update() {
        // Sends the current text exactly as typed, without trimming.
        HttpUtil.updateRemarks(localUser.getUser_uid(), et_name.getText().toString(), toId, "updateRemark", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("修改成功");
                Intent intent = new Intent();
                ((Intent) intent).putExtra("updateRemark", et_name.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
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
            super(EditRemarksActivity.this, $$(R.string.general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            this.params = params;
            return HttpRestHelper.submitUserOtherCaptionModifiyToServer((String) params[0],
                    (String) params[1]);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if ("1".equals((String) result)) {
                localUser.setUserDesc((String) params[0]);
                Intent intent = new Intent();
                ((Intent) intent).putExtra("des", (String) params[0]);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(EditRemarksActivity.this,
                        R.string.user_info_update_failure, Toast.LENGTH_LONG).show();
            }
        }
    }

}
