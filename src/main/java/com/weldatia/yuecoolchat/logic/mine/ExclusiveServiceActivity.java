/*
 * Lists a group's customer-service members and lets a checkbox per member turn their group-tab
 * flag on or off, with at most three turned on. The group id comes from the "roomId" extra;
 * loadData fetches the member list for it and hands it to the adapter, which then shares the same
 * list object as muctitle. Toggling a checkbox goes from the holder to the activity: getCount
 * checks the limit and update changes the flag locally and sends it to the server. On destroy a
 * plain string event is posted to the default EventBus.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.MucServiceList;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExclusiveServiceActivity extends AppCompatActivity {
    /**
     * After loading, the adapter's mData refers to this same list, so flag changes made by update
     * appear on the next rebind.
     */
    private List<MucServiceList> muctitle = new ArrayList<>();
    private ExclusiveServiceAdapter mAdapter;
    private RecyclerView rv;
    private String mRoomId, mRoomJid;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_service);
        mRoomId = getIntent().getStringExtra("roomId");
        mRoomJid = getIntent().getStringExtra("roomJid");
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a String event on the default bus so subscribers for String events can react to
        // changes made on this screen.
        EventBus.getDefault().post("刷新");

    }

    private void initView() {
        ll = (LinearLayout) findViewById(R.id.ll);
        StatusBarUtil.setTranslucentForImageView(ExclusiveServiceActivity.this,255,ll);

        findViewById(R.id.title).setVisibility(View.VISIBLE);
        rv = findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExclusiveServiceAdapter(this);
        rv.setAdapter(mAdapter);
        findViewById(R.id.cancel).setOnClickListener(view -> finish());
    }

    private void loadData() {
        HttpClient.getInstance().get("groupBase/getGroupCustomerService",
                "aa")
                .params("clusterId", mRoomId)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // Replaces the list reference; update and getCount work on this new list
                        // from here on.
                        muctitle = JSONObject.parseArray(data, MucServiceList.class);
                        mAdapter.setData(muctitle);
                    }
                });
    }

    private void update(String customerServiceId, String isShow, int pos) {
        // The flag is changed before the request so getCount counts it at once, even if the
        // request fails; the success callback sets the same value again.
        muctitle.get(pos).setGroupTabOn(isShow);
        HttpClient.getInstance().get("groupBase/UpGroupCustomerService",
                "aaa")
                .params("clusterId", mRoomId)
                .params("customerServiceId", customerServiceId)
                .params("groupTabOn", isShow)

                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        //刷新这一条
                        muctitle.get(pos).setGroupTabOn(isShow);
                    }
                });
    }

    /**
     * Counts members whose flag is "1"; e.g. flags "1","0","1" give 2. equals is called on each
     * flag, so every entry needs a non-null flag.
     */
    private int getCount() {
        int value = 0;
        for (int k = 0; k < muctitle.size(); k++) {
            if (muctitle.get(k).getGroupTabOn().equals("1")) {
                value++;
            }
        }
        return value;
    }

    public class ExclusiveServiceAdapter extends RecyclerView.Adapter<ExclusiveServiceAdapter.Holder> {

        private List<MucServiceList> mData = new ArrayList<>();
        private Context context;

        public ExclusiveServiceAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<MucServiceList> data) {
            mData = data;
            notifyDataSetChanged();
        }

        public List<MucServiceList> getmData() {
            return mData;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int position) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exclusive_service, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(mData.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class Holder extends RecyclerView.ViewHolder {

            ImageView head;
            TextView name, num;
            CheckBox sb_look;

            Holder(View itemView) {
                super(itemView);
                head = itemView.findViewById(R.id.head);
                name = itemView.findViewById(R.id.name);
                num = itemView.findViewById(R.id.num);
                sb_look = itemView.findViewById(R.id.sb_look);
            }

            public void bind(MucServiceList mucServiceList, int pos) {
                // Cleared first because the holder may be recycled, and setChecked would otherwise
                // fire the previous row's listener and send an update.
                sb_look.setOnCheckedChangeListener(null);
                sb_look.setChecked(mucServiceList.getGroupTabOn().equals("1"));
                sb_look.setOnCheckedChangeListener((compoundButton, b) -> {
                    // Only turning on is limited: with three flags already "1", checking a fourth
                    // gives count 3, shows the toast, and the full rebind sets the box back to
                    // unchecked from the model. Turning off always goes through.
                    if (b && getAdapter().getActivity().getCount() >= 3){
                        ToastUtils.showShort("最多添加三个管理员");
                        getAdapter().notifyDataSetChanged();
                    } else {
                        // The uid is sent as a string, and pos is the position captured when this
                        // row was bound.
                        getAdapter().getActivity().update(mucServiceList.getUserUid() + "", b ? "1" : "0", pos);

                    }
                });
                GlideUtil.display(ExclusiveServiceActivity.this, mucServiceList.getUserAvatarFileName(), head);
                name.setText(mucServiceList.getNickname());
                num.setText(mucServiceList.getUserUid() + "");
            }

            private ExclusiveServiceAdapter getAdapter() {
                return ExclusiveServiceAdapter.this;

            }
        }


        ExclusiveServiceActivity getActivity(){
            return ExclusiveServiceActivity.this;
        }
    }
}
