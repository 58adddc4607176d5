/*
 * Shows a list of group members or friends on one screen, and a mode constant from the launching
 * intent decides its behaviour: creating a group from friends, viewing or removing members,
 * inviting friends, transferring ownership, picking someone to mention, or adding and removing
 * admins. initDataFromIntent reads the mode, the group id and the owner flag. initViews sets the
 * title, the title-bar button and checkbox visibility for that mode. queryData then fetches rows
 * in the background, either from the local friend roster or from the server's member list, and
 * refreshToView filters them into staticListData and hands that same list to the RecyclerView
 * adapter. Row clicks flip the selected flag on those shared entities, and every bind recounts
 * selections to restyle the button. The button then dispatches by mode to an async task or an
 * admin HTTP call, which reports back through setResult and finishes the activity.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.WidgetUtils.ToastType;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.kongzue.dialog.v3.WaitDialog;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.UserClusterVo;
import com.weldatia.yuecoolchat.logic.chat_root.meta.AdminPushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.GroupMemberUser;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBaseAdmin;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.BroadcastToolKits;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Screen state lives in fields that initViews sets up first and that the async tasks, HTTP
 * callbacks and adapter listeners read later, so those fields must be filled before any of them
 * run.
 */
public class GroupMemberActivity extends DataLoadableActivity {
    private static final String TAG = "GroupMemberActivity";

    /**
     * Mode values carried in the launching intent and compared against usedForForInit in
     * initViews, initListeners, queryData, refreshToView and the async task. Each value picks a
     * title, a data source, a row filter and an OK-button action.
     */
    public final static int USED_FOR_CREATE_GROUP = 0;
    public final static int USED_FOR_VIEW_OR_MANAGER_MEMBERS = 1;
    public final static int USED_FOR_INVITE_MEMBERS = 2;
    public final static int USED_FOR_TRANSFER = 3;
    public final static int USED_FOR_AITE = 4;
    public final static int ADD_ADMIN = 5;
    public final static int ADMIN_LIST = 6;

    private RecyclerView rlGroup;
    private GroupListAdapter groupAdapter;
    /**
     * Filled only by the getAdmin callback from the admin-list JSON, whose entries are copied into
     * staticListData as new GroupMemberEntity rows.
     */
    private List<UserBase> mLists= new ArrayList<>();

    private ListView groupListView = null;
    private ViewGroup addGroupLL = null;
    private Button btnOK = null;

    /**
     * Current rows of the screen. refreshToView and getAdmin pass this same list object to the
     * adapter through setList, so selection flags set by row clicks are what getSelectedItems and
     * getSelectedItemsSimple later read.
     */
    private ArrayList<GroupMemberEntity> staticListData = null;

    /**
     * Holds -1 until initDataFromIntent runs. That value matches no mode, so every mode-based
     * branch is skipped.
     */
    private int usedForForInit = -1;
    private String gidForInit = null;
    private boolean isGroupOwnerForInit = false;
    /**
     * When true, row clicks toggle selection through ContentOnClickListener; when false, they go
     * to HeadIconOnClickListener, which opens the friend info or returns a mention target.
     */
    private boolean showCheckBox = true;
    /**
     * Set only in transfer mode, where a click clears every other selection so at most one row is
     * selected.
     */
    private boolean singleSelection = false;
    /**
     * Set only in mention mode. It makes HeadIconOnClickListener return the clicked member to the
     * caller instead of opening friend info.
     */
    private boolean aiteSelection = false;
    /**
     * Local user, read once in initViews. The self-removal filters in refreshToView and the admin
     * checks in the HTTP callbacks use it.
     */
    private RosterElementEntity u = null;
    /**
     * User ids of group admins, appended by the getAdminss or isSilent callback. It is never
     * cleared, and contains() on it decides the mention-all and private-chat permissions.
     */
    private List<String> adminUserId = new ArrayList<>();
    /**
     * Starts true. isSilent may set it false, after which clicking a member no longer opens the
     * friend info lookup.
     */
    public  boolean allowPrivateChat = true;

