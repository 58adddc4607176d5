/*
 * Notification settings screen with a single switch for the in-app message tone. The switch starts
 * from the locally stored preference, and tapping its row toggles it. Each change saves the
 * preference, shows a confirming toast and reports the new value to the server under the key
 * "donTDisturb".
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selsatec.android.widget.WidgetUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;

public class SetMsgNoticeActivicty extends BaseRootActivity {
    private CheckBox msgToneChkBox;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_notice_set;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText(getResources().getString(R.string.mine_set_notice));

        msgToneChkBox = (CheckBox) findViewById(R.id.sms_block_info_switch);
        // The initial state is set before the change listener is attached, so opening the screen
        // does not save, toast or send a request.
        msgToneChkBox.setChecked(PreferencesToolkits.isAPPMsgToneOpen(this));

        findViewById(R.id.main_more_settings_recordLoginNameBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling through setChecked fires the listener below, so the row and the box
                // share one update path.
                msgToneChkBox.setChecked(!msgToneChkBox.isChecked());
            }
        });

        msgToneChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PreferencesToolkits.setAPPMsgToneOpen(SetMsgNoticeActivicty.this, true);
                    WidgetUtils.showToast(SetMsgNoticeActivicty.this, $$(R.string.main_more_msg_tone_opend_hint), WidgetUtils.ToastType.OK);
                    // The value sent mirrors the switch: 1 when the tone is turned on, 0 when it
                    // is turned off.
                    setPersonalSettings("donTDisturb", 1);
                } else {
                    PreferencesToolkits.setAPPMsgToneOpen(SetMsgNoticeActivicty.this, false);
                    WidgetUtils.showToast(SetMsgNoticeActivicty.this, $$(R.string.main_more_msg_tone_closed_hint), WidgetUtils.ToastType.OK);
                    setPersonalSettings("donTDisturb", 0);
                }
            }
        });

    }
    /**
     * The empty onSuccess means the server reply is not used. The local preference has already
     * been written before this call.
     */
    private void setPersonalSettings(String settingKey, int settingValue) {
        HttpUtil.setPersonalSettings(u.getUser_uid(),settingKey,settingValue, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String t) {

            }
        });
    }
}
