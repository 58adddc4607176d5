/*
 * Privacy settings screen. init binds seven check boxes and the dynamic-time label, then requests
 * the current values from the server. Each box gets a listener that posts its own field name with
 * 1 or 0 through setPersonalSettings. The set flag is false while getPersonalSettings fills the
 * boxes, so those setChecked calls are not posted back. onClick handles four rows: the
 * dynamic-time row opens DynamicTimeBinder's dialog, and the remaining three open other screens.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.bean.PersonalSettingsBean;

/**
 *  隐私设置
 */
public class PrivateSettingActivity extends BaseRootActivity implements View.OnClickListener {
    /**
     * Gate read by every check listener: a change is posted only while it is true.
     */
    private boolean set = true;
    private CheckBox search_phone_switch;
    private CheckBox search_account_switch;
    private CheckBox search_id_switch;
    private CheckBox temp_session_switch;
    private CheckBox my_qr_switch;
    private CheckBox group_chat_switch;
    private CheckBox business_card_switch;
    /**
     * Package-private so DynamicTimeBinder can write the chosen label into it.
     */
    TextView tv_dynamic_time;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_private_setting;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText(getResources().getString(R.string.mine_set_privacy));
        search_phone_switch = findViewById(R.id.search_phone_switch);
        search_account_switch = findViewById(R.id.search_account_switch);
        search_id_switch = findViewById(R.id.search_id_switch);
        my_qr_switch = findViewById(R.id.my_qr_switch);
        group_chat_switch = findViewById(R.id.group_chat_switch);
        business_card_switch = findViewById(R.id.business_card_switch);
        temp_session_switch = findViewById(R.id.temp_session_switch);

        tv_dynamic_time = findViewById(R.id.tv_dynamic_time);

        findViewById(R.id.btn_search_phone).setOnClickListener(this);
        findViewById(R.id.btn_search_account).setOnClickListener(this);
        findViewById(R.id.btn_my_qr).setOnClickListener(this);
        findViewById(R.id.btn_group_chat).setOnClickListener(this);
        findViewById(R.id.btn_business_card).setOnClickListener(this);
        findViewById(R.id.btn_temp_session).setOnClickListener(this);
        findViewById(R.id.btn_dynamic_time).setOnClickListener(this);
        findViewById(R.id.btn_not_ta_see).setOnClickListener(this);
        findViewById(R.id.btn_not_see_ta).setOnClickListener(this);
        findViewById(R.id.btn_black_list).setOnClickListener(this);

        // The request starts before the listeners are attached. Whenever the response arrives, set
        // is false while the boxes are filled, so loaded values are not posted back.
        getPersonalSettings();
        // Each listener maps one box to one server field. For example, checking this box posts
        // isSearchPhone with 1, and unchecking it posts 0.
        search_phone_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (set){
                setPersonalSettings("isSearchPhone", isChecked ? 1 : 0);
            }
        });
        search_account_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (set){
                setPersonalSettings("isSearchUsername", isChecked ? 1 : 0);
            }
        });
        search_id_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (set){
                setPersonalSettings("isSearchId", isChecked ? 1 : 0);
            }
        });
        my_qr_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (set){
                setPersonalSettings("scanCode", isChecked ? 1 : 0);
            }
        });
        group_chat_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (set){
                setPersonalSettings("groupChat", isChecked ? 1 : 0);
            }
        });
        business_card_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (set){
                setPersonalSettings("businessCard", isChecked ? 1 : 0);
            }
        });
        temp_session_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (set){
                setPersonalSettings("temporarySession", isChecked ? 1 : 0);
            }
        });
    }

    private void setDyanmicTime() {
        // The dialog is full width (-1 is MATCH_PARENT) and wraps its content in height (-2 is
        // WRAP_CONTENT); DynamicTimeBinder wires its buttons when it binds.
        CustomDialog.show(this,R.layout.dialog_dynamic_time,new DynamicTimeBinder(this)).setCustomLayoutParams(new RelativeLayout.LayoutParams(-1,-2));
    }

    /**
     * The not_ta_see row passes 2 and the not_see_ta row passes 1 as the seeType extra.
     */
    private void forwardDynamicSee(int seeType) {
        Intent intent = new Intent(this, DynamicSeeActivity.class);
        intent.putExtra("seeType",seeType);
        startActivity(intent);
    }

    /**
     * Only these four rows have cases; the other registered rows fall through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dynamic_time:
                setDyanmicTime();
                break;
            case R.id.btn_not_ta_see:
                forwardDynamicSee(2);
                break;
            case R.id.btn_not_see_ta:
                forwardDynamicSee(1);
                break;
            case R.id.btn_black_list:
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            default:
                break;
        }
    }

    private void getPersonalSettings() {
        HttpUtil.getPersonalSettings(u.getUser_uid(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // Cleared before any setChecked below and restored after the label is set, so
                // these programmatic changes skip the network call.
                set = false;
                PersonalSettingsBean bean = JSONObject.parseObject(data, PersonalSettingsBean.class);
                search_phone_switch.setChecked(bean.getIsSearchPhone() == 1);
                search_account_switch.setChecked(bean.getIsSearchUsername() == 1);
                search_id_switch.setChecked(bean.getIsSearchId() == 1);
                my_qr_switch.setChecked(bean.getScanCode() == 1);
                group_chat_switch.setChecked(bean.getGroupChat() == 1);
                business_card_switch.setChecked(bean.getBusinessCard() == 1);
                temp_session_switch.setChecked(bean.getTemporarySession() == 1);

                String str = "";
                // Maps codes 1 to 4 to labels, the same codes DynamicTimeBinder sends. Any other
                // code sets the label to an empty string.
                switch (bean.getDynamicDisplayTime()){
                    case 1:
                        str = "全部";
                        break;
                    case 2:
                        str = "最近半年";
                        break;
                    case 3:
                        str = "最近一个月";
                        break;
                    case 4:
                        str = "最近三天";
                        break;
                }
                tv_dynamic_time.setText(str);
                set = true;
            }
        });
    }

    /**
     * Package-private and final so DynamicTimeBinder can call it. It sends one named field with
     * its int value and shows a toast only on success.
     */
    final void setPersonalSettings(String name, int status){
        HttpUtil.setPersonalSettings(u.getUser_uid(), name, status, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                ToastUtils.showShort("设置成功");
            }
        });
    }
}
