/*
 * Shows a group's administrators in a five-column grid and lets the user open the member picker to
 * add or remove them. Each onResume calls getAdmin, which parses the server's JSON array into
 * UserBaseAdmin objects, appends two sentinel entries with uids "-1" and "-2", and hands the list
 * to loadData. loadData builds the AdminAdapter once and refreshes it with each new list. Tapping
 * a sentinel cell starts the member screen in mode 5 or 6 for a result. Tapping a delete badge
 * reports the item back through onItemClick, which records it in mSelectList so that system back
 * navigation asks for confirmation.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jaeger.library.StatusBarUtil;
import com.kongzue.dialog.v3.CustomDialog;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.base.BaseRecycleViewAdapter;
import com.weldatia.yuecoolchat.base.callback.OnItemClickListener;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBaseAdmin;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.widgets.MediaGridInset;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the title back button and as the item listener for the
 * adapter's delete badges, so onItemClick receives each removed entry.
 */
public class GroupAdminActivity extends BaseActivity implements View.OnClickListener ,OnItemClickListener<UserBaseAdmin> {
    TextView widget_title_left_generalBtn;
    TextView widget_title_textView;
    TextView tv_tip;
    RecyclerView recylerview;
    private AdminAdapter dynamicSeeAdapter;
    private RosterElementEntity localUserInfo;
    private String gId;

    /**
     * Replaced by a fresh list on each successful getAdmin call; its last two entries are always
     * the "-1" add cell and the "-2" remove cell.
     */
    private List<UserBaseAdmin> mLists;
    /**
     * Created lazily on the first badge tap and never cleared in this class, so it survives the
     * reload in onResume; a non-empty list makes onBackPressed show the discard dialog instead of
     * closing.
     */
    private List<UserBaseAdmin> mSelectList;

