/*
 * Shows the details of one red packet identified by the "orderId" extra. Each time the screen
 * resumes, it asks the server through HttpUtil.robRedPacket and parses the JSON reply into
 * RedDetailedBean. It then fills the header (amount, sender name, greeting, avatar, claim count)
 * and hands the list of claims to the nested adapter. The "type" extra picks between two header
 * layouts, and together with "redType" decides whether the largest claim is marked as lucky. The
 * last parsed reply is kept in mBean, and each list row shows one claim with avatar, name, time,
 * amount and an optional luck label.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.RedDetailedBean;
import com.weldatia.yuecoolchat.logic.mine.BillActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedDetailedActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {

    private RedDetailedAdapter mAdapter;
    private RecyclerView rv;
    /**
     * Read from the "type" extra, default 0. The value 0 selects the header that shows the
     * packet's own amount; any other value shows what the current user grabbed.
     */
    private int type;
    private String orderId;
    private TextView money, redName, redContent,num,tvYuan;
    private SimpleDraweeView avatarImageView;
    /**
     * Read from the "redType" extra. Only the value 2, combined with type 1, turns on the
     * lucky-claim marking.
     */
    private int redType = -1;//红包类型;

    //当前用户基本信息
    RosterElementEntity localUserInfo = null;

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, not only once, means that coming back from the bill screen or
        // another activity refreshes the amounts and claim list. It depends on localUserInfo,
        // orderId and the views already being set up by init.
        getDetail();
    }

    @Override
    public void init() throws Exception {
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getIntExtra("type", 0);
        redType = getIntent().getIntExtra("redType", -1);
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
        mAdapter = new RedDetailedAdapter(this);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        rv = findViewById(R.id.rv);
        money = findViewById(R.id.money);
        redName = findViewById(R.id.redName);
        redContent = findViewById(R.id.redContent);
        num = findViewById(R.id.num);
        tvYuan = findViewById(R.id.tvYuan);
        avatarImageView = findViewById(R.id.avatarImageView);
        // Needed before getDetail runs, since the request sends this user's uid and the header can
        // fall back to this user's nickname.
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);

        findViewById(R.id.redRecord).setOnClickListener(view -> startActivity(new Intent(RedDetailedActivity.this, BillActivity.class)));
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public void onclick(int position, int id) {

    }

    @Override
    public int setInflateId() {
        return R.layout.activity_red_detailed;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void getDetail() {
        // Requests the packet detail for this user and order, passing "redDetailed" as the third
        // argument. Only onSuccess is handled here.
        HttpUtil.robRedPacket(localUserInfo.getUser_uid(), orderId, "redDetailed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                mBean = new Gson().fromJson(t, RedDetailedBean.class);
                if (type == 0) {
                    // When money is empty the total is shown instead, e.g. money "" and totalMoney
                    // 10.0 shows "10.0". The name falls back to the local user's nickname when the
                    // reply has none.
                    money.setText(StringUtils.isEmpty(mBean.getMoney()) ? mBean.getTotalMoney() + "" : mBean.getMoney());
                    redName.setText((StringUtils.isEmpty(mBean.getNickName()) ? localUserInfo.getNickname() : mBean.getNickName()) + "的红包");

                } else {
                    // A zero share for the current user is shown as the sold-out text and the
                    // currency label is hidden; otherwise the share itself is printed.
                    if (mBean.getMeRobMoney() == 0) {
                        money.setText("已抢完!");
                        tvYuan.setVisibility(View.GONE);
                    } else {
                        money.setText(mBean.getMeRobMoney() + "");
                    }
                    redName.setText(mBean.getNickName() + "的红包");

                }
                avatarImageView.setImageURI(AvatarHelper.getUserAvatarDownloadURL(RedDetailedActivity.this, mBean.getUserId() + ""));
                redContent.setText(mBean.getGreetings());
                // All shares are claimed when robNum equals total. For example, 5/5 shows the
                // finished text, while 3/5 shows the plain count, or "待领取" for type 0.
                if (mBean.getTotal() == mBean.getRobNum()) {
                    num.setText("已领取" + mBean.getRobNum() + "/" + mBean.getTotal() + ",已领完!");
                    if (type == 1 && redType == 2) {
                        // Every entry whose amount equals the maximum gets the flag, so a tie
                        // marks several rows: amounts 1.2, 3.5, 3.5 mark both 3.5 rows. Exact
                        // double equality holds because max is taken from these same values.
                        double max = getMax(mBean.getRedPackVoList());
                        for (int i = 0; i < mBean.getRedPackVoList().size(); i++) {
                            if (mBean.getRedPackVoList().get(i).getRobMoney() == max) {
                                mBean.getRedPackVoList().get(i).setLuck(true);
                            }
                        }
                    }
                } else {
                    if (type==0) {
                        num.setText("待领取");
                    }else {
                        num.setText("已领取" + mBean.getRobNum() + "/" + mBean.getTotal());
                    }
                }
                // An empty or missing list leaves the adapter's previous rows in place rather than
                // clearing them.
                if (mBean.getRedPackVoList() != null && mBean.getRedPackVoList().size() > 0) {
                    mAdapter.setData(mBean.getRedPackVoList());

                }
            }
        });
    }


    /**
     * Last parsed reply, written only in the getDetail callback.
     */
    private RedDetailedBean mBean;

    /**
     * Adapter for the claim rows. It starts with an empty list, so it shows nothing until setData
     * is called.
     */
    public class RedDetailedAdapter extends RecyclerView.Adapter<RedDetailedAdapter.Holder> {
        private OnRecyclerMultipleClickListener listener;

        List<RedDetailedBean.RedPackVoListBean> mData = new ArrayList<>();

        public void setData(List<RedDetailedBean.RedPackVoListBean> data) {
            // Keeps the caller's list itself, so the lucky flags set on mBean's entries are what
            // bind reads.
            mData = data;
            notifyDataSetChanged();
        }

        public RedDetailedAdapter(OnRecyclerMultipleClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_detailed, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.bind(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            SimpleDraweeView head;
            TextView name, time, num,luck;

            Holder(@NonNull View itemView) {
                super(itemView);

                head = itemView.findViewById(R.id.head);
                name = itemView.findViewById(R.id.name);
                time = itemView.findViewById(R.id.time);
                num = itemView.findViewById(R.id.num);
                luck = itemView.findViewById(R.id.luck);
                itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // Reports the row position with id 0 to the listener, which here is the
                        // activity itself.
                        listener.onclick(getAdapterPosition(), 0);
                    }
                });
            }

            @SuppressLint("SetTextI18n")
            public void bind(RedDetailedBean.RedPackVoListBean bean) {
                head.setImageURI(AvatarHelper.getUserAvatarDownloadURL(RedDetailedActivity.this,bean.getRobUserId()+""));
                name.setText(bean.getRobNickName());
                time.setText(bean.getCreateTime());
                num.setText(bean.getRobMoney() + "元");
                // Both branches set visibility because rows are recycled; without the GONE branch,
                // a reused row would keep an earlier row's luck label.
                if (bean.isLuck()) {
                    luck.setVisibility(View.VISIBLE);
                } else {
                    luck.setVisibility(View.GONE);
                }
            }
        }

    }

    //获取data中的最大值
    private double getMax(List<RedDetailedBean.RedPackVoListBean> data) {
        // Copies the amounts, sorts them ascending and returns the last one. For example, 2.0,
        // 0.5, 1.5 sorts to 0.5, 1.5, 2.0 and returns 2.0. The list must not be empty.
        List<Double> list = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i).getRobMoney());
        }
        Collections.sort(list);
        return list.get(data.size() - 1);
    }
}
