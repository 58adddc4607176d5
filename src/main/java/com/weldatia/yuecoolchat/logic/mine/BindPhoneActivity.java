/*
 * Shows the user's bound phone number and opens ChangePhoneActivity from the change button. The
 * number is fetched with HttpUtil.getUserBase in onResume rather than in init, so it is reloaded
 * every time the screen comes back into view.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseRootActivity implements View.OnClickListener {

    private RosterElementEntity localUserInfo;
    private TextView tv_phone;

    public BindPhoneActivity() {
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_bind_phone;
    }


    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText(getResources().getString(R.string.mine_phone_bind));
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        findViewById(R.id.btn_change).setOnClickListener(this);
        // loadPhone reads this object's uid, so it has to be assigned before the first onResume
        // reaches loadPhone.
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here lets the label pick up a number changed on ChangePhoneActivity when the
        // user returns.
        loadPhone();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                startActivity(new Intent(this,ChangePhoneActivity.class));
                break;

        }
    }

    private void loadPhone() {
        HttpUtil.getUserBase(localUserInfo.getUser_uid(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                UserBase userBase = new Gson().fromJson(s1,UserBase.class);
                // An empty phone explicitly clears the label instead of leaving whatever text it
                // held before.
                if (StringUtils.isEmpty(userBase.getUserPhone())) {
                    tv_phone.setText("");
                } else {
                    tv_phone.setText(userBase.getUserPhone());
                }
            }
        });
    }
}
