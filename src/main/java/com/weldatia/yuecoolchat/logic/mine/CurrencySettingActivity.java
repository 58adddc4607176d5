/*
 * A settings screen that sends each of five buttons to another screen or, for the record-clean
 * button, to a confirmation dialog. setInflateId supplies the layout and the title bar id, and
 * init sets the title and routes all five buttons to onClick. onClick dispatches on the view id.
 * The clean action wipes local alarms, messages and group messages through the app-wide IM client
 * manager.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;

public class CurrencySettingActivity extends BaseRootActivity implements View.OnClickListener {

    private TextView tv_language;
    private TextView tv_typeface;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_currency_setting;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText(getResources().getString(R.string.mine_set_currency));
        tv_language = findViewById(R.id.tv_language);
        tv_typeface = findViewById(R.id.tv_typeface);
        // All five buttons share the single onClick below, which picks the action by view id, so
        // any new button must be added both here and to the switch.
        findViewById(R.id.btn_language).setOnClickListener(this::onClick);
        findViewById(R.id.btn_typeface).setOnClickListener(this::onClick);
        findViewById(R.id.btn_background).setOnClickListener(this::onClick);
        findViewById(R.id.btn_record_transfer).setOnClickListener(this::onClick);
        findViewById(R.id.btn_record_clean).setOnClickListener(this::onClick);
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_language:
                startActivity(new Intent(this, LanguageSettingActivity.class));
                break;
            case R.id.btn_typeface:
                startActivity(new Intent(this, TypeFaceSettingActivity.class));
                break;
            case R.id.btn_background:
                startActivity(new Intent(this, ChatBackgroundSettingActivity.class));
                break;
            case R.id.btn_record_transfer:
                startActivity(new Intent(this, RecordTransferActivity.class));
                break;
            case R.id.btn_record_clean:
                // The dialog_blacklist layout is reused for this confirmation. onBind receives the
                // inflated dialog view and fills its four text views, so the ids looked up below
                // must exist in that layout.
                CustomDialog.show(this, R.layout.dialog_blacklist, new CustomDialog.OnBindView() {
                    TextView dialogTitle;
                    TextView dialogContent;
                    TextView dialogCancel;
                    TextView dialogSure = null;

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        dialogTitle = v.findViewById(R.id.dialogTitle);
                        dialogContent = v.findViewById(R.id.dialogContent);
                        dialogCancel = v.findViewById(R.id.dialogCancel);
                        dialogSure = v.findViewById(R.id.dialogSure);
                        // Cancel only closes the dialog and leaves all records in place.
                        dialogCancel.setOnClickListener(v1 -> dialog.doDismiss());
                        dialogSure.setOnClickListener(v12 -> {
                            // The confirm path clears alarms, then one-to-one messages, then group
                            // messages, each through the provider held by the shared IM client
                            // manager. It then shows a toast and closes the dialog.
                            MyApplication.getInstance(CurrencySettingActivity.this).getIMClientManager().getAlarmsProvider().removeAllAlarm(CurrencySettingActivity.this);
                            MyApplication.getInstance(CurrencySettingActivity.this).getIMClientManager().getMessagesProvider().removeAllMessage(CurrencySettingActivity.this);
                            MyApplication.getInstance(CurrencySettingActivity.this).getIMClientManager().getGroupsProvider().removeAllMessage(CurrencySettingActivity.this);
                            ToastUtils.showShort("清除成功");
                            dialog.doDismiss();
                        });
                        // The title and body are set in code after binding, so they replace
                        // whatever text the layout itself holds.
                        dialogTitle.setText("友情提醒");
                        dialogContent.setText("将清空所有个人和群的聊天记录");
                    }
                });
                break;
            default:
                break;
        }
    }

}
