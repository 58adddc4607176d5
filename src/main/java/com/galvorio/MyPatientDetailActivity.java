/*
 * Form for creating or editing one patient record. When opened with a "bean" JSON extra the fields
 * are filled from it and its id is sent on save; without it id stays null and a new record is
 * submitted. Text fields open bottom menus or a date picker, and two checkboxes act as a single
 * sex choice. The save button checks the required fields in order, then upPatient posts every
 * field to doctor/upPatient and closes the screen on success.
 */
package com.galvorio;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.MyPatientBean;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.Calendar;
import java.util.Date;

public class MyPatientDetailActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener, View.OnClickListener {

    private CheckBox ck1, ck2;
    private TextView tv1, tv2, tv3, tv4;
    private EditText etName, etPhone, etHeight, etWeight;
    private RosterElementEntity userInfo = null;
    private TimePickerView mTimePickerView;
    /**
     * Set by the date picker callback alongside the tv2 text.
     */
    private Date mBirthDate;
    /**
     * String form of the edited patient's id; stays null for a new patient and is sent as the "id"
     * parameter.
     */
    private String id;
    private MyPatientBean mBean;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_my_patient_detail;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("患者档案");
        userInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        // Absent extra gives null, and Gson returns null for it, so mBean being null marks a new
        // patient.
        String detial = getIntent().getStringExtra("bean");
        mBean = new Gson().fromJson(detial, MyPatientBean.class);
        if (mBean != null) {
            // Concatenation turns the id into text, e.g. 42 becomes "42".
            id = mBean.getId() + "";
        }
        tv1 = findViewById(com.guoxuerongmei.app.R.id.tv1);
        tv2 = findViewById(com.guoxuerongmei.app.R.id.tv2);
        tv3 = findViewById(com.guoxuerongmei.app.R.id.tv3);
        tv4 = findViewById(com.guoxuerongmei.app.R.id.tv4);
        ck1 = findViewById(com.guoxuerongmei.app.R.id.ck1);
        ck2 = findViewById(com.guoxuerongmei.app.R.id.ck2);
        etName = findViewById(com.guoxuerongmei.app.R.id.etName);
        etPhone = findViewById(com.guoxuerongmei.app.R.id.etPhone);
        etHeight = findViewById(com.guoxuerongmei.app.R.id.etHeight);
        etWeight = findViewById(com.guoxuerongmei.app.R.id.etWeight);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        // Checking one box clears the other, so at most one is ever checked; both can still be
        // unchecked, which the save check rejects.
        ck1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ck2.setChecked(false);
            }
        });

        ck2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ck1.setChecked(false);
            }
        });
        // Must run before any tv2 tap, since onClick calls show on the picker it builds.
        initBirthDay();
        findViewById(com.guoxuerongmei.app.R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in form order and stop at the first empty field with a toast; height,
                // weight, blood type and marital status are optional.
                if (StringUtils.isEmpty(tv1.getText().toString())){
                    ToastUtils.showShort("请填写与本人的关系");
                    return;
                }
                if (StringUtils.isEmpty(etName.getText().toString())){
                    ToastUtils.showShort("请填写姓名");
                    return;
                }
                if (!ck1.isChecked()&&!ck2.isChecked()){
                    ToastUtils.showShort("请选择性别");
                    return;
                }
                if (StringUtils.isEmpty(tv2.getText().toString())){
                    ToastUtils.showShort("请选择出生日期");
                    return;
                }
                if (StringUtils.isEmpty(etPhone.getText().toString())){
                    ToastUtils.showShort("请填写手机号");
                    return;
                }
                upPatient();
            }
        });
        // Runs after the checkbox listeners are attached, so setting one box here also clears the
        // other through them.
        initView();
    }

    private void initView() {
        if (mBean != null) {
            tv1.setText(mBean.getRelationship());
            etName.setText(mBean.getName());
            // Sex "0" checks ck1 and any other value checks ck2, the same mapping upPatient uses
            // to send it back.
            if (mBean.getSex().equals("0")) {
                ck1.setChecked(true);
                ck2.setChecked(false);
            } else {
                ck1.setChecked(false);
                ck2.setChecked(true);
            }
            // Birthday text is shown as stored; the picker only replaces it when a new date is
            // chosen.
            tv2.setText(mBean.getBirthday());
            etPhone.setText(mBean.getPhone());
            if (!StringUtils.isEmpty(mBean.getHeight())) {
                etHeight.setText(mBean.getHeight());
            }
            if (!StringUtils.isEmpty(mBean.getWeight())) {
                etWeight.setText(mBean.getWeight());
            }
            if (!StringUtils.isEmpty(mBean.getBloodType())) {
                tv3.setText(mBean.getBloodType());
            }
            if (!StringUtils.isEmpty(mBean.getMaritalStatus())) {
                // Stored "0" shows as 未婚 and any other non-empty value as 已婚, the two labels the
                // tv4 menu offers and upPatient maps back to 0 or 1.
                tv4.setText(mBean.getMaritalStatus().equals("0") ? "未婚" : "已婚");
            }
        }
    }

    @Override
    public void onclick(int pos, int posType) {

    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onClick(View v) {
        // Each field opens its own chooser; the chosen label text is written straight into the
        // field and later sent as is.
        switch (v.getId()) {
            case com.guoxuerongmei.app.R.id.tv1:
                BottomMenu.show(this, new String[]{"本人", "亲戚", "朋友"}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        tv1.setText(text);
                    }
                });
                break;
            case com.guoxuerongmei.app.R.id.tv2:
                // The picker is built once in initBirthDay and reused for every tap.
                mTimePickerView.show();
                break;
            case com.guoxuerongmei.app.R.id.tv3:
                BottomMenu.show(this, new String[]{"A型", "B型", "AB型", "O型"}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        tv3.setText(text);
                    }
                });
                break;
            case com.guoxuerongmei.app.R.id.tv4:
                BottomMenu.show(this, new String[]{"已婚", "未婚"}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        tv4.setText(text);
                    }
                });
                break;
        }
    }

    private void initBirthDay() {
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar mEndTime = Calendar.getInstance();
        // Cloning copies the current time, then set overwrites year through second, so only
        // milliseconds carry over; the range is 1 January 1921 to now.
        Calendar mStartTime = (Calendar) mEndTime.clone();
        mStartTime.set(1921, 0, 1, 0, 0, 0);
        // The chosen date is formatted as yyyy-MM-dd, e.g. 3 May 1990 becomes 1990-05-03, and that
        // text is what gets submitted.
        mTimePickerView = new TimePickerBuilder(this, (date, v) -> {
            mBirthDate = date;
            tv2.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setOutSideCancelable(true)
                .setContentTextSize(15)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)
                .setTextColorOut(Color.parseColor("#999999"))
                .setTextColorCenter(Color.parseColor("#000000"))
                .setTitleBgColor(Color.WHITE)
                .isCenterLabel(false)
                .setGravity(Gravity.CENTER)
                .setBgColor(Color.WHITE)
                .setRangDate(mStartTime, mEndTime)
                .setCancelColor(Color.parseColor("#515151"))
                .setSubmitColor(Color.parseColor("#3478F5"))
                .setSubCalSize(14)
                .build();
    }

    /**
     * Sends the form as displayed text; an empty id submits a new patient, otherwise the existing
     * record with that id.
     */
    private void upPatient() {
        // Sex maps ck1 to "0", ck2 to "1", and neither to "0"; marital status maps 已婚 to 1 and
        // anything else, including empty, to 0.
        HttpClient.getInstance().post("doctor/upPatient", Tag)
                .params("id", id)
                .params("userId", userInfo.getUser_uid())
                .params("relationship", tv1.getText().toString())//与本人的关系
                .params("name", etName.getText().toString())//姓名
                .params("sex", ck1.isChecked() ? "0" : ck2.isChecked() ? "1" : "0")//性别
                .params("birthday", tv2.getText().toString())//出生日期
                .params("phone", etPhone.getText().toString())//手机号
                .params("height", etHeight.getText().toString())//身高
                .params("weight", etWeight.getText().toString())//体重
                .params("bloodType", tv3.getText().toString())//血型
                .params("maritalStatus", tv4.getText().toString().equals("已婚") ? 1 : 0)//婚姻状况（0未婚，1已婚）
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtils.showShort("成功");
                        // Finishing returns to MyPatientActivity, whose onResume reloads the list
                        // with the saved record.
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Keeps the base callback's error handling and also shows the server's
                        // message.
                        super.onError(code, msg);
                        ToastUtils.showShort(msg);
                    }
                });
    }

}
