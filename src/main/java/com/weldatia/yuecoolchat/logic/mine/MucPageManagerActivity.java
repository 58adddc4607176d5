/*
 * Screen that lists a group's tabs and lets the user show or hide each one. onCreate reads the
 * room id from the intent, builds the list in initView, then calls loadData to fetch the tabs and
 * hand them to the adapter. Toggling a row's check box calls update. When the server accepts,
 * update flips the stored flag in muctitle and calls send, which posts a group message through
 * GMessageHelper on a background thread. getCount caps shown tabs at five by counting rows whose
 * flag is "1".
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.MucTitle;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;

import java.util.ArrayList;
import java.util.List;

import net.x52im.mobileimsdk.server.protocal.Protocal;

public class MucPageManagerActivity extends AppCompatActivity {
    private java.lang.String mLoginUserId;
    private java.lang.String mLoginNickName;
    private java.lang.String mRoomJid;
    private java.lang.String mRoomId;
    private TextView tvTitle;
    private RecyclerView rv;
    private ExclusiveServiceAdapter mAdapter;
    /**
     * After loadData this is the same list object the adapter holds, so flags that update writes
     * here are what the rows and getCount read.
     */
    private List<MucTitle> muctitle = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exclusive_service);
        // mRoomId is sent as clusterId with every request on this screen and is the target of
        // send.
        mRoomId = getIntent().getStringExtra("roomId");
        mRoomJid = getIntent().getStringExtra("roomJid");

        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        StatusBarUtil.setTranslucentForImageView(this, 255, findViewById(R.id.ll));
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("群页签");
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExclusiveServiceAdapter(this);
        rv.setAdapter(mAdapter);
        findViewById(R.id.cancel).setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Puts str on the system clipboard as plain text and shows a short toast. It is static so the
     * row's copy button can call it with the adapter's context.
     */
    public static void copy(Context context, String str) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("Label", str);
        clipboardManager.setPrimaryClip(cd);
        ToastUtils.showShort("复制成功");
    }

    private void loadData() {
        // Only the success callback is handled. The data string is parsed as a JSON array of
        // MucTitle, and setData keeps that list by reference.
        HttpClient.getInstance().get("groupBase/getUserGroupTab", "aa").params("clusterId", mRoomId).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                muctitle = JSONObject.parseArray(data, MucTitle.class);
                mAdapter.setData(muctitle);
            }
        });
    }

    /**
     * id is the tab id as text, isShow is "1" or "0", and pos is the row index. The local flag
     * changes only after the server accepts, so getCount sees the new state on the next toggle.
     */
    private void update(String id, String isShow, int pos) {
        HttpClient.getInstance().get("groupBase/UpUserGroupTab", "ff").params("clusterId", mRoomId).params("groupTabId", id)
                .params("groupTabOn", isShow).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                muctitle.get(pos).setGroupTabOn(isShow);
                send();
            }
        });
    }

    /**
     * The fingerprint is generated on the calling thread. The message body is then built with the
     * value 100 for mRoomId, serialized with Gson and sent from the background thread; its result
     * code goes to onPostExecute.
     */
    private void send() {
        String msgFingerPrint = Protocal.genFingerPrint();
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                String msgBody = new Gson().toJson(GMessageHelper.constructGroupChatMsgBodyForSend(MucPageManagerActivity.this, 100, mRoomId, "msg"));
                int code = GMessageHelper.sendMessage(MucPageManagerActivity.this, msgBody, true, msgFingerPrint, 100);
                return code;
            }

            @Override
            protected void onPostExecute(Integer sucess) {
                if (sucess != 0) {
                }
            }
        }
                // 一定调用execute方法才能开启这个线程。
                .execute();
    }

    /**
     * For example, flags "1", "0", "1" give 2. Only the exact string "1" is counted as shown.
     */
    private int getCount() {
        int count = 0;
        for (int i = 0; i < muctitle.size(); i++) {
            if (muctitle.get(i).getGroupTabOn().equals("1")){
                count++;
            }
        }
        return count;
    }

    /**
     * An inner class, so its rows can reach the activity's update and getCount through
     * getActivity.
     */
    public class ExclusiveServiceAdapter extends RecyclerView.Adapter<ExclusiveServiceAdapter.Holder> {
        private Context context;
        private List<MucTitle> mData = new ArrayList<>();

        public ExclusiveServiceAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the given list itself rather than a copy, then rebinds every row.
         */
        public void setData(List<MucTitle> data) {
            mData = data;
            notifyDataSetChanged();
        }

        public List<MucTitle> getmData() {
            return mData;
        }

        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_muc_page_manager, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") final int position) {
            // The position is passed along so update can write the new flag back at the same index
            // of muctitle.
            holder.bind(mData.get(position), position);

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            SimpleDraweeView head;
            TextView title;
            TextView url;
            TextView copy;
            TextView open;
            CheckBox sb_look;

            Holder(View itemView) {
                super(itemView);
                head = itemView.findViewById(R.id.head);
                title = itemView.findViewById(R.id.title);
                url = itemView.findViewById(R.id.url);
                copy = itemView.findViewById(R.id.copy);
                open = itemView.findViewById(R.id.open);
                sb_look = itemView.findViewById(R.id.sb_look);
            }

            public void bind(MucTitle mucTitle, int position) {
                head.setImageURI(mucTitle.getImgUrl());
                title.setText(mucTitle.getName());
                url.setText("跳转地址:" + mucTitle.getAddressUrl());
                // The old listener is removed before setChecked. Otherwise, giving a recycled row
                // its bound state would fire the previous row's listener and send an update for
                // the wrong tab.
                sb_look.setOnCheckedChangeListener(null);
                sb_look.setChecked(mucTitle.getGroupTabOn().equals("1"));
                copy.setOnClickListener(v -> copy(getAdapter().context, mucTitle.getAddressUrl()));
                open.setOnClickListener(v -> {
                    Intent intent = new Intent(getAdapter().getActivity(), WebViewActivity.class);
                    intent.putExtra("url", mucTitle.getAddressUrl());
                    getAdapter().getActivity().startActivity(intent);
                });
                sb_look.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Turning on a sixth tab is refused. With five flags already "1", the toast
                    // shows and notifyDataSetChanged rebinds the row, so the check box returns to
                    // its stored, unchecked state. Turning a tab off always goes to update.
                    if (isChecked && getAdapter().getActivity().getCount() >= 5){
                        ToastUtils.showShort("最多开启5个群页签");
                        getAdapter().notifyDataSetChanged();
                    } else {
                        // Concatenating with "" turns the tab id into the string that update
                        // sends.
                        getAdapter().getActivity().update(mucTitle.getId() + "", isChecked ? "1" : "0", position);
                    }
                });
            }

            private ExclusiveServiceAdapter getAdapter() {
                return ExclusiveServiceAdapter.this;
            }
        }

        final MucPageManagerActivity getActivity() {
            return MucPageManagerActivity.this;
        }
    }
}
