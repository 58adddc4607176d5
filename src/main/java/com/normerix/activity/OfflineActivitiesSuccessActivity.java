/*
 * Confirmation screen shown after an offline-activity registration. It only sets its layout and
 * the title-bar text. Its list-click and data hooks are left empty, and queryData returns null, so
 * it loads nothing.
 */
package com.normerix.activity;

import android.os.Bundle;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

public class OfflineActivitiesSuccessActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customeTitleBarResId = R.id.title;
        setContentView(com.guoxuerongmei.app.R.layout.activity_offline_activities_success);

        getCustomeTitleBar().setText("报名成功");
    }

    @Override
    public void onclick(int position, int type) {

    }

    @Override
    protected DataFromServer queryData(String... strings) {
        return null;
    }

    @Override
    protected void refreshToView(Object o) {

    }
}