    @Override
    protected void initDataFromIntent() {
        // The parsed list is read by position and cast: entry 0 is the mode (Integer), entry 1 the
        // group id (String), entry 2 the owner flag (Boolean). The order must match what
        // IntentFactory's parser builds.
        ArrayList s = IntentFactory.parseGroupMemberActivityIntent(getIntent());

        usedForForInit = (Integer) s.get(0);
        gidForInit = (String) s.get(1);
        isGroupOwnerForInit = (Boolean) s.get(2);

        Log.w(TAG, "【群成员查看】Intent传进来的参数：usedForForInit=" + usedForForInit + ", gidForInit=" + gidForInit + ", isGroupOwnerForInit=" + isGroupOwnerForInit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding every row also recounts selections, because onBindViewHolder calls
        // setOkButtonForSelected. This needs groupAdapter, which initViews creates.
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The title-bar id is set before setContentView and before the getCustomeTitleBar calls
        // below that style its right button.
        this.customeTitleBarResId = R.id.groupchat_groupmember_list_view_titleBar;
        setContentView(R.layout.groupchat_groupmember_list);

        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        this.getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
        // The button is given a right margin of 15dp, a height of 30dp and a width of 62.5dp, each
        // converted to pixels through ToolKits.dip2px.
        WidgetUtils.setMargins(this.getCustomeTitleBar().getRightGeneralButton(),0,0,ToolKits.dip2px(this, 15),0);
        WidgetUtils.setHeight(this.getCustomeTitleBar().getRightGeneralButton(),ToolKits.dip2px(this, 30));
        WidgetUtils.setWidth(this.getCustomeTitleBar().getRightGeneralButton(),ToolKits.dip2px(this, 62.5F));

        addGroupLL = findViewById(R.id.groupchat_groupmember_list_view_addGroupLL);
        // The title bar's right button serves as the OK button for every mode. It must be assigned
        // before _setOkButtonEnable, which dereferences it.
        btnOK = this.getCustomeTitleBar().getRightGeneralButton();
        // The button starts disabled with the default text for the mode, because nothing is
        // selected yet.
        _setOkButtonEnable(false);

        // This wait dialog stays up until refreshToView dismisses it after the data load.
        WaitDialog.show(this, "加载数据中...");
        groupListView = (ListView)this.findViewById(R.id.groupchat_groupmember_list_listView);
        // The list is created here so that getAdmin's callback and the mention-all handler can add
        // to it or read it before refreshToView replaces it.
        if (staticListData == null) {
            staticListData = new ArrayList<GroupMemberEntity>();
        }

        rlGroup = findViewById(R.id.rl_group);
        rlGroup.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with its own empty list and shows rows only after setList is called
        // with staticListData.
        groupAdapter = new GroupListAdapter();
        rlGroup.setAdapter(groupAdapter);

        // ------------- 界面初始化要区分多种业务逻辑 START
        if (usedForForInit == USED_FOR_CREATE_GROUP)
        {
            // Create mode lists the local friends with checkboxes; the button creates the group
            // from the selected rows.
            this.setTitle("创建群聊");
            btnOK.setVisibility(View.VISIBLE);
            showCheckBox = true;
        }
        else if (usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS)
        {
            // A non-owner viewing members gets a read-only list with no button, and isSilent
            // decides whether tapping a member may open a private chat.
            if(!isGroupOwnerForInit){
                this.setTitle("查看群员");
                btnOK.setVisibility(View.GONE);
                showCheckBox = false;
                isSilent();
            }else{
                // The owner gets checkboxes and a button labelled for deleting members.
                this.setTitle("管理群员");
                btnOK.setVisibility(View.VISIBLE);
                showCheckBox = true;
            }
        }
        else if (usedForForInit == USED_FOR_INVITE_MEMBERS)
        {
            // Invite mode keeps the field defaults: checkboxes shown and button visible.
            this.setTitle("邀请入群");
        }
        else if (usedForForInit == USED_FOR_TRANSFER)
        {
            this.setTitle("选择新群主");
            // Transfer keeps checkboxes but limits selection to one row, so getSingleSelectedUser
            // finds the new owner.
            singleSelection = true;
        }
        else if (usedForForInit == USED_FOR_AITE){
            // Mention mode has no checkboxes or button. A tap returns the member directly, and
            // getAdminss decides whether the mention-all row is shown.
            this.setTitle("选择提醒的人");
            btnOK.setVisibility(View.GONE);
            showCheckBox = false;
            aiteSelection = true;
            getAdminss();
        }else if (usedForForInit == ADD_ADMIN){
            this.setTitle("添加管理员");
            showCheckBox = true;
        }else if (usedForForInit == ADMIN_LIST){
            // Rows for this mode come only from getAdmin's callback, which appends admins to
            // staticListData. queryData and refreshToView have no branch for this mode.
            this.setTitle("删除管理员");
            showCheckBox = true;
            getAdmin();
        }

        // 艾特所有人
        findViewById(R.id.atAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows loaded there is no member to take the group id or nickname from, so
                // the click does nothing.
                if (staticListData == null || staticListData.isEmpty()) {
                    return;
                }
                // Builds one pseudo-member for everyone. Its user_uid is every row's id joined by
                // OtherUtil.strListToString, and its group id, in-group nickname and avatar are
                // copied from the first row. With rows a, b and c, the uid holds all three ids in
                // that order.
                GroupMemberUser user = new GroupMemberUser();
                List<String> userids = new ArrayList<>();
                for(GroupMemberEntity group : staticListData){
                    userids.add(group.getUser_uid());
                }

                user.setG_id(staticListData.get(0).getG_id());
                user.setUser_uid(OtherUtil.strListToString(userids));
                user.setNickname("所有人");
                user.setNickname_ingroup(staticListData.get(0).getNickname_ingroup());
                user.setUserAvatarFileName(staticListData.get(0).getUserAvatarFileName());

                Intent intent = new Intent();
                intent.putExtra("selected_user", user);
                // The choice goes back to the caller under the "selected_user" extra, the same key
                // HeadIconOnClickListener uses for a single member.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        // A single listener dispatches on the mode. The button is only enabled while at least one
        // row is selected, because setOkButtonForSelected disables it at zero.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create mode also checks for a selection and warns with a toast instead of
                // submitting an empty group.
                if(usedForForInit == USED_FOR_CREATE_GROUP) {
                    if(getSelectedItems().size() > 0)
                        new SubmitCreateGroupAsyncTask().execute();
                    else
                        WidgetUtils.showToast(GroupMemberActivity.this, "请选择要加入群聊的好友！", ToastType.WARN);
                }
                else if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
                    if(isGroupOwnerForInit)// 群聊编辑模式也只有群主权限的人才可以进入到这里
                    {
                        // Removal sends [group id, user id, nickname] triples rather than whole
                        // entities; an empty selection submits nothing.
                        ArrayList<ArrayList> simpleInfos = getSelectedItemsSimple();
                        if(simpleInfos != null && simpleInfos.size() > 0)
                            new OperationsAsyncTask(true).execute(USED_FOR_VIEW_OR_MANAGER_MEMBERS, simpleInfos);
                    }
                }
                else if(usedForForInit == USED_FOR_INVITE_MEMBERS) {
                    new OperationsAsyncTask(true).execute(USED_FOR_INVITE_MEMBERS, getSelectedItemsSimple());
                } else if(usedForForInit == USED_FOR_TRANSFER) {
                    // Only the mode is passed; doInBackground finds the new owner through
                    // getSingleSelectedUser.
                    new OperationsAsyncTask(true).execute(USED_FOR_TRANSFER);
                }else if(usedForForInit == ADD_ADMIN) { // 设置管理员
                    ArrayList<GroupMemberEntity> groupMemberEntityList = getSelectedItems();
                    // Action "0" is sent for the add-admin mode; the ids string is built from the
                    // selected entities by OtherUtil.strGroupListToString.
                    addAdmin("0", OtherUtil.strGroupListToString(groupMemberEntityList), groupMemberEntityList);
                }else if(usedForForInit == ADMIN_LIST) { // 删除管理员
                    ArrayList<GroupMemberEntity> groupMemberEntityList = getSelectedItems();
                    // Action "1" is sent for the admin-list (delete) mode, with the same ids
                    // string and entity list as adding.
                    addAdmin("1", OtherUtil.strGroupListToString(groupMemberEntityList), groupMemberEntityList);
                }
            }
        });
    }

    /**
     * Returns the first selected row in list order, or null when none is selected. In transfer
     * mode the single-selection rule means that is the only selected row.
     */
    private GroupMemberEntity getSingleSelectedUser()
    {
        List<GroupMemberEntity> l = groupAdapter.getListData();
        for (GroupMemberEntity c : l) {
            if (c.isSelected()) {
                return c;
            }
        }
        return null;
    }

    /**
     * 获取群成员列表中用户被选中信息集合(只包括被选中的项)。
     *
     * @return simpleInfos里面包含三个元素：group_id， user_id，nickname
     */
    private ArrayList<ArrayList> getSelectedItemsSimple()
    {
        // Each inner list holds, by position, group id, user id and nickname. HttpRestHelper's
        // delete and invite submit methods receive these triples.
        ArrayList<ArrayList> simpleInfos = new ArrayList<ArrayList>();
        List<GroupMemberEntity> l = groupAdapter.getListData();
        for (GroupMemberEntity c : l) {
            if (c.isSelected())
            {
                // 意思是：这个网络请求需要哪些个基本信息，就放进去
                ArrayList d = new ArrayList();// 注意位置：在for循环里面
                d.add(c.getG_id());
                d.add(c.getUser_uid());
                d.add(c.getNickname());
                simpleInfos.add(d);
            }
        }
        return simpleInfos;
    }

    /**
     * 获取群成员列表中用户被选中信息集合(只包括被选中的项)。
     *
     * @return
     */
    private ArrayList<GroupMemberEntity> getSelectedItems()
    {
        // Returns the selected entity objects themselves, in list order; an empty result means
        // nothing is selected.
        ArrayList<GroupMemberEntity> selectedGroupMemberEntity = new ArrayList<>();
        List<GroupMemberEntity> l = groupAdapter.getListData();
        for (GroupMemberEntity c : l) {
            if (c.isSelected())
            {
                selectedGroupMemberEntity.add(c);
            }
        }
        return selectedGroupMemberEntity;
    }

    /**
     * 当前页面被选中的项数量。
     * @return
     */
    public int getSelectedCount()
    {
        // Counts selected rows across the whole list. It runs on every row bind to label the OK
        // button.
        int count = 0;
        List<GroupMemberEntity> l = groupAdapter.getListData();
        for (GroupMemberEntity c : l) {
            if (c.isSelected())
            {
                count++;
            }
        }
        return count;
    }

    /**
     * 提交群成员删除、邀请或群主转让到服务端。
     */
    public class OperationsAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
    {
        /**
         * Copied from params[0] in doInBackground and read again in onPostExecuteImpl, so the
         * result handling matches the request that was sent.
         */
        private int sysActionConst = 0;
        private Object[] params = null;
        /**
         * The local user is fetched in the constructor, on the thread that creates the task, and
         * used later in doInBackground.
         */
        private RosterElementEntity localUser = null;

        public OperationsAsyncTask(boolean showProgress)
        {
            super(GroupMemberActivity.this, $$(R.string.general_submitting));
            setShowProgress(showProgress);
            this.localUser = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getLocalUserInfo();
        }

        @Override
        protected DataFromServer doInBackground(Object... params)
        {
            // params[0] is the mode as an Integer; for delete and invite, params[1] is the
            // ArrayList of triples from getSelectedItemsSimple.
            this.params = params;
            this.sysActionConst = (Integer)params[0];

            // 从服务器上移除群成员
            if (sysActionConst == USED_FOR_VIEW_OR_MANAGER_MEMBERS && this.localUser != null) {
                // Removal is submitted with the local user's id, the local user's nickname in this
                // group, the group id and the selected triples.
                return HttpRestHelper.submitDeleteOrQuitGroupToServer(this.localUser.getUser_uid(), GroupsProvider.getMyNickNameInGroupEx(context, gidForInit), gidForInit, (ArrayList<ArrayList>)params[1]);
            }
            // 邀请群成员进群
            else if (sysActionConst == USED_FOR_INVITE_MEMBERS && this.localUser != null) {
                // 提交到服务器端并获得执行结果
                return HttpRestHelper.submitInviteToGroupToServer(this.localUser.getUser_uid(), GroupsProvider.getMyNickNameInGroupEx(context, gidForInit), gidForInit, (ArrayList<ArrayList>)params[1]);
            }
            // 转让群主
            else if (sysActionConst == USED_FOR_TRANSFER) {
                // The new owner is taken from the current selection, and the group must be in the
                // local groups cache; both are needed for the request below.
                final GroupMemberEntity gme = getSingleSelectedUser();
                GroupEntity ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
                Log.i(TAG, "【转让群主-DEBUG-A】gme="+gme+", ge="+ge+", GroupsProvider.sie="+MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().size());
                if (gme != null && ge != null) {
                    Log.e(TAG, "【转让群主-DEBUG-B】HTTP请求已经提交了！！！");
                    // The display name sent for the new owner comes from
                    // GroupsProvider.getMickNameInGroup using the member's nickname and in-group
                    // nickname.
                    return HttpRestHelper.submitTransferGroupToServer(this.localUser.getUser_uid(), gme.getUser_uid(), GroupsProvider.getMickNameInGroup(gme.getNickname(),gme.getNickname_ingroup()), gidForInit);
                }
            }

            // 以下是正常情况本不应该走到的，仅作为意外情况的错误处理
            DataFromServer data = new DataFromServer();
            // Reached when localUser is null for delete or invite, when no member is selected or
            // the group is not cached for transfer, or for any other mode. It gives a failed
            // result instead of a request.
            data.setSuccess(false);
            return data;
        }

        @Override
        protected Dialog createProgressDialog()
        {
            return super.createProgressDialog();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(DataFromServer data)
        {
            super.onPostExecute(data);
        }

        @Override
        protected void onPostExecuteImpl(Object result)
        {
            // The server result string "1" means success. In transfer mode "2" means the local
            // user is no longer owner and "3" means the target has left the group. In the other
            // modes "2" shows the member-limit message.
            boolean updateSucess = "1".equals((String)result);// 1成功
            String toastDesc = updateSucess?$$(R.string.user_info_update_success):$$(R.string.general_faild);

            Log.e(TAG, "【转让群主-DEBUG-C】进onPostExecuteImpl里了，updateSucess="+updateSucess+"， result="+result);

            if (updateSucess)
            {
                // 群成员移除，成功删除
                if (sysActionConst == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
                    toastDesc = "删除成功";
                    // Rows are not cleared after submitting, so getSelectedItems still returns
                    // exactly the members that were sent.
                    ArrayList<GroupMemberEntity> delMembers = getSelectedItems();
                    GroupMemberEntity delMe = getSingleSelectedUser();
                    //每次删除后，群成员减少，应当去设置刷新群成员的数量
                    updateCurrentGroupMemberGroupAfterSubmit(gidForInit, -delMembers.size());
                    List<String> userIdSet = new ArrayList<>();
                    for (GroupMemberEntity gm:delMembers){
                        userIdSet.add(gm.getUser_uid());
                    }
                    // A sticky EventBus event "del-" plus the joined removed ids lets a subscriber
                    // that registers after this post still receive it.
                    EventBusUtil.postSticky("del-"+ OtherUtil.strListToString(userIdSet));
                    // The cached group supplies the name for the local system message. When it is
                    // not cached, both the system message and the avatar cache reset are skipped.
                    GroupEntity local = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
                    if (local != null) {
                        GChatDataHelper.addSystenInfo_removeMembersSucessForLocalUser(GroupMemberActivity.this, delMembers
                                , gidForInit, local.getG_name());
                        // Membership changed, so a broadcast asks for this group's avatar cache to
                        // be reset.
                        BroadcastToolKits.resetGroupAvatarCache_SEND(GroupMemberActivity.this, gidForInit);
                    }
                }
                // 邀请群成员进群，成功
                else if (sysActionConst == USED_FOR_INVITE_MEMBERS) {
                    toastDesc = "邀请成功！";
                    // Invited members are counted from the same selection that was submitted;
                    // their count is added to the cached member count.
                    ArrayList<GroupMemberEntity> addMembers = getSelectedItems();
                    //每次邀请后，群成员增加，应当去设置刷新群成员的数量
                    updateCurrentGroupMemberGroupAfterSubmit(gidForInit, addMembers.size());

                    GroupEntity local = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
                    if (local != null) {
                        GChatDataHelper.addSystenInfo_inviteMembersSucessForLocalUser(GroupMemberActivity.this, addMembers
                                , gidForInit, local.getG_name());
                        BroadcastToolKits.resetGroupAvatarCache_SEND(GroupMemberActivity.this, gidForInit);
                    }
                }
                // 转让群主，成功
                else if (sysActionConst == USED_FOR_TRANSFER) {
                    // The selection still holds the new owner, so the cached group's owner id and
                    // owner name are updated in place to match the server.
                    GroupMemberEntity transferTo = getSingleSelectedUser();
                    Log.e(TAG, "【转让群主-DEBUG-D】transferTo="+transferTo);
                    if(transferTo != null) {
                        GroupEntity ge = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
                        Log.e(TAG, "【转让群主-DEBUG-E】ge="+ge);
                        if(ge != null) {
                            ge.setG_owner_user_uid(transferTo.getUser_uid());
                            ge.setG_owner_name(GroupsProvider.getMickNameInGroup(transferTo.getNickname(), transferTo.getNickname_ingroup()));

                            // 修正当前页面初始化数据所使用的标识变量
                            isGroupOwnerForInit = false;

                            GChatDataHelper.addSystenInfo_transferSucessForLocalUser(GroupMemberActivity.this, ge.getG_owner_name(), gidForInit, ge.getG_name());

                            Intent intent = new Intent();
                            intent.putExtra("__updatedGroupInfo__", ge);
                            // The updated group goes back under "__updatedGroupInfo__", replacing
                            // any earlier result set on this activity.
                            setResult(RESULT_OK, intent);

                            // Execution continues after this, so the shared success toast below
                            // still shows and finish is requested again.
                            activityFinish();
                            Log.e(TAG, "【转让群主-DEBUG-F】activityFinish了！");
                        }
                    }
                }
            }
            // 转让群主失败，根据错误编码给出提示
            else if (sysActionConst == USED_FOR_TRANSFER) {
                // Failure codes are only interpreted for transfer; the code "3" message names the
                // selected member, and if none is selected the generic failure text stays.
                if("2".equals((String)result)) {
                    toastDesc = "您已不是群主，本次转让失败！";
                } else if("3".equals((String)result)) {
                    GroupMemberEntity transferTo = getSingleSelectedUser();
                    if(transferTo != null) {
                        toastDesc = GroupsProvider.getMickNameInGroup(transferTo.getNickname(), transferTo.getNickname_ingroup()) + "不在群内，本次转让失败！";
                    }
                }
            }

            // Every successful mode ends with an OK toast and closes the screen. Failures keep the
            // screen open so the user can retry.
            if (updateSucess) {
                WidgetUtils.showToast(GroupMemberActivity.this, toastDesc, ToastType.OK);
                activityFinish();
            } else {
                // Outside transfer, code "2" replaces the generic failure text with the
                // member-limit message.
                if(sysActionConst != USED_FOR_TRANSFER && "2".equals(result)){
                    toastDesc = "邀请失败,群人数上限";
                }
                WidgetUtils.showToast(GroupMemberActivity.this, toastDesc, ToastType.WARN);
            }
        }

        /**
         * 当群内成员被添加或移除时，群人数要重新获取
         * 如果群成员减少，该值也要跟着改变
         * @param currentGroupId
         */
        private void updateCurrentGroupMemberGroupAfterSubmit(String currentGroupId, int deltaCount){
            // Adjusts the cached group's member count and passes the new value back to the caller.
            // Nothing happens if the group is not cached.
            GroupEntity local = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(currentGroupId);
            if (local != null){
                // 设置群人数
                int newGroupMemberCount = (CommonUtils.getIntValue(local.getG_member_count(), 1) + deltaCount);
                if (newGroupMemberCount < 1)
                    newGroupMemberCount = 1;
                local.setG_member_count("" + newGroupMemberCount);

                // 传出修改后的群成员人数
                Intent intent = new Intent();
                // The new count goes back as a string under "__currentGroupMemberCount__". A later
                // setResult on this activity would replace it.
                intent.putExtra("__currentGroupMemberCount__", "" + newGroupMemberCount);
                setResult(RESULT_OK, intent);
            }
        }

        private void activityFinish()
        {
            GroupMemberActivity.this.finish();
        }
    }

    /**
     * Restores the disabled look and state. The label is "删除" only for the owner managing members
     * and "确定" in every other mode.
     */
    private void _resetOkButton()
    {
        // 重置按钮背景为：默认的（这个按钮默认的背景是不可以按的样式）
        btnOK.setBackgroundResource(R.drawable.bg_blue_25);
        btnOK.setTextColor(getResources().getColor(R.color.white_50transparent));
        btnOK.setEnabled(false);

        if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS && isGroupOwnerForInit)
            btnOK.setText("删除");
        else
            btnOK.setText("确定");
    }

    /**
     * Enabling switches the button to the red style and white text. Disabling goes through
     * _resetOkButton, so the label also returns to its default.
     */
    private void _setOkButtonEnable(boolean enable)
    {
        if(enable){
            btnOK.setBackgroundResource(R.drawable.common_btn_red_2018);
            btnOK.setTextColor(getResources().getColor(R.color.white));
            btnOK.setEnabled(true);
        }
        else{
            _resetOkButton();
        }
    }

    /**
     * Called on every row bind with the fresh selection count. In owner management, 3 selected
     * rows give "删除(3)"; other modes give "确定(3)"; transfer shows plain "确定"; zero disables the
     * button.
     */
    public void setOkButtonForSelected(int selectCount)
    {
        if (selectCount > 0)
        {
            _setOkButtonEnable(true);
            // 当前页面是群成员管理界面
            if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS && isGroupOwnerForInit)
                btnOK.setText("删除("+selectCount+")");
            else if(usedForForInit == USED_FOR_TRANSFER)
                btnOK.setText("确定");    // 转让不支持多选，故不提示已选多少个
            else
                btnOK.setText("确定("+selectCount+")");
        }
        else
        {
            _setOkButtonEnable(false);
        }
    }


    /**
     * 【群成员添加】提交数据(选中的用户)到服务端，完成群组创建。
     */
    private class SubmitCreateGroupAsyncTask extends DataLoadingAsyncTask<String, Integer, DataFromServer>
    {
        /**
         * The local user is read when the task is built and used both as the group creator and as
         * an extra member entry.
         */
        private RosterElementEntity localUser = null;
        public SubmitCreateGroupAsyncTask()
        {
            super(GroupMemberActivity.this, $$(R.string.general_submitting));

            this.localUser = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getLocalUserInfo();
        }

        /**
         * Submits the creator's id, the creator's nickname from
         * GroupsProvider.getMyNickNameInGroupEx, and the selected friends plus the local user as
         * members.
         */
        @Override
        protected DataFromServer doInBackground(String... params)
        {
            // 提交到服务器端并获得执行结果
            return HttpRestHelper.submitCreateGroupToServer(localUser.getUser_uid(), GroupsProvider.getMyNickNameInGroupEx(context, gidForInit), constructMembersForCreateGroup(true));
        }

        @Override
        protected void onPostExecute(DataFromServer data)
        {
            super.onPostExecute(data);
        }

        @Override
        protected void onPostExecuteImpl(Object result)
        {
            // A null result shows nothing. A result that does not parse into a group shows the
            // error dialog.
            if(result != null){
                GroupEntity group = HttpRestHelper.parseCreateGroupFromServer((String)result);

                if(group == null) {
                    new AlertDialog.Builder(GroupMemberActivity.this)
                        .setTitle(R.string.general_error).setMessage("建群失败，请稍后再试！")
                        .setPositiveButton(R.string.general_ok, null)
                        .setNegativeButton(R.string.general_cancel, null)
                        .show();
                }
                else{
                    // The new group is put into the local groups cache before the chat screen
                    // opens, so that screen can look it up by id.
                    MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getGroupsProvider().putGroup(group);

                    WidgetUtils.showToast(GroupMemberActivity.this, "建群成功了！", ToastType.OK);

                    // Passing false leaves the local user out, so the system message lists only
                    // the invited friends.
                    GChatDataHelper.addSystenInfo_inviteMembersSucessForLocalUser(GroupMemberActivity.this, constructMembersForCreateGroup(false), group.getG_id(), group.getG_name());

                    // 马上转入到群聊界面
                    startActivity(IntentFactory.createGroupChatIntent(GroupMemberActivity.this, group.getG_id(), group.getG_name()));

                    // 群建好后，关闭本界面
                    setResult(RESULT_OK);
                    // RESULT_OK is set before finishing so the caller learns a group was created.
                    finish();
                }
            }
        }

        /**
         * Returns the selected rows and, when asked and at least one row is selected, appends an
         * entry for the local user. Two selected friends with true give three entries, the local
         * user last; zero selected gives an empty list with no local entry.
         */
        private ArrayList<GroupMemberEntity> constructMembersForCreateGroup(boolean needAddLocalUserEntity)
        {
            ArrayList<GroupMemberEntity> selectedItems = getSelectedItems();
            if(needAddLocalUserEntity && localUser != null && selectedItems.size() > 0) {
                GroupMemberEntity localItem = new GroupMemberEntity();
                localItem.setNickname(GroupsProvider.getMyNickNameInGroupEx(context, gidForInit));
                localItem.setUser_uid(localUser.getUser_uid());
                localItem.setUserAvatarFileName(localUser.getUserAvatarFileName());

                // 加入当前登录用户
                selectedItems.add(localItem);
            }

            return selectedItems;
        }
    }

    @Override
    protected DataFromServer queryData(String... dcids)
    {
        // Default result object, returned unchanged for ADMIN_LIST and for any unknown mode.
        DataFromServer data = new DataFromServer();

        // Create mode reads the local friend roster, with no server call, and always reports
        // success with a list of unselected member rows.
        if (usedForForInit == USED_FOR_CREATE_GROUP)
        {
            data.setSuccess(true);

            // 封装数据
            ArrayList<GroupMemberEntity> al = new ArrayList<GroupMemberEntity>();
            // Every roster entry is converted through constructFromRosterElement; null conversions
            // are dropped.
            ArrayListObservable<RosterElementChangeEntity> fal = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getRosterData(this, false);
            if(fal != null && fal.getDataList().size() > 0) {
                for(RosterElementChangeEntity fc : fal.getDataList()) {
                    GroupMemberEntity gme = constructFromRosterElement(fc);
                    if(gme != null)
                        al.add(gme);
                }
            }
            data.setReturnValue(al);
        }
        else if (usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS)
        {
            // 获取群成员列表
            data = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
        }
        else if (usedForForInit == USED_FOR_INVITE_MEMBERS)
        {
            // 获取群成员列表
            data = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
        }
        else if (usedForForInit == USED_FOR_TRANSFER)
        {
            // 获取群成员列表
            data = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
        } else if (usedForForInit == USED_FOR_AITE)
        {
            // 获取群成员列表
            data = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
        } else if (usedForForInit == ADD_ADMIN)
        {
            // 获取群成员列表
            data = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
        }

        // Every other handled mode fetches the group member list from the server, and its return
        // value reaches refreshToView as a JSON string.
        return data;
    }

    @Override
    protected void refreshToView(Object result)
    {
        // Receives the return value of queryData. It is an ArrayList for create mode and the
        // server's member-list JSON string for the other modes.
        if (usedForForInit == USED_FOR_CREATE_GROUP)
        {
            staticListData =(ArrayList<GroupMemberEntity>)result;
        }
        else if (usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS)
        {
            // A null result keeps the previous list, which starts empty.
            if(result != null){
                staticListData = HttpRestHelper.parseGetGroupMembersListFromServer((String)result);
            }
        }
        else if (usedForForInit == USED_FOR_INVITE_MEMBERS)
        {
            // Invite candidates are friends who are not already members. Each friend is compared
            // against every current member, and mismatches are logged.
            ArrayList<GroupMemberEntity> newList = new ArrayList<GroupMemberEntity>();
            if(result != null) {
                // 原已在本群的群成员
                ArrayList<GroupMemberEntity> currentMenbers = HttpRestHelper.parseGetGroupMembersListFromServer((String) result);

                ArrayListObservable<RosterElementChangeEntity> currentFriends = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getRosterData(this, false);
                for (RosterElementEntity friend : currentFriends.getDataList()) {

                    // A friend is added only when the loop reaches the last member without a
                    // match. With members [A, B], friend C is added at i=1, while friend A breaks
                    // at i=0 and is skipped.
                    for(int i = 0; i < currentMenbers.size(); i++){
                        GroupMemberEntity member = currentMenbers.get(i);

                        boolean match = friend.getUser_uid().equals(member.getUser_uid());

                        if(match){
                            Log.i(TAG, "[i="+i+"]A正在匹配friend.getUser_uid()="+friend.getUser_uid()+"，member.getUser_uid()="+member.getUser_uid()+"， 匹配了吗？"+match);
                            break;
                        }
                        else{
                            Log.i(TAG, "[i="+i+"]B正在匹配friend.getUser_uid()="+friend.getUser_uid()+"，member.getUser_uid()="+member.getUser_uid()+"， 匹配了吗？"+match);
                        }

                        // 当循环到这里时，说明整个currentMenbers都没有匹配到（说明在群成员中找不到），即可将此条好友加入到未在群内成员数组中
                        if(i == currentMenbers.size()-1) {
                            GroupMemberEntity gme = constructFromRosterElement(friend);
                            if(gme != null)
                                newList.add(gme);
                        }
                    }
                }
            }
            staticListData = newList;
        }
        else if (usedForForInit == USED_FOR_TRANSFER)
        {
            // Transfer lists every member except the local user, who cannot transfer to
            // themselves. If the parsed list is empty, staticListData keeps its earlier value.
            RosterElementEntity myself = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
            if (myself != null) {
                ArrayList<GroupMemberEntity> newList = HttpRestHelper.parseGetGroupMembersListFromServer((String) result);

                if (newList.size() > 0) {
                    // 找到自己在数组中的位置
                    int indexOfSelf = -1;
                    for (int i = 0; i < newList.size(); i++) {
                        if (myself.getUser_uid().equals(newList.get(i).getUser_uid())) {
                            indexOfSelf = i;
                            break;
                        }
                    }
                    // 上面循环已找到了自己在数组中的位置，那么就从群成员列表中移出自己(因为自己不能转让给自己)
                    if (indexOfSelf != -1)
                        newList.remove(indexOfSelf);

                    staticListData = newList;
                }
            }
        } else if (usedForForInit == USED_FOR_AITE)
        {
            // Mention mode removes the local user's row by comparing against u.
            staticListData = HttpRestHelper.parseGetGroupMembersListFromServer((String) result);
            for(int j = 0; j < staticListData.size(); j++){
                if(staticListData.get(j).getUser_uid().equals(u.getUser_uid())) staticListData.remove(j);
            }
        } else if (usedForForInit == ADD_ADMIN)
        {
            // Add-admin mode also removes the local user's row before listing candidates.
            staticListData = HttpRestHelper.parseGetGroupMembersListFromServer((String) result);
            for(int j = 0; j < this.staticListData.size(); j++){
                if(staticListData.get(j).getUser_uid().equals(u.getUser_uid())){
                    staticListData.remove(j);
                }
            }
        }

        // The adapter gets the same list instance, so selections made in the adapter show up in
        // staticListData.
        groupAdapter.setList(staticListData);
        groupAdapter.notifyDataSetChanged();
        // Closes the wait dialog opened in initViews.
        WaitDialog.dismiss();
    }

    /**
     * Turns a roster entry into an unselected member row for the current group id. A null input
     * gives null, which callers skip.
     */
    private GroupMemberEntity constructFromRosterElement(RosterElementEntity afriend) {
        if(afriend != null) {
            GroupMemberEntity member = new GroupMemberEntity();
            member.setG_id(gidForInit);
            member.setUser_uid(afriend.getUser_uid());
            member.setNickname(afriend.getNickname());
            member.setSelected(false);
            member.setUserAvatarFileName(afriend.getUserAvatarFileName());
            return member;
        }
        return null;
    }

    /**
     * Binds member rows. Each bind attaches click listeners that carry the row's entity, shows the
     * owner and self badges, and recomputes the OK button from the selection count.
     */
    public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupHolder>{

        /**
         * Replaced by setList with the caller's list object; getListData returns that same object,
         * not a copy.
         */
        private List<GroupMemberEntity> groupMemberEntityList = new ArrayList<>();
        private AsyncBitmapLoader asyncLoader = null;

        public GroupListAdapter()
        {
            // The loader is built with the user avatar save directory and a trailing slash.
            asyncLoader =  new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(GroupMemberActivity.this)+"/");
        }

        private void setList(List<GroupMemberEntity> groupMemberEntityList) {
            this.groupMemberEntityList = groupMemberEntityList;
        }

        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // The row layout is inflated with attachToRoot false, as RecyclerView adds the view
            // itself.
            View view = LayoutInflater.from(GroupMemberActivity.this).inflate(R.layout.groupchat_groupmember_list_item, parent, false);
            return new GroupHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
            final GroupMemberEntity c = groupMemberEntityList.get(position);

            // checkbox的隐藏和可见
            if(showCheckBox) {
                // 群主在群成员管理模式下不能选中自己
                if (isGroupOwnerCanNotDeleteHimself(c))
                    holder.cbSelect.setVisibility(View.GONE);
                else
                    holder.cbSelect.setVisibility(View.VISIBLE);

                // A new listener is made on each bind and stored as the view's tag, so the code
                // below can fetch it and give it this row's entity.
                ContentOnClickListener click = new ContentOnClickListener();
                holder.layoutOfGotochat.setOnClickListener(click);
                holder.layoutOfGotochat.setTag(click);
            }
            else {
                holder.cbSelect.setVisibility(View.GONE);

                // In read-only modes the whole row acts like the avatar: it opens friend info or
                // returns the mention target.
                HeadIconOnClickListener hover = new HeadIconOnClickListener();
                holder.layoutOfGotochat.setOnClickListener(hover);
                holder.layoutOfGotochat.setTag(hover);
            }

            // The owner badge compares the row's user id with the owner id of the cached group; if
            // the group is not cached, no badge is shown.
            GroupEntity ge = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
            if(ge != null && c.getUser_uid().equals(ge.getG_owner_user_uid())) {
                holder.viewOwnerFlag.setVisibility(View.VISIBLE);
            }
            else {
                holder.viewOwnerFlag.setVisibility(View.GONE);
            }

            holder.viewMyselfFlag.setVisibility(isMyself(c)?View.VISIBLE:View.GONE);

            // The avatar always uses the head-icon listener, whatever the mode, so tapping it
            // never toggles selection.
            HeadIconOnClickListener hover = new HeadIconOnClickListener();
            holder.viewAvatar.setOnClickListener(hover);
            holder.viewAvatar.setTag(hover);

            holder.viewName.setText(GroupsProvider.getMickNameInGroup(c.getNickname(), c.getNickname_ingroup()));
            holder.viewId.setText("ID："+c.getUser_uid());
            holder.cbSelect.setChecked(c.isSelected() == true ? true : false);

            // The avatar is loaded by Glide from the per-user download URL with a corner radius of
            // 4.
            GlideUtil.displayRound(GroupMemberActivity.this, AvatarHelper.getUserAvatarDownloadURL(GroupMemberActivity.this, c.getUser_uid()), holder.viewAvatar, 4, false);

            // 行数据中的checkbox本身只用于标识数据的选中与否，真正的点击事件由列表项来处理
            if (showCheckBox)
                ((ContentOnClickListener) holder.layoutOfGotochat.getTag()).setContentData(c);
            else
                ((HeadIconOnClickListener) holder.layoutOfGotochat.getTag()).setContentData(c);

            ((HeadIconOnClickListener) holder.viewAvatar.getTag()).setContentData(c);

            // Each bind recounts selections over the whole list, so the button text stays in step
            // after clicks and notifyDataSetChanged.
            GroupMemberActivity.this.setOkButtonForSelected(GroupMemberActivity.this.getSelectedCount());
        }

        @Override
        public int getItemCount() {
            return groupMemberEntityList.size();
        }

        /**
         * 判断传入的项是否是【群主在查看和管理群成员】时的自己（群主本人）项。
         *
         * @param it 群成员
         * @return <b>true</b>则它来自群主在【群成员管理模式】下的群主本人，否则就是false
         */
        private boolean isGroupOwnerCanNotDeleteHimself(GroupMemberEntity it)
        {
            // True only for the owner's own row while the owner is managing members. That row
            // hides its checkbox and ignores clicks, so the owner cannot remove themselves.
            return (usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS
                    && isGroupOwnerForInit)   // 编辑模式是群主？
                    && isMyself(it);     // 是本地登录用户自己？
        }

        /**
         * 判断传进来的项是否是【本地的登录用户】自己。
         * <p>本方法用于在GroupMemberActivity的群成员列表/选择列表中，判断它是否是本地用户登录用户自己。
         *
         * @param it
         * @return
         */
        private boolean isMyself(GroupMemberEntity it)
        {
            RosterElementEntity localInfo = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getLocalUserInfo();
            // Compares user ids with the current local user; a null entity or no local user gives
            // false.
            return localInfo != null && it != null && it.getUser_uid().equals(localInfo.getUser_uid());
        }

        /**
         * 本方法只被UI线程中调用哦。
         */
        private void deSelectedAll() {
            // Clears every selection. Single-selection clicks call it before selecting the clicked
            // row.
            for (GroupMemberEntity c : groupMemberEntityList) {
                c.setSelected(false);
            }
        }

        /**
         * Returns the live list that the selection helpers scan.
         */
        public List<GroupMemberEntity> getListData(){
            return groupMemberEntityList;
        }

        public class GroupHolder extends RecyclerView.ViewHolder{

            /**
             * Holds the row views that onBindViewHolder fills.
             */
            ViewGroup layoutOfGotochat = null;
            TextView viewName = null;
            TextView viewId = null;
            CheckBox cbSelect = null;
            ImageView viewAvatar = null;
            TextView viewOwnerFlag = null;
            TextView viewMyselfFlag = null;
            public GroupHolder(@NonNull View itemView) {
                super(itemView);
                layoutOfGotochat = itemView.findViewById(R.id.groupchat_groupmember_list_item_contentLL);
                viewName = itemView.findViewById(R.id.groupchat_groupmember_list_item_nameView);
                viewId = itemView.findViewById(R.id.groupchat_groupmember_list_item_idView);
                cbSelect = itemView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
                viewAvatar = itemView.findViewById(R.id.groupchat_groupmember_list_item_imageView);
                viewOwnerFlag = itemView.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView);
                viewMyselfFlag = itemView.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView);
            }
        }

        /**
         * Avatar and read-only row click handler; it needs setContentData to be called during
         * binding.
         */
        private class HeadIconOnClickListener implements View.OnClickListener
        {
            private GroupMemberEntity contentData = null;

            // 仅用于传递好友信息到listener里
            public void setContentData(GroupMemberEntity contentData)
            {
                this.contentData = contentData;
            }
            public void onClick(View v)
            {
                // Clicks are ignored until the row entity and its user id are set.
                if(this.contentData != null && this.contentData.getUser_uid() != null) {
                    if (aiteSelection) {
                        // In mention mode the member's fields are copied into a GroupMemberUser
                        // and returned under "selected_user", closing the screen. Otherwise friend
                        // info is queried only while allowPrivateChat is true.
                        GroupMemberUser user = new GroupMemberUser();
                        user.setG_id(contentData.getG_id());
                        user.setUser_uid(contentData.getUser_uid());
                        user.setNickname(contentData.getNickname());
                        user.setNickname_ingroup(contentData.getNickname_ingroup());
                        user.setUserAvatarFileName(contentData.getUserAvatarFileName());

                        Intent intent = new Intent();
                        intent.putExtra("selected_user", user);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // 不允许私聊，跳过
                        if(allowPrivateChat)
                            new QueryFriendInfo(GroupMemberActivity.this).execute(false,null,this.contentData.getUser_uid());
                    }
                }
            }
        }

        /**
         * Selection click handler used when checkboxes are shown.
         */
        private class ContentOnClickListener implements View.OnClickListener
        {
            private GroupMemberEntity contentData = null;

            // 仅用于传递好友信息到listener里
            public void setContentData(GroupMemberEntity contentData)
            {
                this.contentData = contentData;
            }

            public void onClick(View v)
            {
                if(this.contentData != null)
                {
                    // 群主在群成员管理模式下不能选中自己
                    if (isGroupOwnerCanNotDeleteHimself(contentData))
                        return;

                    // In multi-select a click flips this row. In transfer mode every row is
                    // cleared first and this row is set, so clicking the same row again keeps it
                    // selected.
                    if(!singleSelection)
                        this.contentData.setSelected(!this.contentData.isSelected());
                    else {
                        deSelectedAll();
                        this.contentData.setSelected(true);
                    }

                    // Rebinding redraws the checkboxes and, through onBindViewHolder, updates the
                    // OK button count.
                    groupAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    // 艾特
    private void getAdminss(){
        // Fetches the group's admins, then shows the mention-all row. With no admins only the
        // owner sees it; otherwise the owner or any listed admin does.
        HttpUtil.getAdmin(gidForInit,"getAdmin", new HttpCallback() {
            @Override
            public void onSuccess(int rc, String rs, String data) {
                // An empty body or "[]" skips parsing; adminUserId then stays empty.
                if(!StringUtils.isEmpty(data) && !data.equals("[]")){
                    List<UserBaseAdmin> userss = new ArrayList<>();
                    userss = JSONObject.parseArray(data, UserBaseAdmin.class);
                    if(userss.size()>0){
                        for(UserBaseAdmin userBaseAdmin:userss){
                            adminUserId.add(userBaseAdmin.getUserUid());
                        }
                    }
                }
                if(adminUserId==null || adminUserId.size()<=0){
                    // 只有群主有权限
                    if(isGroupOwnerForInit){
                        findViewById(R.id.atAll).setVisibility(View.VISIBLE);
                    }
                }else{
                    // 群主和管理员可以@所有人
                    if(isGroupOwnerForInit || adminUserId.contains(u.getUser_uid())){
                        findViewById(R.id.atAll).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void getAdmin(){
        // Loads the admin list for the delete-admin mode and appends each admin as a member row.
        // It relies on staticListData already having been created in initViews.
        HttpUtil.getAdmin(gidForInit,"getAdmin", new HttpCallback() {
            @Override
            public void onSuccess(int rc, String rs, String data) {
                // A null parse result is replaced with an empty list, so the loop and the adapter
                // refresh still run.
                mLists = JSONObject.parseArray(data, UserBase.class );
                if (mLists == null) {
                    mLists = new ArrayList<>();
                }
                for(UserBase base:mLists){
                    GroupMemberEntity member = new GroupMemberEntity();
                    member.setG_id(gidForInit);
                    member.setUser_uid(base.getUserUid());
                    member.setNickname(base.getNickname());
                    member.setUserAvatarFileName(base.getUserAvatarFileName());
                    staticListData.add(member);
                }
                // The list is handed to the adapter again and rebound, since rows were added
                // outside refreshToView.
                groupAdapter.setList(staticListData);
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets or removes admins on the server. On success it sends a group message naming the
     * affected users, then closes the screen.
     */
    private void addAdmin(String action, String ids, final ArrayList<GroupMemberEntity> groupMemberEntities){
        ArrayList<String> userIds = new ArrayList<>();
        ArrayList<String> nicNames = new ArrayList<>();
        final AdminPushMessage message = new AdminPushMessage();
        // The message type is the action parsed as a number: 0 when adding and 1 when removing.
        message.setType(Integer.parseInt(action));
        for(GroupMemberEntity u:groupMemberEntities){
            userIds.add(u.getUser_uid());
            nicNames.add(u.getNickname());
        }
        message.setNicNames(nicNames);
        message.setUserIds(userIds);

        // The server call takes the group id, the action and the joined ids string; the group
        // message is sent only from the success callback.
        HttpUtil.setAdmin(gidForInit, action, ids, "setAdmin", new HttpCallback() {
            @Override
            public void onSuccess(int rc, String rs, String data) {
                // The observer does nothing, so the activity finishes without waiting for the
                // message send to complete.
                sendPlainRedMessage(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                    }
                }, message,14);
                finish();
            }
        });
    }

    /**
     * Sends the admin-change message to the current group through GMessageHelper, passing the
     * caller's type value and observer.
     */
    public void sendPlainRedMessage(Observer ob,AdminPushMessage message,int type) {
        GMessageHelper.sendPlainSetAdminMessageAsync(this, gidForInit, message, ob,type);
    }

    /**
     * Runs two requests in sequence: first the admin list, then the local user's private-chat
     * restriction. The second runs inside the first callback, so adminUserId is filled before the
     * restriction is checked.
     */
    private void isSilent(){
        // 判断自己是否被限制私聊
        HttpUtil.getAdmin(gidForInit,"getAdmin", new HttpCallback() {
            @Override
            public void onSuccess(int rc, String rs, String data) {
                if(!StringUtils.isEmpty(data) && !data.equals("[]")){
                    List<UserBaseAdmin> userss = new ArrayList<>();
                    userss = JSONObject.parseArray(data, UserBaseAdmin.class);
                    if(userss.size()>0){
                        for(UserBaseAdmin userBaseAdmin:userss){
                            adminUserId.add(userBaseAdmin.getUserUid());
                        }
                    }
                }

                HttpUtil.getGroupSlienceById(gidForInit, u.getUser_uid(), "isSilent", new HttpCallback() {
                    @Override
                    public void onSuccess(int rc, String rs, String data) {
                        UserClusterVo groupClusterUser = JSONObject.parseObject(data, UserClusterVo.class);
                        // A nonzero getAllowPrivateChat value is treated as restricted.
                        boolean isSilent = groupClusterUser.getAllowPrivateChat()!=0;
                        // A restricted non-owner loses private chat unless the local user's id is
                        // in adminUserId; with no admins listed, every restricted non-owner loses
                        // it.
                        if(!isGroupOwnerForInit && isSilent){ // 非群主且受限时，只有管理员可私聊
                           if(adminUserId==null || adminUserId.size()<=0){
                               allowPrivateChat = false;
                           }else{
                               if(!adminUserId.contains(u.getUser_uid())){ // 管理员不受限制
                                   allowPrivateChat = false;
                               }
                           }
                        }
                    }
                });
            }
        });
    }
}
