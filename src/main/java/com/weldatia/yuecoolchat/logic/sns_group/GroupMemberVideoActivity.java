/*
 * Lets the user pick group members for a multi-person video call, or add more members to a running
 * call. initDataFromIntent reads the group id, the uids already in the call and a mode flag.
 * queryData fetches the group's members, and refreshToView parses that JSON, preselects the local
 * user and fills the list adapter. Row clicks toggle selection and redraw a grid of chosen
 * avatars. A search box filters the list by nickname. The OK button either returns the chosen uids
 * to the caller, or starts the call, posts a meeting notice, reports the call count and then sends
 * a refresh message.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.GroupMemberUser;
import com.weldatia.yuecoolchat.logic.mine.adapter.VideoSelectedAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.voip.utils.IMCallUtil;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * Member picker whose list rows are drawn by GroupMemberListAdapter from staticListData, with
 * selections mirrored into the avatar grid held by rv and mAdapter.
 */
public class GroupMemberVideoActivity extends DataLoadableActivity {
    private static final String TAG = GroupMemberVideoActivity.class.getSimpleName();

    // 当用于创建群聊时用到
    public static final int USED_FOR_CREATE_GROUP = 0;

    /**
     * Adapter for the selected-member grid; ContentOnClickListener builds a new instance on every
     * toggle instead of updating this one.
     */
    private VideoSelectedAdapter mAdapter;
    private RecyclerView rv;
    private List<UserBase> mLists = new ArrayList<>();
    private EditText editText;
    private GroupMemberListAdapter groupListAdapter;
    private ListView groupListView;
    private ViewGroup addGroupLL = null;
    private Button btnOK = null;

    /**
     * 此列表中的每条数据就是一条真实的“群成员”记录：在数据用途上 <b>完全等同</b>于服务端的 GroupMember表记录！
     * 且可以直接将些列表用于UI界面绘制.
     *
     */
    private ArrayList<GroupMemberEntity> staticListData = null;

    /**
     * 调用群成员列表的Activity的用途.
     * <p>
     * 此值为系统预订值，有USED_FOR_CREATE_GROUP等。
     *
     * @see #USED_FOR_CREATE_GROUP
     */
    private int usedForForInit = -1;
    /**
     * 当前群id（创建新群时没有gid，值将为null）
     */
    private String gidForInit = null;

    /**
     * 当前操作者是否为群主标识.
     */
    private boolean isGroupOwnerForInit = false;

    /**
     * 用于控制此界面是否显示checkbox（选择用）.
     */
    private boolean showCheckBox = true;

    /**
     * 是否仅能单选标识。true表示是的，false表示可多选（视应用场景而定）。
     */
    private boolean singleSelection = false;

    /**
     * 是否为@某人的选择标识。表示通过此界面只是选择某一群成员以制定@对象，选后完成数据将在同页面通过setRetult()值返回给上级调用方，默认为false.
     */
    private boolean aiteSelection = false;

    /**
     * Members currently selected, as shown in the grid; refreshToView seeds it with the local user
     * and each row click rebuilds it from the adapter's list.
     */
    private List<GroupMemberEntity> mList = new ArrayList<>();
    /**
     * Holds only the local user's entry; while a search text is active, publishResults pins it to
     * the top of the filtered rows.
     */
    private List<GroupMemberEntity> mOne = new ArrayList<>();

