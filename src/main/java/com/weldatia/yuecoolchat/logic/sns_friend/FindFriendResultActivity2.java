/*
 * Lists a random batch of users from the server that match the online status and sex filters
 * received in the intent, and lets the user open one user's profile or fetch another batch.
 * initDataFromIntent stores the two filters, queryData sends them with the local user's uid, and
 * refreshToView parses the reply into friendInfoList and hands that list to the adapter. The same
 * friendInfoList field backs both the adapter and the item click handler, so a clicked position
 * indexes the list on screen. The title bar's right button asks for confirmation before loading a
 * new batch.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.kongzue.dialog.v3.CustomDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;

/**
 *  SNS中，查看搜索不同类型的好友之后从服务器返回的好友详细信息界面
 *
 */
public class FindFriendResultActivity2 extends DataLoadableActivity {

    /**
     * Filter strings as sent by the search form: "1", "0" or "-1" for no limit.
     */
    private String onlineStatusForInit;
    private String maleForInit;

    private RecyclerView friendListView = null;
    private RecyclerViewLinearAdapter friendListViewAdapter = null;

    private LinearLayout llNoAlarms = null;

    /**
     * Starts empty and is replaced, not cleared, on each successful load; createListData returns
     * it as the adapter's first list.
     */
    private ArrayList<RosterElementChangeEntity> friendInfoList = new ArrayList<RosterElementChangeEntity>();

    /**
     * The title bar's right general button, reused here as the "another batch" switch.
     */
    private Button btnRefresh = null;

