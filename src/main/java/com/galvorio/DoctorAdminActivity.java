/*
 * Shows the signed-in doctor's consultation settings screen. Three buttons open other screens, and
 * two checkboxes switch the consultation and appointment services on and off on the server. The
 * checkbox state is first read from "doctor/getDoctorInformation". Only after that succeeds does
 * isLoad let a checkbox change send "doctor/upDoctor" with the record id from that response, so
 * the first load never sends an update.
 */
package com.galvorio;

import android.content.Intent;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.GetDoctorBean;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.request.PostRequest;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;

import educontext.R;

import java.util.List;

/**
 * 医生管理
 */
public class DoctorAdminActivity extends BaseRootActivity {

    /**
     * Read once in init; its user uid is sent with both the load and the update requests.
     */
    private RosterElementEntity localUserInfo = null;

    private CheckBox ck1, ck2;
    /**
     * Guards the checkbox listeners: it stays false until loadData has a doctor record and has
     * applied it to both boxes.
     */
    private boolean isLoad;
    /**
     * First doctor record returned by loadData; its id is needed by upData, and it stays null if
     * the response list is empty.
     */
    private GetDoctorBean mBean;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_doctor_admin;
    }

    @Override
    public void init() throws Exception {
        // Reset before loadData so that a toggle made before any record arrives sends nothing.
        isLoad = false;
        getCustomeTitleBar().setText("我的问诊");
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
        StatusBarUtil.setLightMode(this);

        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        getCustomeTitleBar().setLeftBackButtonVisible(true);
        ck1 = findViewById(com.guoxuerongmei.app.R.id.ck1);//是否开通问诊业务
        ck2 = findViewById(com.guoxuerongmei.app.R.id.ck2);//是否开通预约业务
        findViewById(com.guoxuerongmei.app.R.id.btn1).setOnClickListener(view -> {
            startActivity(new Intent(this, MyDoctorDetailActivity.class));
        });
        findViewById(com.guoxuerongmei.app.R.id.btn2).setOnClickListener(view -> {
            startActivity(new Intent(this, DoctorConsultationRecordActivity.class));
        });
        findViewById(com.guoxuerongmei.app.R.id.btn3).setOnClickListener(view -> {
            startActivity(new Intent(this, MyConsultationAdminActivity.class));
        });

        // The listeners are attached after this call, but the response can set the boxes at any
        // time, so isLoad rather than call order keeps those setChecked calls from being posted
        // back.
        loadData();

        ck1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isLoad) {
                // A checked box is sent as "1" and an unchecked one as "0" under the field name of
                // the matching service.
                upData("inquiryManagement", isChecked ? "1" : "0");
            }
        });
        ck2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isLoad) {
                upData("appointmentManagement", isChecked ? "1" : "0");
            }
        });
    }

    /**
     * 获取医生信息
     */
    private void loadData() {
        PostRequest post = HttpClient.getInstance().post("doctor/getDoctorInformation", Tag);
        post.params("userId", localUserInfo.getUser_uid());
        post.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                List<GetDoctorBean> list = JSONArray.parseArray(data, GetDoctorBean.class);
                // Only the first element is used; a null or empty list leaves mBean null, so
                // isLoad never turns true and the checkboxes stay local-only.
                mBean = (list == null || list.isEmpty()) ? null : list.get(0);
                if (mBean != null) {
                    // A null or empty value leaves the box as it is; "0" unchecks it and any other
                    // text, for example "1", checks it.
                    if (!StringUtils.isEmpty(mBean.getAppointmentManagement()))
                        ck2.setChecked(!mBean.getAppointmentManagement().equals("0"));
                    if (!StringUtils.isEmpty(mBean.getInquiryManagement()))
                        ck1.setChecked(!mBean.getInquiryManagement().equals("0"));
                    // Set after both setChecked calls so that their change callbacks see false and
                    // do not trigger upData.
                    isLoad = true;
                }
            }
        });
    }

    /**
     * 修改医生信息
     */
    private void upData(String key, String value) {
        PostRequest post = HttpClient.getInstance().post("doctor/upDoctor", Tag);
        // mBean is non-null here because upData is only reached once isLoad is true, which
        // loadData sets only with a record.
        post.params("id", mBean.getId());
        post.params("userId", localUserInfo.getUser_uid());
        // Only the one field that changed is posted, alongside the record id and user uid.
        post.params(key, value);
        post.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("修改成功");
            }
        });
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
