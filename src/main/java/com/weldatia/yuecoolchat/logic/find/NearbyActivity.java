/*
 * Lists nearby users fetched from the server in a RecyclerView and opens a user's info screen when
 * a row is tapped. initDataFromIntent reads the online-only and gender conditions from the
 * launching intent. queryData sends those conditions with the local uid, and refreshToView parses
 * the returned string into friendInfoList and hands it to the adapter. The inner adapter binds
 * nickname, gender flag and avatar for each row, loads avatars asynchronously, and switches
 * between the list and an empty-state layout. friendInfoList is shared by the click handler, the
 * adapter's initial data and refreshToView.
 */
package com.weldatia.yuecoolchat.logic.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.ARecyclerViewAdapter;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.util.ArrayList;

/**
 * 显示附近的好友、陌生人等列表。
 * <p>
 * 本activity目前只用于显示附近的人列表。
 *
 */
public class NearbyActivity extends DataLoadableActivity {
    /**
     * 传进来的参数：是否仅搜索在线用户。
     */
    private String onlineStatusForInit;
    /**
     * 传进来的参数：按性别查询条件。
     */
    private String maleForInit;

    private RecyclerView friendListView = null;
    private RecyclerViewLinearAdapter friendListViewAdapter = null;
    private LinearLayout llNoAlarms = null;
    /**
     * Replaced as a whole on each non-null query result. The click listener reads this field, so
     * it indexes the latest list handed to the adapter.
     */
    private ArrayList<RosterElementChangeEntity> friendInfoList = new ArrayList<>();

    private Button btnRefresh = null;

    @Override
    protected void initDataFromIntent() {
        // Index 0 holds the online-status condition and index 1 the gender condition, and both are
        // cast to String.
        ArrayList p = IntentFactory.parseFriendInfoListIntent(getIntent());
        onlineStatusForInit = (String) p.get(0);
        maleForInit = (String) p.get(1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId = R.id.sns_friend_list_form_titleBar;
        setContentView(R.layout.sns_friend_result_list2);
        setTitle("附近的人");

        llNoAlarms = (LinearLayout) findViewById(R.id.sns_friend_list_form_noAlarmsLL);
        friendListView = (RecyclerView) findViewById(R.id.sns_friend_list_form_listView);
        _initRecyclerView();
    }

    private void _initRecyclerView() {
        friendListView.setHasFixedSize(true);
        DividerItemDecoration dividerItem = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(ContextCompat.getDrawable(this, R.drawable.sns_find_friend_result_recyclerview_divider2));
        friendListView.addItemDecoration(dividerItem);
        friendListView.setLayoutManager(new LinearLayoutManager(this));

        // Clicks are resolved by position against friendInfoList, so the list handed to the
        // adapter must be this same field for positions to match.
        friendListViewAdapter = new RecyclerViewLinearAdapter(this, new ARecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position) {
                RosterElementEntity toViewinfo = friendInfoList.get(position);
                if (toViewinfo != null) {
                    Intent i = IntentFactory.createFriendInfoIntent(NearbyActivity.this, toViewinfo);
                    startActivity(i);
                }
            }
        });
        friendListView.setAdapter(friendListViewAdapter);
        friendListViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected DataFromServer queryData(String... args) {
        // The local uid is read when the query runs, so it reflects the user signed in at that
        // moment.
        String localUid = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid();
        return HttpRestHelper.submitGetRandomFindFriendsToServer(localUid, maleForInit, onlineStatusForInit);
    }