    @Override
    protected void initDataFromIntent() {
        // Group whose members are loaded and to which the call, meeting notice and count request
        // are addressed.
        gidForInit = getIntent().getStringExtra("gid");
        // Uids already in the call; refreshToView uses them only when type is true, to hide those
        // members.
        callArray = getIntent().getStringArrayListExtra("callArray");
        // True means adding members to an existing call: the list omits callArray members and OK
        // returns a result instead of starting a call.
        type = getIntent().getBooleanExtra("type", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter's notifyDataSetChanged override also refreshes the empty-state view and the
        // OK button, so returning to this screen recomputes both.
        groupListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.groupchat_groupmember_list_view_titleBar;
        this.setContentView(R.layout.groupchat_groupmember_list_video);

        // Needed before any selection logic, because getSelectedId, refreshToView and the OK
        // handler all dereference localUser.
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(true)
                .init();

        getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
        WidgetUtils.setMargins(getCustomeTitleBar().getRightGeneralButton(), 0, 0, ToolKits.dip2px(this, 15), 0);
        WidgetUtils.setHeight(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 30));
        WidgetUtils.setWidth(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 62.5f));
        addGroupLL = findViewById(R.id.groupchat_groupmember_list_view_addGroupLL);
        btnOK = getCustomeTitleBar().getRightGeneralButton();
        getCustomeTitleBar().getTitleLayout().setBackgroundColor(Color.parseColor("#111111"));
        getCustomeTitleBar().getTitleView().setTextColor(Color.parseColor("#ffffff"));
        getCustomeTitleBar().setLeftBackButtonImg(R.mipmap.register_back);
        // OK stays disabled until someone other than the local user is selected; see
        // setOkButtonForSelected.
        _setOkButtonEnable(false);

        groupListView = (ListView) findViewById(R.id.groupchat_groupmember_list_listView);
        // The adapter's createListData returns this field, so it must be non-null before the
        // adapter is built on the next lines.
        if (staticListData == null) {
            staticListData = new ArrayList<>();
        }

        groupListAdapter = new GroupMemberListAdapter(this); // 注意：这里没有刻意用ListView的onItemClickListener事件，是因为ListView的单击事件响应，在Android4.0以后会有一些灵敏性的问题（有时实测有些时候明明点击却没有响应的情况）
        groupListView.setAdapter(groupListAdapter);

        // UI初始化及数据初始化
        setTitle("选择成员");
        btnOK.setVisibility(View.VISIBLE);

        // Forced on so every row gets a ContentOnClickListener that toggles selection, rather than
        // opening the member's profile.
        showCheckBox = true;

        editText = findViewById(R.id.edit);