    View il_title;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        // Group id from the launching intent, passed to the admin request and to both
        // member-picker intents.
        gId = getIntent().getStringExtra("gId");
        il_title = findViewById(R.id.il_title);
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);

        widget_title_textView = findViewById(R.id.widget_title_textView);
        widget_title_left_generalBtn = findViewById(R.id.widget_title_left_generalBtn);
        tv_tip = findViewById(R.id.tv_tip);
        recylerview = findViewById(R.id.recylerview);
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(this::onClick);
        widget_title_left_generalBtn.setOnClickListener(this::onClick);
        tv_tip.setText("群管理员");
        // Kept hidden; onItemClick only enables it.
        widget_title_left_generalBtn.setVisibility(View.GONE);
        widget_title_left_generalBtn.setText(R.string.video_call_out_over);
        widget_title_left_generalBtn.setEnabled(false);
        widget_title_left_generalBtn.setBackgroundResource(R.drawable.bg_btn_save);

        // With n admins the sentinels take cells n and n+1, e.g. three admins put the add cell at
        // index 3 and the remove cell at index 4, the last cell of the first row.
        recylerview.setLayoutManager(new GridLayoutManager(this, 5));
        recylerview.addItemDecoration(new MediaGridInset(5, 25, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid reflects changes made in the member picker after
        // returning to this screen.
        getAdmin();
    }

    @SuppressLint("StringFormatMatches")
    private void loadData() {
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        // The adapter and its listener are created only once; later calls just push the new mLists
        // into it.
        if (dynamicSeeAdapter == null) {
            dynamicSeeAdapter = new AdminAdapter(this);
            // Delete badges route through onItemClick, which records the removed admin.
            dynamicSeeAdapter.setOnItemClickListener(this::onItemClick);
            recylerview.setAdapter(dynamicSeeAdapter);
        }
        dynamicSeeAdapter.refreshData(mLists);
        widget_title_textView.setText("群管理员");
    }

    @Override
    public void onItemClick(UserBaseAdmin item, int pos) {
        if (mSelectList == null) {
            mSelectList = new ArrayList<>();
        }
        // Duplicates are kept, since nothing checks whether the item is already in the list.
        mSelectList.add(item);
        widget_title_left_generalBtn.setEnabled(true);
    }

    //弹窗
    private void exitDialogTip() {
        // Shown by onBackPressed: cancel only dismisses the dialog, while confirm dismisses it and
        // finishes the activity, discarding the entries in mSelectList.
        CustomDialog.show(this, R.layout.dialog_tip, new CustomDialog.OnBindView() {
            TextView title;           //标题
            TextView content;       //内容

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onBind(CustomDialog dialog, View rootView) {
                //获取控件
                content = rootView.findViewById(R.id.content);
                content.setText(R.string.mine_confirm_giveup_change);
                title = rootView.findViewById(R.id.title);
                title.setText(R.string.general_tip);
                rootView.findViewById(R.id.btn_cancel)
                        .setOnClickListener(v -> dialog.doDismiss());
                rootView.findViewById(R.id.btn_confirm)
                        .setOnClickListener(v -> {
                            dialog.doDismiss();
                            finish();
                        });
            }
        }).setCustomLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
    }

    @Override
    public void onBackPressed() {

        // Only the system back path checks pending removals; the title back button goes straight
        // to finish in onClick.
        if (mSelectList != null && mSelectList.size() > 0) {
            exitDialogTip();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v){
        // The general button is also wired to this method but has no branch here, so its taps do
        // nothing.
        if (v.getId() == R.id.widget_title_left_backBtn) {
            finish();
        }
    }


    private void getAdmin(){
        HttpUtil.getAdmin(gId, "getAdmin", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                mLists = new ArrayList<>();
                // An empty body or a literal "[]" skips parsing, leaving only the two sentinel
                // cells in the grid.
                if (!StringUtils.isEmpty(t) && !t.equals("[]")) {
                    Gson gson = new Gson();
                    // The body is parsed as a JSON array, and each element is mapped to
                    // UserBaseAdmin on its own.
                    JsonArray array = new JsonParser().parse(t).getAsJsonArray();
                    for (JsonElement jsonElement : array) {
                        UserBaseAdmin data = gson.fromJson(jsonElement, UserBaseAdmin.class);
                        mLists.add(data);
                    }
                }
                // Sentinels go after the real admins, so the add and remove cells are always the
                // final two grid cells; AdminAdapter recognises them by these uids.
                mLists.add(new UserBaseAdmin("-1"));
                mLists.add(new UserBaseAdmin("-2"));
                loadData();
            }
        });
    }


    @Override
    public int setInflateId() {
        return R.layout.activity_dynamic_see_per;
    }


    /**
     * Binds UserBaseAdmin entries to avatar cells. Positions travel through view tags set in
     * setData, and both click listeners read those tags back to index mList.
     */
    class AdminAdapter extends BaseRecycleViewAdapter<UserBaseAdmin, AdminAdapter.Vh> {
        /**
         * Controls delete badge visibility for every cell on its next bind; false by default.
         */
        private boolean mDel;
        private View.OnClickListener onClickListener, onClickListener2;

        public AdminAdapter(Context mContext) {
            super(mContext);
            // Cell tap: only the sentinels react. "-1" opens the member screen in mode 5 and "-2"
            // in mode 6, both with request code 1015 and the result of GroupsProvider.isGroupOwner
            // for the group's owner uid; regular admin cells do nothing.
            onClickListener = v -> {
                int tag = (int) v.getTag();
                // Skips a tag left over from a cell bound before the list shrank.
                if (tag >= mList.size()) {
                    return;
                }
                if (mList.get(tag).getUserUid().equals("-1")) {
                    Intent intent = IntentFactory.createGroupMemberActivityIntent(mContext, 5, gId, GroupsProvider.isGroupOwner(MyApplication.getInstance(mContext).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gId).getG_owner_user_uid()));

                    startActivityForResult(intent, 1015);
                } else {
                    if (mList.get(tag).getUserUid().equals("-2")) {
                        Intent intent = IntentFactory.createGroupMemberActivityIntent(mContext, 6, gId, GroupsProvider.isGroupOwner(MyApplication.getInstance(mContext).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gId).getG_owner_user_uid()));
                        startActivityForResult(intent, 1015);
                    }
                }
            };
            // Delete badge: the activity is notified first, while mList still holds the item at
            // tag, and then the item is removed. notifyDataSetChanged rebinds every cell so the
            // remaining tags match their new positions; e.g. removing index 1 of four cells moves
            // the old index 2 to 1, and the rebind rewrites its tag to 1.
            onClickListener2 = v -> {
                int tag = (int) v.getTag();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(tag), 0);
                }
                mList.remove(tag);
                notifyDataSetChanged();
            };
        }

        @Override
        public List<UserBaseAdmin> getList() {
            return mList;
        }

        public void setmDel(boolean mDel) {
            this.mDel = mDel;
        }

        @NonNull
        @Override
        public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Vh(mInflater.inflate(R.layout.item_dynamic_see, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AdminAdapter.Vh holder, int position) {
            holder.setData(mList.get(position), position);
        }

        class Vh extends RecyclerView.ViewHolder {
            ImageView iv_avatar;
            View btn_del;
            TextView tv_name;

            public Vh(@NonNull View itemView) {
                super(itemView);
                iv_avatar = itemView.findViewById(R.id.iv_avatar);
                tv_name = itemView.findViewById(R.id.tv_name);
                btn_del = itemView.findViewById(R.id.btn_del);
                btn_del.setOnClickListener(onClickListener2);
                itemView.setOnClickListener(onClickListener);
            }

            void setData(UserBaseAdmin bean, int pos) {
                // Tags are reset on every bind because holders are recycled, and both listeners
                // take the position from them.
                itemView.setTag(pos);
                btn_del.setTag(pos);

                // Sentinel cells clear the background and show a fixed icon with no name; real
                // admins load a rounded avatar by uid and show their nickname.
                if (bean.getUserUid().equals("-1")) {
                    iv_avatar.setBackground(null);
                    iv_avatar.setImageResource(R.mipmap.dynamic_see_add);
                    tv_name.setText("");
                } else {
                    if (bean.getUserUid().equals("-2")) {
                        iv_avatar.setBackground(null);
                        iv_avatar.setImageResource(R.mipmap.dynamic_see_del);
                        tv_name.setText("");
                    } else {
                        GlideUtil.displayRound(mContext, AvatarHelper.getUserAvatarDownloadURL(mContext, bean.getUserUid()), iv_avatar, 4, true);
                        tv_name.setText(bean.getNickname());
                    }
                }
                // Sentinel cells also get the badge when mDel is set.
                if (mDel) {
                    btn_del.setVisibility(View.VISIBLE);
                } else {
                    btn_del.setVisibility(View.GONE);
                }

            }

        }
    }

}
