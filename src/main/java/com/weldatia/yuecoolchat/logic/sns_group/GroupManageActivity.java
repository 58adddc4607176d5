/*
 * Group management screen for the room passed in as mRoomId. It reads the group's short number,
 * name and invite flag, plus three feature switches, from the server and lets the user change
 * them. loadRoomId and loadData fill the views from HttpClient callbacks. User toggles call upData
 * or updateInvite, and a successful switch update is followed by send, which posts a group message
 * of type 100 in the background. The remaining buttons open other screens and pass them the room
 * id.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.MucTitlesSetting;
import com.weldatia.yuecoolchat.bean.ShangPingBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_group.GroupUpdateActivity;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.mine.ExclusiveServiceActivity;
import com.weldatia.yuecoolchat.logic.mine.GroupQRcodeActivity;
import com.weldatia.yuecoolchat.logic.mine.MucPageManagerActivity;
import com.weldatia.yuecoolchat.logic.mine.Proclamation2Activity;

import java.util.List;

import net.x52im.mobileimsdk.server.protocal.Protocal;

public class GroupManageActivity extends DataLoadableActivity {
    private static String TAG = "GroupManageActivity";

    private String mRoomId;

    /**
     * Filled by loadRoomId; both stay null until that response arrives, and the QR button passes
     * whatever they hold at tap time.
     */
    private String duanhao=null;
    private String gName=null;

    private TextView rl_transmission_select_tv2;
    private CheckBox sb1;
    private Button open2;//独家服务
    private Button open4;
    private Button open6;
    private CheckBox sb3;
    private CheckBox sb5;
    private CheckBox btnInvite;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.groupchat_groupinfo_title_bar;

        this.setContentView(R.layout.groupchat_groupmanage);

        Intent intent = getIntent();
        // Room id from the caller; every request and every launched screen is keyed by it.
        mRoomId = intent.getStringExtra("mRoomId");

        sb1 = (CheckBox) findViewById(R.id.sb1);

        //独家服务
        open2 = (Button) findViewById(R.id.open2);
        rl_transmission_select_tv2 = (TextView)findViewById(R.id.rl_transmission_select_tv2);

        sb3 = (CheckBox) findViewById(R.id.sb3);
        open4 = (Button) findViewById(R.id.open4);

        sb5 = (CheckBox) findViewById(R.id.sb5);
        open6 = (Button) findViewById(R.id.open6);

        btnInvite = (CheckBox) findViewById(R.id.groupchat_pullPeople_ban_switch);

        // Requested before the listeners are attached; the invite switch's isPressed guard still
        // keeps the later setChecked from triggering updateInvite.
        loadRoomId();
        this.setTitle("群管理");
        this.setLoadDataOnCreate(false);

        open2.setOnClickListener(v->{
            Intent intent1 = new Intent(GroupManageActivity.this, ExclusiveServiceActivity.class);
            intent1.putExtra("roomId",mRoomId);
            startActivity(intent1);
        });

        open4.setOnClickListener(v->{
            Intent intent2 = new Intent(GroupManageActivity.this, MucPageManagerActivity.class);
            intent2.putExtra("roomId", mRoomId);
            startActivity(intent2);
        });

        open6.setOnClickListener(v->{
            Intent intent2 = new Intent(GroupManageActivity.this, Proclamation2Activity.class);
            intent2.putExtra("roomId", mRoomId);
            startActivity(intent2);
        });

        // sb1 is switch type 2 and reads row 1 in loadData; for each switch the row index is its
        // type id minus one.
        sb1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            upData(2,isChecked?1:0);
        });

        // Like the invite switch, these three listeners only react to changes made by the user,
        // not to setChecked in loadData.
        sb3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            upData(1,isChecked?1:0);
        });

        sb5.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            upData(3,isChecked?1:0);
        });

        // only react to changes made by the user, not to setChecked() from loaded data
        btnInvite.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            updateInvite(isChecked?1:0);
        });

        // Independent of loadRoomId: the two requests fill different views, so neither depends on
        // the other's result.
        loadData();

        findViewById(R.id.groupchat_group_uptate_banBtn).setOnClickListener(v -> {
            // 修改群资料
            startActivity(new Intent(GroupManageActivity.this, GroupUpdateActivity.class).putExtra("mRoomId", mRoomId));
        });
        findViewById(R.id.groupchat_group_qr_banBtn).setOnClickListener(v -> {
            // duanhao and gName are still null if this is tapped before loadRoomId's response.
            startActivity(new Intent(GroupManageActivity.this,GroupQRcodeActivity.class).putExtra("duanhao",duanhao).putExtra("gName",gName).putExtra("gId",mRoomId));
        });
    }

    @Override
    protected void initListeners() {
        // 个人信息
        MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
    }

    private void loadData() {
        HttpClient.getInstance().get("groupBase/getMasterSwitch","xx")
                .params("clusterId",mRoomId)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        // An empty body leaves all three switches unchanged. Otherwise rows must
                        // hold at least three entries ordered by type id: row 0 drives sb3, row 1
                        // drives sb1 and row 2 drives sb5, and each is checked when groupTabOn is
                        // "1".
                        if (!StringUtils.isEmpty(t)) {
                            List<MucTitlesSetting> rows = JSONObject.parseArray(t, MucTitlesSetting.class);
                            sb1.setChecked(rows.get(1).getGroupTabOn().equals("1"));
                            sb3.setChecked(rows.get(0).getGroupTabOn().equals("1"));
                            sb5.setChecked(rows.get(2).getGroupTabOn().equals("1"));
                        }
                    }
                });
    }

    /**
     * typeId selects the switch (1 sb3, 2 sb1, 3 sb5), and switchStatus is 1 for checked and 0 for
     * unchecked; e.g. turning sb5 off sends groupTabId 3 with groupTabOn 0.
     */
    private void upData(int typeId, int switchStatus){
        HttpClient.getInstance().get("groupBase/UpMasterSwitch","00")
                .params("clusterId",mRoomId)
                .params("groupTabId",typeId)
                .params("groupTabOn",switchStatus)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        // Only a successful update triggers the group message.
                        send();
                    }
                });;
    }

    private void send(){
        // The fingerprint is generated once on the calling thread and passed to sendMessage along
        // with the body.
        final String fingerPring = Protocal.genFingerPrint();
        // Sending runs off the main thread; onPostExecute takes no action on the returned code.
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params)
            {
                // Builds a type 100 group message body for mRoomId with content "msg", serialises
                // it with Gson and sends it; sendMessage also receives 100 as its last argument.
                return GMessageHelper.sendMessage(GroupManageActivity.this
                        , new Gson().toJson(
                                GMessageHelper.constructGroupChatMsgBodyForSend(GroupManageActivity.this, 100,mRoomId, "msg")),true, fingerPring,100);
            }

            @Override
            protected void onPostExecute(Integer code)
            {
            }
        }.execute();
    }



    private void loadRoomId() {
        HttpClient.getInstance().get("groupBase/getGroupInformation", "ff")
                .params("clusterId", mRoomId)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        // A null parse result stops here, leaving the name text, duanhao, gName
                        // and the invite switch untouched.
                        ShangPingBean shangPingBean = JSONObject.parseObject(t, ShangPingBean.class);
                        if (shangPingBean == null) return;
                        TextView textView = findViewById(R.id.groupchat_groupinfo_groupName_text);
                        textView.setText(shangPingBean.getGroupCornet());

                        duanhao = shangPingBean.getGroupCornet();
                        gName = shangPingBean.getGname();

                        // The invite switch is checked only when the server's invite value is
                        // exactly 1.
                        btnInvite.setChecked(shangPingBean.getInvite() == 1);
                    }
                });
    }

    private void updateInvite(int invite){
        // Sends 1 when the switch is checked and 0 when it is unchecked; only success shows a
        // toast.
        HttpUtil.setInvite(mRoomId, invite, "invite", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                ToastUtils.showShort("修改成功");
            }
        });
    }

    /**
     * Data for this screen arrives through the HttpClient callbacks; this hook returns null, and
     * refreshToView does nothing.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object dataLoaded) {

    }

}
