/*
 * Shows the details of one group, whose id arrives in the intent as "groupId", and lets the user
 * join it. initViews stores the id and calls loadData at once. loadData makes an HTTP GET whose
 * result fills mBean and the name and avatar views, or shows the tips view when the response is
 * empty. The button opens the chat right away if the local groups provider already knows the
 * group. Otherwise it sends a join request built from mBean, and on code 0 it adds a local system
 * message, opens the chat, shows a toast and closes.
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
import com.weldatia.yuecoolchat.utils.IntentFactory;

public class QRFindGroupInfoActivity extends DataLoadableActivity {
    private Button searchBtn = null;

    private SimpleDraweeView head;
    private TextView tips;
    private LinearLayout content;
    private TextView name;
    private TextView admin;
    private String groupId;
    private ShangPingBean mBean;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.customeTitleBarResId = R.id.sns_add_friend_form_random_titleBar;
        setContentView(R.layout.sns_find_group_form_all);
        groupId = getIntent().getStringExtra("groupId");
        tips=findViewById(R.id.tips);
        content=findViewById(R.id.content);
        head=findViewById(R.id.head);
        name=findViewById(R.id.name);
        admin=findViewById(R.id.admin);

        this.setTitle("详情");
        this.searchBtn = (Button) findViewById(R.id.sns_add_friend_form_search_btn);

        // Turns off the base class's load on create, so group data comes only from loadData, not
        // from queryData and refreshToView.
        this.setLoadDataOnCreate(false);
        this.loadData();
    }

    @Override
    protected void initListeners() {
        this.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the chat here ends the handler; no join request is sent for a group the
                // user already belongs to.
                GroupEntity gE = MyApplication.getInstance(QRFindGroupInfoActivity.this).getIMClientManager()
                        .getGroupsProvider().getGroupInfoByGid(groupId);
                // Looked up by the id from the intent, not by mBean's gid.
                if (gE != null) {
                    startActivity(IntentFactory.createGroupChatIntent(QRFindGroupInfoActivity.this, gE.getG_id(), gE.getG_name(),""));
                    return;
                }
                final RosterElementEntity uinfo = MyApplication.getInstance(QRFindGroupInfoActivity.this).getIMClientManager().getLocalUserInfo();
                // 与服务器通信：向服务器发出加群请求
                int code = MessageHelper.sendAddGroupRequestToServerMessage(QRFindGroupInfoActivity.this, "申请入群", "1", mBean.getGid(),""+mBean.getGownerUserUid());
                if (code == 0) {
                    // 操作本地数据库
                    // 向聊天记录中插入一条通知数据（内容诸如：xxx）
                    addSystenInfo_inviteMembersSucessForLocalUser(QRFindGroupInfoActivity.this, uinfo.getNickname(), mBean.getGid(), mBean.getGname());

                    //------以下是通过界面跳转到打开刚刚新加群聊的实现代码
                    // Intent创建
                    startActivity(IntentFactory.createGroupChatIntent(QRFindGroupInfoActivity.this, mBean.getGid(), mBean.getGname(), ""));
                }
                // 请求成功后提示并关闭本界面
                if(code == 0) {
                	ToastUtils.showShort("成功");
                	finish();
                }
            }
        });
    }
    private void loadData(){
        //获取群信息
        HttpClient.getInstance().get("groupBase/getGroupCornet","pp").params("clusterId",this.groupId)
                .execute(new HttpCallback(){
                    @Override
                    public void onSuccess(int code, String msg, String data){
                        // Empty data hides the details and shows the tips view, and mBean keeps
                        // its previous value, which is null on first load.
                        if(!StringUtils.isEmpty(data)){
                            mBean= JSONObject.parseObject(data,ShangPingBean.class);
                            // Reuses GroupsActivity's URL builder, so the avatar address matches
                            // the one used in the group list.
                            head.setImageURI(GroupsActivity.getGroupAvatarDownloadURL(QRFindGroupInfoActivity.this,mBean.getGid()));
                            name.setText(mBean.getGname());
                            // Shows the id received in the intent rather than a value from the
                            // response.
                            admin.setText("群号："+groupId);

                            tips.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                        }else {
                            tips.setVisibility(View.VISIBLE);
                            content.setVisibility(View.GONE);
                        }
                    }
                });
    }
    public static void addSystenInfo_inviteMembersSucessForLocalUser(Context context, String localUserNickName, String gid, String gName)
    {
        // A nickname "A" gives the notice text "A加入了群聊".
        String showMsg = localUserNickName + "加入了群聊";

        GChatDataHelper.addSystemInfoData(context
                , gid
                , gName
                , showMsg
                , 0L
                , false
                , false);
    }

    @Override
    protected DataFromServer queryData(String... params) {
        // Never used to fill the screen, because loading on create is turned off and refreshToView
        // is empty.
        return null;
    }

    @Override
    protected void refreshToView(Object dataFromServer) {
    }
}