    @Override
    protected void initDataFromIntent() {
        // Index 0 is the online filter and index 1 the sex filter, the order in which the search
        // form passes them to createFriendInfoListIntent.
        ArrayList data = IntentFactory.parseFriendInfoListIntent(getIntent());
        this.onlineStatusForInit = (String) data.get(0);
        this.maleForInit = (String) data.get(1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId = R.id.sns_friend_list_form_titleBar;
        setContentView(R.layout.sns_friend_result_list2);

        setTitle(R.string.sns_friend_list_form_title);

        this.btnRefresh = getCustomeTitleBar().getRightGeneralButton();
        btnRefresh.setVisibility(View.VISIBLE);
        // Text is cleared so only the switch icon set as background shows.
        btnRefresh.setText("");
        btnRefresh.setBackgroundResource(R.mipmap.icon_switch);
        // Sized to 20.5dp square; at a density of 3 this is 61.5, which the int cast truncates to
        // 61 pixels.
        WidgetUtils.setWidth(getCustomeTitleBar().getRightGeneralButton(), (int) ToolKits.dip2px(this, 20.5f));
        WidgetUtils.setHeight(getCustomeTitleBar().getRightGeneralButton(), (int)ToolKits.dip2px(this, 20.5f));

        this.llNoAlarms = (LinearLayout)findViewById(R.id.sns_friend_list_form_noAlarmsLL);

        // 初始化RecyclerView
        friendListView = (RecyclerView)findViewById(R.id.sns_friend_list_form_listView);
        // Needs friendListView and llNoAlarms assigned above, because the adapter's dataSetChanged
        // hook switches the visibility of both.
        _initRecyclerView();
    }

    private void _initRecyclerView() {
        friendListView.setHasFixedSize(true);                                  // 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        DividerItemDecoration dividers = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        Drawable drawable= ContextCompat.getDrawable(
                this, R.drawable.sns_find_friend_result_recyclerview_divider2);
        dividers.setDrawable(drawable);
        friendListView.addItemDecoration(dividers);

        friendListView.setLayoutManager(new LinearLayoutManager(this));                    // 设置布局管理器
        // Reads friendInfoList when clicked; refreshToView gives the adapter this same list, so
        // the clicked position matches the row shown.
        friendListViewAdapter = new RecyclerViewLinearAdapter(this, new ARecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position)
            {
                RosterElementChangeEntity ree = friendInfoList.get(position);
                if(ree != null)
                {
                    startActivity(IntentFactory.createFriendInfoIntent(FindFriendResultActivity2.this, ree));
                }
            }
        });
        friendListView.setAdapter(friendListViewAdapter);
        friendListViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a confirmation dialog from the dialog_blacklist layout; only the confirm
                // button reloads, and both buttons dismiss the dialog.
                CustomDialog.show(FindFriendResultActivity2.this, R.layout.dialog_blacklist, new CustomDialog.OnBindView() {

                    private TextView dialogTitle;
                    private TextView dialogContent;
                    private TextView dialogCancel;
                    private TextView dialogSure;
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        dialogTitle = v.findViewById(R.id.dialogTitle);
                        dialogContent = v.findViewById(R.id.dialogContent);
                        dialogCancel = v.findViewById(R.id.dialogCancel);
                        dialogSure = v.findViewById(R.id.dialogSure);

                        dialogCancel.setOnClickListener((view -> {
                            dialog.doDismiss();
                        }));
                        dialogSure.setOnClickListener((view -> {
                            // Loads before dismissing; the new batch uses the same filters,
                            // because the values read from the intent are never changed.
                            loadData();
                            dialog.doDismiss();
                        }));
                        dialogTitle.setText("友情提醒");
                        dialogContent.setText("您确认“换一批”吗?");
                    }
                });
            }
        });
    }

    @Override
    protected DataFromServer queryData(String... params) {
        // 本地用户数据
        String uid = MyApplication.getInstance(FindFriendResultActivity2.this).getIMClientManager().getLocalUserInfo().getUser_uid();
        // 按性别和在线状态条件随机查找用户
        return HttpRestHelper.submitGetRandomFindFriendsToServer(uid, this.maleForInit, this.onlineStatusForInit);
    }

    @Override
    protected void refreshToView(Object result) {
        if(result != null)
        {
            // A null parse result becomes an empty list, so the adapter always receives a list and
            // shows no rows rather than failing.
            ArrayList<RosterElementChangeEntity> retFriends = HttpRestHelper.parseGetRandomFindFriendsFromServer((String)result);
            this.friendInfoList = retFriends == null ? new ArrayList<RosterElementChangeEntity>() : retFriends;
            friendListViewAdapter.setListData(friendInfoList);
            friendListViewAdapter.notifyDataSetChanged();
        }
        else
        {
            // Only a null server result shows this prompt; an empty parsed list just empties the
            // list on screen.
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.general_prompt))
                    .setMessage($$(R.string.fint_result_no_result))
                    .setPositiveButton($$(R.string.general_ok), null)
                    .show();
        }
    }

    /**
     * Binds each user as a row with nickname, avatar and online and sex flags; the item layout and
     * click listener are passed to the base adapter.
     */
    private class RecyclerViewLinearAdapter extends ARecyclerViewAdapter<RosterElementChangeEntity> {

        // 图片异步加载器
        private AsyncBitmapLoader asyncLoader = null;

        /**
         * The loader gets the local avatar directory with a trailing slash, so a file name can be
         * appended to it directly.
         */
        public RecyclerViewLinearAdapter(Activity context, OnItemClickListener onItemClickListener)
        {
            super(context, R.layout.sns_friend_result_list_item2, onItemClickListener);
            // 读取本地存放头像文件的目录
            asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
        }

        @Override
        protected ArrayList<RosterElementChangeEntity> createListData()
        {
            // Returns the activity's current list, so the adapter starts from the same list the
            // click handler reads.
            return friendInfoList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new LinearViewHolder(layoutInflater.inflate(itemResId, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            // The base call runs first; the cast below relies on onCreateViewHolder always
            // returning a LinearViewHolder.
            super.onBindViewHolder(holder, position);
            LinearViewHolder vh = (LinearViewHolder)holder;
            RosterElementEntity mData = listData.get(position);

            vh.viewNikcName.setText(mData.getNickname());
            // The default avatar is set on every bind so a recycled row never keeps the previous
            // user's picture while the new one loads.
            vh.viewAdavar.setImageResource(R.drawable.default_avatar_40_3x);
            // Each pair of flags is exclusive: exactly one of online and offline, and one of male
            // and female, is visible.
            vh.viewOnlineFlag.setVisibility(mData.isOnline()?View.VISIBLE:View.GONE);
            vh.viewOfflineFlag.setVisibility(mData.isOnline()?View.GONE:View.VISIBLE);
            vh.viewSexManFlag.setVisibility(mData.isMan()?View.VISIBLE:View.GONE);
            vh.viewSexWomanFlag.setVisibility(mData.isMan()?View.GONE:View.VISIBLE);

            // Users without an avatar file name keep the default image.
            if(!CommonUtils.isStringEmpty(mData.getUserAvatarFileName(), true))
            {
                // 该用户有头像文件时，从缓存读取或异步下载
                Bitmap fromCacheOrAsyncLoadBitmap = this.asyncLoader.loadBitmap(vh.viewAdavar
                        , AvatarHelper.getUserAvatarDownloadURL(context, mData.getUser_uid())
                        , mData.getUserAvatarFileName()
                        , new AsyncBitmapLoader.ImageCallBack()
                        {
                            @Override
                            public void imageLoad(ImageView imageView, Bitmap bitmap)
                            {
                                // Sets the bitmap on the view passed to loadBitmap, then notifies
                                // the adapter so its rows are bound again.
                                imageView.setImageBitmap(bitmap);
                                notifyDataSetChanged();
                            }
                        }
                        , 140, 140);

                // A non-null return is drawn at once with rounded corners; otherwise the row keeps
                // the default avatar until imageLoad is called.
                if(fromCacheOrAsyncLoadBitmap != null)
                {
                    GlideUtil.displayRound(context, fromCacheOrAsyncLoadBitmap, vh.viewAdavar, 4, false);
                }
            }
        }

        @Override
        protected void dataSetChanged()
        {
            // Shows the empty-state layout instead of the list when there are no items, and the
            // list otherwise.
            if(this.getItemCount() <= 0)
            {
                llNoAlarms.setVisibility(View.VISIBLE);
                friendListView.setVisibility(View.GONE);
            }
            else
            {
                llNoAlarms.setVisibility(View.GONE);
                friendListView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds the row's views, looked up once per holder, so binding needs no findViewById
         * calls.
         */
        class LinearViewHolder extends RecyclerView.ViewHolder
        {
            private TextView viewNikcName = null;
            private TextView viewUserUid = null;
            private ImageView viewAdavar = null;
            private TextView viewUserUidLabel = null;

            private TextView viewSexManFlag = null;
            private TextView viewSexWomanFlag = null;
            private TextView viewOnlineFlag = null;
            private TextView viewOfflineFlag = null;

            public LinearViewHolder(View itemView)
            {
                super(itemView);

                viewNikcName = (TextView)itemView.findViewById(R.id.sns_friend_list_form_item_nickname);
                viewUserUid = (TextView)itemView.findViewById(R.id.sns_friend_list_form_item_uid);
                viewAdavar = (ImageView)itemView.findViewById(R.id.sns_friend_list_form_item_nickname_imageView);
                viewUserUidLabel = (TextView)itemView.findViewById(R.id.sns_friend_list_form_item_uidLabel);
                viewSexManFlag = (TextView)itemView.findViewById(R.id.sns_friend_list_form_item_sexManFlagView);
                viewSexWomanFlag = (TextView)itemView.findViewById(R.id.sns_friend_list_form_item_sexWomanFlagView);
                viewOnlineFlag = (TextView)itemView.findViewById(R.id.sns_friend_list_form_item_statusOnlineFlagView);
                viewOfflineFlag = (TextView)itemView.findViewById(R.id.sns_friend_list_form_item_statusOfflineFlagView);
            }
        }
    }
}
