/*
 * Entry screen for chat history migration: it only sets the title and makes the submit button open
 * SelectRecordActivity, which carries the rest of the flow.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.widget.TextView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;

public class RecordTransferActivity extends BaseRootActivity {
    private TextView submit;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_record_transfer;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("聊天记录迁移");
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(v ->
                startActivity(new Intent(this, SelectRecordActivity.class)));
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
