/*
 * Shows the account details of a just-registered user, taken from the launching intent, and hands
 * the login name and password back to the caller when the user taps the go button. If the
 * registration carried a referrer number, a reward request is posted while the views are set up. A
 * nested task, started only after a user-id lookup returns, submits a request to add that user to
 * a group on a background thread and reports the outcome with a toast.
 */
package com.weldatia.yuecoolchat.logic.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.bean.UserRegister;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.util.ArrayList;

public class RegisterSuccessActivity extends ActivityRoot {
    private UserRegister u;
    private UserBase mBean;
    private TextView uidTextView;
    private TextView mailTextView;
    private String uid;
    private Button goButton;
    private LinearLayout ll_account, ll_phone;
    private ImageView btnCancel = null;
    private LinearLayout ll_cornet;
    private TextView register_sucess_cornet_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_success);
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));

        // Parsed registration data; initViews checks it for null before filling any view from it.
        u = IntentFactory.parseRegisterSuccessIntent(this.getIntent());

        initViews();
        bindListener();
    }

    private void initViews() {
        uidTextView = (TextView) findViewById(R.id.register_sucess_uid_text);
        mailTextView = findViewById(R.id.register_sucess_email_text);
        ll_account = findViewById(R.id.ll_account);
        ll_phone = findViewById(R.id.ll_phone);
        btnCancel = (ImageView) findViewById(R.id.back);
        ll_cornet = findViewById(R.id.ll_cornet);
        register_sucess_cornet_text = findViewById(R.id.register_sucess_cornet_text);

        // With no phone, the mail is shown as the id and the phone row is hidden; otherwise the
        // mail goes in the id field and the phone in the second text view. Either way uid ends up
        // holding the mail.
        if (u != null) {
            if (StringUtils.isEmpty(u.getUser_phone())) {
                uidTextView.setText(u.getUser_mail());
                uid = u.getUser_mail();
                ll_phone.setVisibility(View.GONE);
            } else {
                uidTextView.setText(u.getUser_mail());
                mailTextView.setText(u.getUser_phone());
                uid = u.getUser_mail();
            }
            // Only a non-empty cornet value makes its row visible and fills its text.
            if (!StringUtils.isEmpty(u.getUserCornet())) {
                ll_cornet.setVisibility(View.VISIBLE);
                register_sucess_cornet_text.setText(u.getUserCornet());
            }
        }

        goButton = (Button) findViewById(R.id.register_success_go_btn);

        btnCancel.setOnClickListener(view -> RegisterSuccessActivity.this.finish());

        // Must stay after uid is assigned above, because registrationRewards posts uid as the user
        // name; calling it earlier would send null.
        if (u != null && !StringUtils.isEmpty(u.getReCommunicationNumber()))
            registrationRewards(u.getReCommunicationNumber());
    }

    private void bindListener() {
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName;
                // The phone takes precedence as the login name: with both a mail and a phone set,
                // the phone is used; an empty phone falls back to the mail.
                if (StringUtils.isEmpty(u.getUser_phone())){
                    userName = u.getUser_mail();
                } else {
                    userName = u.getUser_phone();
                }
                // The result intent carries the chosen name and the stored password back to the
                // activity that started this one for a result.
                setResult(RESULT_OK, IntentFactory.createLoginIntent(RegisterSuccessActivity.this, userName, u.getUser_psw()));
                finish();
            }
        });
    }

    /**
     * 根据用户名获取用户id
     */
    private void loadData() {
        // Looks the user up by mail; on success the parsed UserBase is stored in mBean before the
        // group task starts, since doInBackground reads mBean.
        HttpClient.getInstance().get("user/getUserIdByUserName", "re")
                .params("userName", u.getUser_mail())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        mBean = JSONObject.parseObject(data, UserBase.class);
                        new OperationsAsyncTask().execute();
                    }
                });
    }

    /**
     * 注册成功后的推荐奖励
     */
    private void registrationRewards(String reCommunicationNumber) {
        // The success callback is empty, so the outcome of the reward post is not shown to the
        // user.
        HttpClient.getInstance().post("user/registrationRewards", "res")
                .params("userName", uid)
                .params("reCommunicationNumber", reCommunicationNumber)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {

                    }
                });
    }

    /**
     * Background task that builds a one-row member list from mBean and submits it; the base class
     * is given a submitting message to show while it runs.
     */
    public class OperationsAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
        // 本次请求对应的逻辑参数
        private int sysActionConst = 0;
        private Object[] params = null;// 业务方法传递进来的参数
        private RosterElementEntity localUser = null;

        public OperationsAsyncTask() {
            super(RegisterSuccessActivity.this, RegisterSuccessActivity.this.$$(R.string.general_submitting));
            localUser = MyApplication.getInstance(RegisterSuccessActivity.this).getIMClientManager().getLocalUserInfo();
        }

        @Override
        protected DataFromServer doInBackground(Object... paramsObj) {
            // 用户列表数据
            ArrayList<ArrayList<String>> list = new ArrayList<>();

            // Each row holds, in order, a fixed id, the new user's uid and the new user's
            // nickname; the list passed on wraps exactly this one row.
            ArrayList<String> newMember = new ArrayList<String>();
            newMember.add("0000000272");
            newMember.add(mBean.getUserUid());
            newMember.add(mBean.getNickname());
            list.add(newMember);

            return HttpRestHelper.submitInviteToGroupToServer("400071","群主","0000000272", list);
        }

        @Override
        protected void onPostExecuteImpl(Object dataFromServer) {
            // A result of "1" counts as success; any other string shows the general failure toast.
            String resultCode = (String) dataFromServer;
            if ("1".equals(resultCode)) {
                Toast.makeText(RegisterSuccessActivity.this, $$(R.string.user_info_update_success), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(RegisterSuccessActivity.this, $$(R.string.general_faild), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