    @Override
    protected void refreshToView(Object dfs) {
        // A null result shows only a "no result" alert, and the list keeps its previous content.
        if (dfs != null) {
            // 解析服务端返回过来的数据
            friendInfoList = HttpRestHelper.parseGetRandomFindFriendsFromServer((String) dfs);

            // A null parse result is swapped for an empty list, so the adapter and the click
            // handler get zero items instead of null.
            if (friendInfoList == null) {
                friendInfoList = new ArrayList<RosterElementChangeEntity>();
            }
            // 显示这些数据
            friendListViewAdapter.setListData(friendInfoList);
            friendListViewAdapter.notifyDataSetChanged();
        } else {
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.general_prompt))
                    .setMessage($$(R.string.fint_result_no_result))
                    .setPositiveButton($$(R.string.general_ok), null).show();
        }
    }

    private class RecyclerViewLinearAdapter extends ARecyclerViewAdapter<RosterElementChangeEntity> {
        /**
         * Created once per adapter and rooted at the user avatar save directory.
         */
        private AsyncBitmapLoader asyncLoader = null;

        public RecyclerViewLinearAdapter(Activity context, OnItemClickListener onItemoClickListener) {
            super(context, R.layout.nearby_list_item, onItemoClickListener);
            asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
        }

        @Override
        protected ArrayList<RosterElementChangeEntity> createListData() {
            // Starts the adapter on the activity's current list. Later lists arrive through
            // setListData in refreshToView.
            return friendInfoList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LinearViewHolder(layoutInflater.inflate(itemResId, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            LinearViewHolder viewHolder = (LinearViewHolder) holder;
            // Read through its RosterElementEntity supertype, which supplies every field used
            // below.
            RosterElementEntity item = listData.get(position);

            // 基础数据加载
            viewHolder.viewNikcName.setText(item.getNickname());

            // 默认头像
            viewHolder.viewAdavar.setImageResource(R.drawable.default_avatar_40_3x);

            // 显示性别图标
            viewHolder.viewSexManFlag.setVisibility(item.isMan() ? View.VISIBLE : View.GONE);
            // The two flags are mutually exclusive: isMan true shows only the man flag, and false
            // shows only the woman flag.
            viewHolder.viewSexWomanFlag.setVisibility(item.isMan() ? View.GONE : View.VISIBLE);

            // 头像文件名非空时，异步加载头像:
            if (!CommonUtils.isStringEmpty(item.getUserAvatarFileName(), true)) {
                // The default avatar set above is replaced only when a bitmap is available, so a
                // recycled row without an avatar file name shows the default and not the previous
                // user's picture. Loading asks for 140 by 140. A bitmap returned at once is shown
                // rounded with radius 4 through GlideUtil; otherwise the callback sets it later
                // and calls notifyDataSetChanged on the whole adapter, so every row binds again.
                Bitmap cacheBitmap = asyncLoader.loadBitmap(viewHolder.viewAdavar
                        , AvatarHelper.getUserAvatarDownloadURL(context, item.getUser_uid())
                        , item.getUserAvatarFileName()
                        , new AsyncBitmapLoader.ImageCallBack() {
                            @Override
                            public void imageLoad(ImageView imageView, Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                                notifyDataSetChanged();
                            }
                        }, 140, 140);
                if (cacheBitmap != null) {
                    GlideUtil.displayRound(context, cacheBitmap, viewHolder.viewAdavar, 4, false);
                }
            }
        }

        @Override
        protected void dataSetChanged() {
            // Zero items hides the RecyclerView and shows the empty-state layout, and one or more
            // items reverses this.
            if (getItemCount() <= 0) {
                llNoAlarms.setVisibility(View.VISIBLE);
                friendListView.setVisibility(View.GONE);
            } else {
                llNoAlarms.setVisibility(View.GONE);
                friendListView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds the row's views, looked up once when the row is inflated so binding does not
         * search the layout again.
         */
        class LinearViewHolder extends RecyclerView.ViewHolder {
            private TextView viewNikcName = null;
            private TextView viewUserUid = null;
            private ImageView viewAdavar = null;
            private TextView viewUserUidLabel = null;
            private TextView viewSexManFlag = null;
            private TextView viewSexWomanFlag = null;

            public LinearViewHolder(View itemView) {
                super(itemView);
                viewNikcName = (TextView) itemView.findViewById(R.id.sns_friend_list_form_item_nickname);
                viewUserUid = (TextView) itemView.findViewById(R.id.sns_friend_list_form_item_uid);
                viewAdavar = (ImageView) itemView.findViewById(R.id.sns_friend_list_form_item_nickname_imageView);
                viewUserUidLabel = (TextView) itemView.findViewById(R.id.sns_friend_list_form_item_uidLabel);
                viewSexManFlag = (TextView) itemView.findViewById(R.id.sns_friend_list_form_item_sexManFlagView);
                viewSexWomanFlag = (TextView) itemView.findViewById(R.id.sns_friend_list_form_item_sexWomanFlagView);
            }
        }
    }
}