        rv = findViewById(R.id.rv);
        // Starts with one column; ContentOnClickListener later sets the column count from the
        // number selected.
        rv.setLayoutManager(new GridLayoutManager(this, 1));
        mAdapter = new VideoSelectedAdapter(this);
        rv.setAdapter(mAdapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the adapter's filter; publishResults then replaces listData
                // with the matches, which also narrows what the selection helpers scan.
                groupListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initListeners() {
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches finish the activity; only the result path returns data to the
                // caller.
                if (type == true) {
                    Intent data = new Intent();
                    // getSelectedId leaves out the local user, so only newly invited uids are
                    // returned.
                    data.putExtra("newCallArray", getSelectedId());
                    // -1 is Activity.RESULT_OK.
                    setResult(-1, data);
                } else {
                    // Starts the call with the selected uids. The meeting notice follows, then
                    // initCallNum, whose success callback sends the refresh message after this
                    // screen has already finished.
                    IMCallUtil.multiVideo(GroupMemberVideoActivity.this, getSelectedId(), gidForInit, "info");
                    GMessageHelper.sendPlainMeetMessageAsync(GroupMemberVideoActivity.this, gidForInit, localUser.getNickname() + "发起了多人会议", null);
                    initCallNum();
                }
                finish();
            }
        });
    }

    private void send() {

        // The fingerprint is generated before the task starts and passed to sendMessage along with
        // the message JSON.
        final String fingerPring = Protocal.genFingerPrint();//当前消息指纹码
        // Builds and sends the group message off the UI thread, because sendMessage returns a
        // result code synchronously.
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                String msgJson = new Gson().toJson(
                        GMessageHelper.constructGroupChatMsgBodyForSend(GroupMemberVideoActivity.this, 100, gidForInit, "numberRefresh"));
                return GMessageHelper.sendMessage(GroupMemberVideoActivity.this, msgJson, true, fingerPring, 100);
            }

            @Override
            protected void onPostExecute(Integer code) {
                switch (code) {
                    case 0:
                    case 1:
                    case -2:
                        break;
                }
            }
        }.execute();
    }

    private void initCallNum() {
        // Posts the group id with num=1; send() runs only from onSuccess, so the refresh message
        // depends on this request succeeding.
        HttpClient.getInstance().post("msg/initGroupNum", Tag)
                .params("gid", gidForInit).params("num", 1)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        send();
                    }
                });
    }

    /**
     * 列表中只能选择某一个对象时，此方法返回所有对象中被选中的唯一那个成员对象，以简化代码（不用再象多选那样需要去遍历所有ListView的子项了）。
     * <p>
     * 注意：此方法内部不会去判断是否仅能单选模式（即不会在 {@link #singleSelection} 为true时，才返回一个对象，否则一律返回null），也就是说，
     * 调用此方法前，务必确保 {@link #singleSelection} 的值来期望地返回了想要的结果哦。
     *
     * @return 如果选中了成员则返回，否则返回null
     */
    private GroupMemberEntity getSingleSelectedUser() {
        // Returns the first selected entry in list order. Because refreshToView preselects the
        // local user, that entry counts as selected here as well.
        Iterator<GroupMemberEntity> it = groupListAdapter.getListData().iterator();
        while (it.hasNext()) {
            GroupMemberEntity item = it.next();
            if (item.isSelected())
                return item;
        }
        return null;
    }

    /**
     * 获取群友列表中被选中的成员数据（返回的ArrayList里存的是一个总长度为3
     * 的ArrayList<Object>，各项内容存储顺序为【群id(String)，群成员用户id(String)，群成员nickname(String)】）。
     * <p>
     * 注：本方法比{@link GroupMemberVideoActivity#getSelectedItems()}简单，
     * 故在实用中可节省一定的时间。
     *
     * @return 注：如果找不到被选中的项则本此返回的是一个 {@link ArrayList#isEmpty()}为true的列表对象，而非null。
     */
    private ArrayList<ArrayList> getSelectedItemsSimple() {
        // Each inner list is [gid, uid, nickname]; with two members selected, the result holds two
        // such three-item lists.
        ArrayList<ArrayList> result = new ArrayList<ArrayList>();

        Iterator<GroupMemberEntity> it = groupListAdapter.getListData().iterator();
        while (it.hasNext()) {
            GroupMemberEntity item = it.next();
            if (item.isSelected()) {
                ArrayList<Object> oneData = new ArrayList<Object>();
                oneData.add(item.getG_id());
                oneData.add(item.getUser_uid());
                oneData.add(item.getNickname());
                result.add(oneData);
            }
        }
        return result;
    }

    private RosterElementEntity localUser;
    private ArrayList<String> callArray = new ArrayList<>();
    private Boolean type = false;

    /**
     * 获取被选中的成员的用户id（不含本地用户自己）。
     */
    private ArrayList<String> getSelectedId() {
        // Scans listData, which during a search holds only the matching rows, so selected members
        // hidden by the filter are left out. Example: local user A plus B and C selected gives [B,
        // C].
        ArrayList<String> result = new ArrayList<String>();

        Iterator<GroupMemberEntity> it = groupListAdapter.getListData().iterator();
        while (it.hasNext()) {
            GroupMemberEntity item = it.next();
            if (item.isSelected() && !item.getUser_uid().equals(localUser.getUser_uid())) {
                result.add(item.getUser_uid());
            }
        }
        return result;
    }

    /**
     * 获取群友列表中被选中的成员数据（返回的List<GroupMemberEntity>里存的是一个完整的GroupMemberEntity对象）。
     * <p>
     * 注：本方法要比{@link GroupMemberVideoActivity#getSelectedItemsSimple()}复杂，
     * 且耗时更多。一般用无确要有后者实现。
     *
     * @return 注：如果找不到被选中的项则本此返回的是一个 {@link ArrayList#isEmpty()}为true的列表对象，而非null。
     */
    private ArrayList<GroupMemberEntity> getSelectedItems() {
        ArrayList<GroupMemberEntity> result = new ArrayList<GroupMemberEntity>();

        Iterator<GroupMemberEntity> it = groupListAdapter.getListData().iterator();
        while (it.hasNext()) {
            GroupMemberEntity item = it.next();
            if (item.isSelected()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 获取定义被选中的群成员总数。
     */
    public int getSelectedCount() {
        // Includes the local user; with the local user and two others selected this returns 3, and
        // the button reads "确定(3)".
        int result = 0;

        Iterator<GroupMemberEntity> it = groupListAdapter.getListData().iterator();
        while (it.hasNext()) {
            GroupMemberEntity item = it.next();
            if (item.isSelected()) {
                result++;
            }
        }

        return result;
    }

    /**
     * 重置OK按钮（为禁用状态，背影色为浅色）.
     */
    private void _resetOkButton() {
        // Also restores the plain label, dropping any count suffix that setOkButtonForSelected
        // added.
        btnOK.setBackgroundResource(R.drawable.common_btn_red_2018_transparent);
        btnOK.setTextColor(getResources().getColor(R.color.white_50transparent));
        btnOK.setEnabled(false);
        btnOK.setText("确定");
    }

    /**
     * 启用或禁用OK按钮.
     *
     * @param flag
     */
    private void _setOkButtonEnable(boolean flag) {
        // Enabling changes only the background, text colour and enabled state; the count label is
        // set by the caller.
        if (flag) {
            btnOK.setBackgroundResource(R.drawable.common_btn_red_2018);
            btnOK.setTextColor(getResources().getColor(R.color.white));
            btnOK.setEnabled(true);
        } else {
            _resetOkButton();
        }
    }

    /**
     * 根据选中项数量设置OK按钮的显示文本和背影（选中项数大于0才启用OK按钮，否则禁用）.
     *
     * @param selectedCount
     */
    private void setOkButtonForSelected(int selectedCount) {
        // Both checks are needed because the count includes the preselected local user while
        // getSelectedId does not. With only the local user selected, count is 1 but the id list is
        // empty, so OK stays disabled.
        if (selectedCount > 0 && !getSelectedId().isEmpty()) {
            _setOkButtonEnable(true);
            btnOK.setText("确定(" + selectedCount + ")");
        } else {
            _setOkButtonEnable(false);
        }
    }

    @Override
    protected DataFromServer queryData(String... extra) {
        DataFromServer dfs = new DataFromServer();

        // The result of the server call replaces the empty DataFromServer created above.
        dfs = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);

        return dfs;
    }

    @Override
    protected void refreshToView(Object viewData) {
        // viewData is expected to be the member-list JSON string that the HttpRestHelper parser
        // understands.
        String json = (String) viewData;
        staticListData = HttpRestHelper.parseGetGroupMembersListFromServer(json);

        // 本地用户自己默认选中
        for (int i = 0; i < staticListData.size(); i++) {
            if (staticListData.get(i).getUser_uid().equals(localUser.getUser_uid())) {
                mList.add(staticListData.get(i));
                staticListData.get(i).setSelected(true);
                mOne.add(staticListData.get(i));
                break;
            }
        }
        // 去掉已在通话中的成员
        if (type == true) {
            // Hides members whose uid is in callArray, so users already on the call cannot be
            // invited again.
            for (String s : callArray) {
                for (int i = 0; i < staticListData.size(); i++) {
                    if (s.equals(staticListData.get(i).getUser_uid())) {
                        staticListData.remove(i);
                    }
                }
            }
        }

        // mOriginalValues is cleared so the next search takes a new snapshot of this list rather
        // than reusing an older one.
        groupListAdapter.setListData(staticListData);
        groupListAdapter.mOriginalValues = null;
        groupListAdapter.notifyDataSetChanged();
        // Shows the preselected local user in the grid before any click.
        mAdapter.setData(mList);
    }

    /**
     * Draws member rows with selection checkboxes, owner and self badges and avatars, and filters
     * rows by nickname. The listData it shares with the activity is what every selection helper
     * scans.
     */
    private class GroupMemberListAdapter extends AListAdapter2<GroupMemberEntity> implements Filterable {
        // 复用bitmap、view等以增加效率和减少内存占用
        private AsyncBitmapLoader asyncLoader = null;

        public GroupMemberListAdapter(Activity context) {
            super(context, R.layout.groupchat_groupmember_list_item_video);

            // Avatars are cached as files under the user avatar directory and loaded
            // asynchronously.
            this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
        }

        @Override
        protected ArrayList<GroupMemberEntity> createListData() {
            return staticListData;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Click listeners are attached only when a row view is first inflated. Reused views
            // keep them, and only their bound member is updated at the end of getView.
            final boolean isViewFirstCreated = convertView == null;
            final GroupMemberEntity cgi = listData.get(position);

            if (isViewFirstCreated) {
                convertView = layoutInflater.inflate(itemResId, null);
            }

            ViewGroup contentLayout = (ViewGroup) convertView.findViewById(R.id.groupchat_groupmember_list_item_contentLL);
            TextView nameView = convertView.findViewById(R.id.groupchat_groupmember_list_item_nameView);
            TextView idView = convertView.findViewById(R.id.groupchat_groupmember_list_item_idView);
            CheckBox selectCb = (CheckBox) convertView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
            ImageView hv = convertView.findViewById(R.id.groupchat_groupmember_list_item_imageView);

            TextView ownerFlagView = convertView.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView);
            TextView myselfFlagView = convertView.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView);
            if (showCheckBox) {
                if (isGroupOwnerCanNotDeleteHimself(cgi)) {
                    selectCb.setVisibility(View.GONE);
                } else {
                    selectCb.setVisibility(View.VISIBLE);
                }
            } else {
                selectCb.setVisibility(View.GONE);
            }

            {
                GroupsProvider gp = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider();
                // The owner badge comes from locally cached group info; if that is null, no badge
                // is shown.
                GroupEntity groupInfo = gp.getGroupInfoByGid(gidForInit);
                // 群主显示群主标识
                if (groupInfo != null && cgi.getUser_uid().equals(groupInfo.getG_owner_user_uid())) {
                    ownerFlagView.setVisibility(View.VISIBLE);
                } else {
                    ownerFlagView.setVisibility(View.GONE);
                }
            }

            myselfFlagView.setVisibility(isMyself(cgi) ? View.VISIBLE : View.GONE);

            // 首次创建view时，要设置事件监听器
            if (isViewFirstCreated) {
                if (showCheckBox) {
                    ContentOnClickListener col = new ContentOnClickListener();
                    contentLayout.setOnClickListener(col);
                    contentLayout.setTag(col);
                } else {
                    HeadIconOnClickListener col = new HeadIconOnClickListener();
                    contentLayout.setOnClickListener(col);
                    contentLayout.setTag(col);
                }
                // 头像也可点击
                HeadIconOnClickListener itemClick = new HeadIconOnClickListener();
                hv.setOnClickListener(itemClick);
                hv.setTag(itemClick);
            }

            // 群昵称优先显示群昵称，群昵称不存在时显示昵称
            nameView.setText(GroupsProvider.getMickNameInGroup(cgi.getNickname(), cgi.getNickname_ingroup()));
            idView.setText("ID：" + cgi.getUser_uid());
            // The local user's row is always checked and its box made unclickable;
            // ContentOnClickListener also ignores clicks on it.
            selectCb.setChecked(cgi.isSelected());

            if (isMyself(cgi)) {
                selectCb.setChecked(true);
                selectCb.setClickable(false);
            }

            // 头像
            if (!CommonUtils.isStringEmpty(cgi.getUserAvatarFileName(), true)) {
                // When the loader has no bitmap yet it returns null and the default avatar is
                // shown. The callback later sets the image and refreshes the whole list, so rows
                // redraw.
                Bitmap bmp = asyncLoader.loadBitmap(hv, AvatarHelper.getUserAvatarDownloadURL(context, cgi.getUser_uid())
                        , cgi.getUserAvatarFileName(), new AsyncBitmapLoader.ImageCallBack() {
                            @Override
                            public void imageLoad(ImageView imageView, Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                                GroupMemberListAdapter.this.notifyDataSetChanged();
                            }
                        }, 90, 90);
                if (bmp != null)
                    GlideUtil.displayRound(context, bmp, hv, 4, false);
                else
                    GlideUtil.displayRound(context, (R.drawable.default_avatar_for_chattingui_40_3x), hv, 4, false);
            } else {
                GlideUtil.displayRound(context, (R.drawable.default_avatar_for_chattingui_40_3x), hv, 4, false);
            }


            //--- 准备并更新点击时的动态数据
            if (showCheckBox) {
                // The cast depends on showCheckBox having the same value as when the view was
                // created, since that decided which listener type went into the tag.
                GroupMemberVideoActivity.GroupMemberListAdapter.ContentOnClickListener col = (GroupMemberVideoActivity.GroupMemberListAdapter.ContentOnClickListener) contentLayout.getTag();
                col.setContentData(cgi);
            } else {
                GroupMemberVideoActivity.GroupMemberListAdapter.HeadIconOnClickListener col = (GroupMemberVideoActivity.GroupMemberListAdapter.HeadIconOnClickListener) contentLayout.getTag();
                col.setContentData(cgi);
            }

            HeadIconOnClickListener chol = (HeadIconOnClickListener) hv.getTag();
            chol.setContentData(cgi);

            return convertView;
        }

        /**
         * 判断某个数据对象是否为本地用户自己.
         *
         * @param obj
         * @return
         */
        private boolean isMyself(GroupMemberEntity obj) {
            // Looks the local user up again rather than using the activity's localUser; a null
            // local user or member yields false.
            RosterElementEntity localUserInfo = MyApplication.getInstance(GroupMemberVideoActivity.this).getIMClientManager().getLocalUserInfo();
            if (localUserInfo != null && obj != null
                    && obj.getUser_uid().equals(localUserInfo.getUser_uid())) {
                return true;
            }
            return false;
        }

        /**
         * 指定的数据对象是否为不能删除自己的群主（目前恒返回false）。
         */
        private boolean isGroupOwnerCanNotDeleteHimself(GroupMemberEntity obj) {
            // Always false, so checkbox visibility depends only on showCheckBox.
            return false;
        }


        @Override
        public void notifyDataSetChanged() {
            // Every refresh also toggles the empty placeholder and recomputes the OK button, which
            // scans the list once for the count and once more for the ids.
            super.notifyDataSetChanged();

            if (getListData().size() > 0) {
                addGroupLL.setVisibility(View.GONE);
                groupListView.setVisibility(View.VISIBLE);
            } else {
                addGroupLL.setVisibility(View.VISIBLE);
                groupListView.setVisibility(View.GONE);
            }

            //-- 根据当前的选中情况展示OK按钮并更新右边数字
            setOkButtonForSelected(getSelectedCount());
        }

        /**
         * 使当前列表的所有项变成非被选上状态.
         */

        private void deSelectedAll() {
            // Clears every row, the local user included; the single-select path then selects only
            // the clicked row.
            Iterator<GroupMemberEntity> it = getListData().iterator();
            while (it.hasNext()) {
                GroupMemberEntity entity = it.next();
                entity.setSelected(false);
            }
        }

        private ArrayFilter mFilter;
        /**
         * Guards copies of mOriginalValues, because Filter runs performFiltering on a worker
         * thread while publishResults runs on the UI thread.
         */
        private final Object mLock = new Object();


        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private ArrayList<GroupMemberEntity> mOriginalValues;

        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                // The snapshot is taken on the first search and holds the same entity objects as
                // listData, so selection flags survive filtering.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<GroupMemberEntity>(listData);
                    }
                }
                // An empty query returns a full copy of the snapshot, which restores the
                // unfiltered list.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<GroupMemberEntity> list;
                    synchronized (mLock) {
                        list = new ArrayList<GroupMemberEntity>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {

                    // A nickname is kept when it contains the lowercased query anywhere; for
                    // example "an" keeps both "Anna" and "Dan".
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<GroupMemberEntity> values;
                    synchronized (mLock) {
                        values = new ArrayList<GroupMemberEntity>(mOriginalValues);
                    }
                    final int count = values.size();
                    final ArrayList<GroupMemberEntity> newValues = new ArrayList<GroupMemberEntity>();
                    for (int i = 0; i < count; i++) {
                        final GroupMemberEntity value = values.get(i);
                        final String valueText = value.getNickname().toString().toLowerCase();
                        if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString) != -1) {
                            newValues.add(value);

                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                    results.values = newValues;

                    results.count = newValues.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With a non-empty query, the local user's entry is placed first and removed from
                // the matches so it is not listed twice. Example: searching "bo" while the local
                // user is Alice shows Alice, then Bob.
                listData.clear();
                if (constraint.toString().length() != 0) {
                    listData.addAll(mOne);
                    ((ArrayList<GroupMemberEntity>) results.values).removeAll(mOne);
                }
                listData.addAll((ArrayList<GroupMemberEntity>) results.values);
                // results.count covers only the matches, so when nothing matches the view is
                // invalidated even though the pinned local entry was added.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

        /**
         * 头像单击事件监听器.
         */
        private class HeadIconOnClickListener implements View.OnClickListener {
            private GroupMemberEntity contentData = null;

            public void setContentData(GroupMemberEntity contentData) {
                this.contentData = contentData;
            }

            @Override
            public void onClick(View v) {
                // In @ mode, returns the member as "selected_user" with RESULT_OK and closes the
                // screen; otherwise it queries and shows that user's info.
                if (contentData != null && contentData.getUser_uid() != null) {
                    if (aiteSelection) {
                        GroupMemberUser au = new GroupMemberUser();
                        au.setG_id(contentData.getG_id());
                        au.setUser_uid(contentData.getUser_uid());
                        au.setNickname(contentData.getNickname());
                        au.setNickname_ingroup(contentData.getNickname_ingroup());
                        au.setUserAvatarFileName(contentData.getUserAvatarFileName());
                        Intent data = new Intent();
                        data.putExtra("selected_user", au);

                        setResult(-1, data);
                        finish();
                    } else {
                        new QueryFriendInfo((Activity) context).execute(false, null, contentData.getUser_uid());
                    }
                }
            }
        }

        /**
         * 列表项内容单击事件监听器.
         */
        private class ContentOnClickListener implements View.OnClickListener {
            private GroupMemberEntity contentData = null;

            public void setContentData(GroupMemberEntity contentData) {
                this.contentData = contentData;
            }

            @Override
            public void onClick(View v) {
                // Selection for the local user cannot be changed from here, matching the locked
                // checkbox in getView.
                if (contentData != null && !isMyself(contentData))// 自己不能取消自己
                {
                    // 多选，则仅需切换当前项的选中状态
                    if (!singleSelection) {
                        contentData.setSelected(!contentData.isSelected());
                    } else {
                        // 单选：先让全部变成未选上状态，再将当前设置为被选上。
                        deSelectedAll();
                        contentData.setSelected(true);
                    }
                    // Refreshing the adapter also updates the OK button label and enabled state.
                    groupListAdapter.notifyDataSetChanged();

                    // Rebuilt from listData, so during a search only the visible selected rows
                    // reach the grid.
                    mList.clear();
                    for (int i = 0; i < groupListAdapter.listData.size(); i++) {
                        if (groupListAdapter.listData.get(i).isSelected()) {
                            mList.add(groupListAdapter.listData.get(i));
                        }
                    }
                    // Column count is 1 when nothing is selected, the selected count from 1 to 4,
                    // and otherwise 5. For example, 3 selected gives 3 columns, and 7 give 5
                    // columns over two rows.
                    if (mList.size() < 5) {
                        rv.setLayoutManager(new GridLayoutManager(GroupMemberVideoActivity.this, mList.size() == 0 ? 1 : mList.size()));
                    } else {
                        rv.setLayoutManager(new GridLayoutManager(GroupMemberVideoActivity.this, 5));
                    }
                    mAdapter = new VideoSelectedAdapter(GroupMemberVideoActivity.this, mList);
                    rv.setAdapter(mAdapter);

                }
            }
        }
    }

    /**
     * 用上级界面传进来的信息创建一个GroupMemberEntity数据对象，用以界面列表填充或列表源数据。
     *
     * @return 成功时返回GroupMemberEntity对象，否则返回null
     */
    private GroupMemberEntity constructFromRosterElement(RosterElementEntity rhis) {
        // Returns null for null input; otherwise builds an unselected member in the current group,
        // whose gid may be null.
        if (rhis != null) {
            GroupMemberEntity ge = new GroupMemberEntity();
            ge.setG_id(gidForInit);
            ge.setUser_uid(rhis.getUser_uid());
            ge.setNickname(rhis.getNickname());
            ge.setSelected(false);
            ge.setUserAvatarFileName(rhis.getUserAvatarFileName());

            return ge;
        }

        return null;
    }
}
