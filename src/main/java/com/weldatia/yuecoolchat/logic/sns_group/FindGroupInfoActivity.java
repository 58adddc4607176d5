/*
 * Shows one group's details by its number and lets the user ask to join. The number arrives in the
 * "groupId" extra. loadData asks the groupBase/getGroupCornet endpoint for it and, on a non-empty
 * body, parses the body into mBean and fills in the avatar, name and number; an empty body shows
 * the tips view instead. The join button reads mBean, so it depends on that load having succeeded.
 * A group already known locally opens its chat directly. Otherwise a join request is sent whose
 * flag depends on the user's level, and a zero send result shows a toast and closes the screen.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.ShangPingBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.utils.IntentFactory;

public class FindGroupInfoActivity extends DataLoadableActivity {

    private Button searchBtn = null;
    private ShangPingBean mBean;
    private SimpleDraweeView head;
    private TextView name;
    private TextView admin;
    private TextView tips;
    private LinearLayout content;
    private String groupId;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.sns_add_friend_form_random_titleBar;
        this.setContentView(R.layout.sns_find_group_form_all);
        // groupId must be read before loadData below, since the request sends it as the clusterId
        // parameter.
        groupId = getIntent().getStringExtra("groupId");
        tips=findViewById(R.id.tips);
        content=findViewById(R.id.content);
        head = findViewById(R.id.head);
        name = findViewById(R.id.name);
        admin = findViewById(R.id.admin);
        searchBtn = findViewById(R.id.sns_add_friend_form_search_btn);
        this.setTitle("详情");
        // Automatic loading is off, and this.loadData() calls the HTTP request method declared in
        // this class.
        this.setLoadDataOnCreate(false);
        this.loadData();
    }

    @Override
    protected void initListeners() {


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBase userBase = MyApplication.getInstance(FindGroupInfoActivity.this).getIMClientManager().getUserBase();
                // Membership is checked again at click time, so a group already known locally
                // opens its chat without sending a request.
                GroupEntity ge = MyApplication.getInstance(FindGroupInfoActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(groupId);
                if (ge != null) {
                    //去群聊
                    startActivity(IntentFactory.createGroupChatIntent(FindGroupInfoActivity.this, ge.getG_id(), ge.getG_name(), ""));
                    return;


                }

                int sendResult;
                //是否超级管理员
                if (userBase.getUserLevel() != null && userBase.getUserLevel().getAddGroupSuper().equals("1")) {
                    RosterElementEntity localUserInfo = MyApplication.getInstance(FindGroupInfoActivity.this).getIMClientManager().getLocalUserInfo();
                    // The reason text, the level flag, the target gid and the owner uid are sent,
                    // and a return of 0 counts as success.
                    sendResult = MessageHelper.sendAddGroupRequestToServerMessage(FindGroupInfoActivity.this, "申请入群", "1", mBean.getGid(), mBean.getGownerUserUid() + "");
                    if (sendResult == 0) {

                        // The join notice is written into the group's local chat data before the
                        // chat opens, so it appears in the history.
                        addSystenInfo_inviteMembersSucessForLocalUser(FindGroupInfoActivity.this, localUserInfo.getNickname(), mBean.getGid(), mBean.getGname());

                        startActivity(IntentFactory.createGroupChatIntent(FindGroupInfoActivity.this, mBean.getGid(), mBean.getGname(), ""));
                    }

                } else {
                    sendResult = MessageHelper.sendAddGroupRequestToServerMessage(FindGroupInfoActivity.this, "申请入群", "0", mBean.getGid(), mBean.getGownerUserUid() + "");

                }

                // Shared by both branches. On success a toast shows and this screen closes; any
                // other result leaves the screen open so the user can try again.
                if (sendResult == 0) {
                    ToastUtils.showShort("成功");
                    finish();

                }


            }
        });


    }

    private void loadData() {
        HttpClient.getInstance()
                .get("groupBase/getGroupCornet", "pp")
                .params("clusterId", groupId)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String body) {

                        // An empty body means nothing came back for this number, so the tips view
                        // replaces the content section.
                        if (!StringUtils.isEmpty(body)) {
                            mBean = JSONObject.parseObject(body, ShangPingBean.class);
                            // The avatar URL is built from the parsed gid, not from the typed
                            // number.
                            head.setImageURI(GroupsActivity.getGroupAvatarDownloadURL(FindGroupInfoActivity.this, mBean.getGid()));
                            name.setText(mBean.getGname());
                            // The number shown is the one passed in the intent.
                            admin.setText("群号：" + groupId);
                            tips.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                        } else {
                            tips.setVisibility(View.VISIBLE);
                            content.setVisibility(View.GONE);
                        }

                    }


                });
    }


    /**
     * Builds the text "<who>加入了群聊" and stores it as a system message in the target group's local
     * chat data. It is static, so no instance is needed.
     */
    public static void addSystenInfo_inviteMembersSucessForLocalUser(Context context, String who, String targetGid, String targetGName) {
        // 本地用户加入群聊的系统提示信息
        String content = who + "加入了群聊";
        GChatDataHelper.addSystemInfoData(context, targetGid, targetGName, content, 0L,
                false, false);
    }




    /**
     * Returns null because data arrives through the HTTP callback in loadData and not through this
     * base-class hook.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object result) {

    }

}
