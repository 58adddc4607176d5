/*
 * Shows a forwarded bundle of chat messages from the launching Intent as a scrolling list titled
 * with the bundle's content, and offers a bottom sheet to forward the whole bundle again. When the
 * screen was opened with from == 1, the sheet can also delete the bundle. init reads the
 * "transmitGroupBean" and "from" extras before building the list, so the caller must supply both.
 * Deleting posts a MessageEvent carrying the caller's "index" extra over EventBus and closes the
 * screen, leaving the removal to whichever subscriber receives it.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.bean.MessageEvent;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.RecordDetailAdapter;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.sns_group.MessageForwardMemberActivity;

import org.greenrobot.eventbus.EventBus;

public class ChatRecordDetailActivity extends BaseRootActivity implements View.OnClickListener {
    /**
     * Kept as a field so onDestroy can stop any voice clip that a list row started playing.
     */
    private RecordDetailAdapter detailAdapter;
    TransmitGroupBean groupBean;
    /**
     * Defaults to -1 when the extra is absent; only the value 1 enables the delete button.
     */
    int from;

    @Override
    public int setInflateId() {
        return R.layout.activity_chat_record_detail;
    }

    @Override
    public void init() throws Exception {
        // Precondition: the caller must put a TransmitGroupBean under "transmitGroupBean", because
        // its content and message list are read right below without a check.
        groupBean = (TransmitGroupBean) getIntent().getSerializableExtra("transmitGroupBean");
        from = getIntent().getIntExtra("from", -1);
        findViewById(R.id.cancel).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(groupBean.getContent());
        findViewById(R.id.more).setOnClickListener(this);
        RecyclerView rlRecordDetail = findViewById(R.id.rl_record_detail);
        rlRecordDetail.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new RecordDetailAdapter(ChatRecordDetailActivity.this, groupBean.getMessages());
        rlRecordDetail.setAdapter(detailAdapter);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy so audio started from a row does not keep
        // running after the screen closes.
        detailAdapter.stopVoice();
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Dispatches on view id; the annotation silences the lint warning about resource ids not
        // being compile-time constants in switch cases.
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.more:
                // The dialog is bottom-aligned and full-width; onBind looks up and wires its three
                // text buttons each time it is shown.
                CustomDialog.show(this, R.layout.dialog_mine_collect_detailed, new CustomDialog.OnBindView() {
                    TextView send, del, cancel;

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        send = v.findViewById(R.id.send);
                        del = v.findViewById(R.id.del);
                        cancel = v.findViewById(R.id.cancel);
                        cancel.setOnClickListener(v1 -> dialog.doDismiss());
                        // Delete is offered only to callers that passed from == 1; for every other
                        // value, including the default -1, the button is hidden.
                        if (from==1){
                            del.setOnClickListener(view -> {
                                if (from==1){
                                    // The "index" extra (default -1) is what tells the subscriber
                                    // which item to remove; this screen does not remove anything
                                    // itself.
                                    EventBus.getDefault().post(MessageEvent.getInstance(getIntent().getIntExtra("index",-1)));
                                    finish();
                                }
                            });
                        }else
                            del.setVisibility(View.GONE);
                        send.setOnClickListener(view -> {
                            dialog.doDismiss();
                            Intent intent = new Intent(ChatRecordDetailActivity.this, MessageForwardMemberActivity.class);
                            // The whole bundle is serialized to JSON with Gson and sent as the
                            // message text with type 16. Only the text, the type and transmitType
                            // 3 reach the forwarding screen, so it receives the bundle as a JSON
                            // string.
                            Message message = new Message();
                            message.setText(new Gson().toJson(groupBean));
                            message.setMsgType(16);
                            intent.putExtra("msgText", message.getText());
                            intent.putExtra("msgType", message.getMsgType());
                            intent.putExtra("transmitType", 3);
                            startActivity(intent);
                        });
                    }
                }).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
        }
    }
}
