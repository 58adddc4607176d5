/*
 * Binds the dynamic-display-time picker dialog that PrivateSettingActivity opens. It finds four
 * radio buttons and gives them one shared check listener. On any change, the listener writes the
 * chosen label into the activity's tv_dynamic_time, sends the matching code through
 * setPersonalSettings and closes the dialog. The cancel button only closes the dialog.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;

class DynamicTimeBinder implements CustomDialog.OnBindView {

    RadioButton btn_halfyear;
    RadioButton btn_month;
    RadioButton btn_three;
    RadioButton btn_all;
    final PrivateSettingActivity activity;
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    DynamicTimeBinder(PrivateSettingActivity privateSettingActivity) {
        activity = privateSettingActivity;
    }

    @Override
    public void onBind(CustomDialog customDialog, View v) {
        btn_halfyear = v.findViewById(R.id.btn_halfyear);
        btn_month = v.findViewById(R.id.btn_month);
        btn_three = v.findViewById(R.id.btn_three);
        btn_all = v.findViewById(R.id.btn_all);
        // Codes sent: all is 1, half year is 2, month is 3, three days is 4, the same codes the
        // switch in getPersonalSettings reads. The buttons are tested in this order and the first
        // checked one wins. If none is checked, the label is left as is and code 0 is sent.
        onCheckedChangeListener = (CompoundButton buttonView, boolean isChecked) -> {
            int step = 0;
            if (btn_halfyear.isChecked()){
                activity.tv_dynamic_time.setText(R.string.mine_dyt_halfyear);
                step = 2;
            } else if (btn_month.isChecked()){
                activity.tv_dynamic_time.setText(R.string.mine_dyt_month);
                step = 3;
            } else if (btn_three.isChecked()){
                activity.tv_dynamic_time.setText(R.string.mine_dyt_three);
                step = 4;
            } else if (btn_all.isChecked()){
                activity.tv_dynamic_time.setText(R.string.mine_dyt_all);
                step = 1;
            }
            activity.setPersonalSettings("dynamicDisplayTime", step);
            customDialog.doDismiss();
        };
        btn_halfyear.setOnCheckedChangeListener(onCheckedChangeListener);
        btn_month.setOnCheckedChangeListener(onCheckedChangeListener);
        btn_three.setOnCheckedChangeListener(onCheckedChangeListener);
        btn_all.setOnCheckedChangeListener(onCheckedChangeListener);
        // Cancel closes the dialog without calling setPersonalSettings.
        v.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(this,customDialog));
    }
}
