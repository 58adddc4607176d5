/*
 * Shows a titled screen whose three buttons open the patient list, consultation record and
 * prescription order activities.
 */
package com.galvorio;

import android.content.Intent;
import android.view.View;

import com.weldatia.yuecoolchat.base.BaseRootActivity;

import educontext.R;

public class MyConsultationActivity extends BaseRootActivity implements View.OnClickListener {

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        // Set alongside the layout id so that getCustomeTitleBar() in init() finds the title bar
        // in this layout.
        customeTitleBarResId=R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_my_consultation;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("我的问诊");

        // Each button gets its own lambda, so none of them is routed through onClick below.
        findViewById(com.guoxuerongmei.app.R.id.btn1).setOnClickListener((v) -> startActivity(new Intent(this, MyPatientActivity.class)));
        findViewById(com.guoxuerongmei.app.R.id.btn2).setOnClickListener((v) -> startActivity(new Intent(this, ConsultationRecordActivity.class)));
        findViewById(com.guoxuerongmei.app.R.id.btn3).setOnClickListener((v) -> startActivity(new Intent(this, MyPrescriptionOrderActivity.class)));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
