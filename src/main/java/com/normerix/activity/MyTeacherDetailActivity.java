/*
 * Collects a lecturer's certification details and passes them on to TeacherAuthenticationActivity
 * as Gson JSON in the "bean" extra. The details are name, sex, birth date, title, category, phone,
 * description and an inquiry-management choice. init wires the views and builds the birth-date
 * picker. It also starts two independent requests: loadSort for the category names and loadData
 * for any saved details. Saved details replace mBean and fill the form, so the submitted bean
 * keeps fields the form does not edit. Pressing next validates each field in form order, copies
 * the form into mBean and starts the next screen.
 */
package com.normerix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.DoctorListBean;
import com.google.gson.Gson;
import com.normerix.bean.InstructorCategory;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

//我的讲师详情
public class MyTeacherDetailActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener,
        View.OnClickListener {
    private TimePickerView mTimePickerView;
    private Date mBirthDate;//出生日期
    private List<InstructorCategory> mLecturer;   //讲师分类
    private DoctorListBean mBean;
    /**
     * Display names for the bottom menu, built from mLecturer in the same order, so a menu index
     * also indexes mLecturer.
     */
    private String[] lecturer;
    private EditText etName;
    private TextView tv2;
    private TextView tv3;
    private CheckBox ck1;
    private CheckBox ck2;
    private EditText etTitle;
    private EditText etPhone;
    private EditText etDesc;
    private RadioButton rb1;
    private RadioButton rb2;
    /**
     * Holds the id of the picked category, not its list position. 0 means nothing was picked from
     * the menu on this screen, and submission then leaves the bean's deptId as it was.
     */
    private int lecturerIndex=0;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_my_teacher_detail;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("认证");
        tv2 = findViewById(com.guoxuerongmei.app.R.id.tv2);
        tv3 = findViewById(com.guoxuerongmei.app.R.id.tv3);
        ck1 = findViewById(com.guoxuerongmei.app.R.id.ck1);
        ck2 = findViewById(com.guoxuerongmei.app.R.id.ck2);
        rb1 = findViewById(com.guoxuerongmei.app.R.id.rb1);
        rb2 = findViewById(com.guoxuerongmei.app.R.id.rb2);
        etName = findViewById(com.guoxuerongmei.app.R.id.etName);
        etTitle = findViewById(com.guoxuerongmei.app.R.id.etTitle);
        etDesc = findViewById(com.guoxuerongmei.app.R.id.etDesc);
        etPhone = findViewById(com.guoxuerongmei.app.R.id.etPhone);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);

        // An empty bean is used until loadData's response, if any, replaces it.
        mBean = new DoctorListBean();
        // The two sex check boxes behave like a radio pair: checking one unchecks the other.
        // Unchecking leaves both clear, which the next-button check rejects.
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
        // Both requests run asynchronously and may finish in either order. The category menu stays
        // shut until loadSort's response has filled lecturer and mLecturer.
        loadSort();
        initBirthDay();
        findViewById(com.guoxuerongmei.app.R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first empty field and show its prompt, in form order: name,
                // sex, birth date, title, category, phone, description.
                if (StringUtils.isEmpty(etName.getText().toString())) {
                    ToastUtils.showShort("请输入姓名");
                    return;
                }
                if (!ck1.isChecked() && !ck2.isChecked()) {
                    ToastUtils.showShort("请选择性别");
                    return;
                }
                // tv2 and tv3 are read as plain text, so values filled in by loadData pass these
                // checks without the picker or menu being opened.
                if (StringUtils.isEmpty(tv2.getText().toString())) {
                    ToastUtils.showShort("请填写出生日期");
                    return;
                }
                if (StringUtils.isEmpty(etTitle.getText().toString())) {
                    ToastUtils.showShort("请输入您的职称");
                    return;
                }
                if (StringUtils.isEmpty(tv3.getText().toString())) {
                    ToastUtils.showShort("请选择讲师分类");
                    return;
                }
                if (StringUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (StringUtils.isEmpty(etDesc.getText().toString())) {
                    ToastUtils.showShort("请输入简介");
                    return;
                }
                mBean.setName(etName.getText().toString());
                // ck1 maps to sex 0 and ck2 to 1, the same mapping loadData uses when it checks
                // the boxes.
                mBean.setSex(ck1.isChecked() ? 0 : 1);
                mBean.setBirthday(tv2.getText().toString());
                mBean.setPositionId(etTitle.getText().toString());
                // Only a category picked from the menu overwrites deptId. Picking one with id 5
                // sets "5", while a form filled from loadData keeps the fetched deptId.
                if (lecturerIndex != 0) {
                    mBean.setDeptId(lecturerIndex+"");
                }
                mBean.setPhone(etPhone.getText().toString());
                mBean.setUserDesc(etDesc.getText().toString());
                // rb1 gives "1", and anything else, including neither being checked, gives "2".
                // The same choice also goes out as the int extra "type" with value 1 or 2.
                mBean.setInquiryManagement(rb1.isChecked()?"1":"2");
                Intent intent = new Intent(MyTeacherDetailActivity.this, TeacherAuthenticationActivity.class);
                intent.putExtra("bean", new Gson().toJson(mBean));
                intent.putExtra("type",rb1.isChecked()?1:2);
                startActivity(intent);
            }
        });
        loadData();
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onclick(int position, int id) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.guoxuerongmei.app.R.id.tv2) {
            mTimePickerView.show();
        } else if (id == com.guoxuerongmei.app.R.id.tv3) {
            // Ignores taps until loadSort has filled both arrays, and also when the filtered
            // category list is empty.
            if (lecturer == null || lecturer.length == 0 || mLecturer == null) {
                return;
            }
            BottomMenu.show(this, lecturer, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    tv3.setText(text);
                    // The menu index maps into mLecturer because lecturer was built from it in the
                    // same order; the value stored is that category's id.
                    lecturerIndex=mLecturer.get(index).getId();
                }
            });
        }
    }

    /**
     * Builds the birth-date picker once. Selectable dates run from 1 January 1920 00:00:00 up to
     * the moment the picker is built.
     */
    private void initBirthDay() {
        Calendar selectedDate = Calendar.getInstance();
        // Cloned so that startDate can be moved back without changing selectedDate, which stays
        // the upper bound of the range.
        Calendar startDate = (Calendar) selectedDate.clone();
        // Calendar months are zero-based, so 0 is January.
        startDate.set(1920, 0, 1, 0, 0, 0);
        mTimePickerView = new TimePickerBuilder(this, (date, v) -> {
            mBirthDate = date;
            // The picked date is shown as yyyy-MM-dd, for example 1985-03-07, and that text is
            // what submission sends as the birthday.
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
                .setRangDate(startDate, selectedDate)
                .setCancelColor(Color.parseColor("#515151"))
                .setSubmitColor(Color.parseColor("#3478F5"))
                .setSubCalSize(14)
                .build();
    }

    private void loadData() {
        HttpClient.getInstance().post("lecturer/lecturerDetails", Tag)
                .params("userId", u.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        // An empty string or the empty JSON array "[]" means there are no saved
                        // details, which leaves the blank form and the empty bean.
                        if (!StringUtils.isEmpty(t) && !t.equals("[]")) {
                            mBean = JSONObject.parseObject(t, DoctorListBean.class);
                            if (mBean != null) {
                                etName.setText(mBean.getName());

                                // Any sex value other than 0 checks ck2.
                                if (mBean.getSex() == 0) {
                                    ck1.setChecked(true);
                                    ck2.setChecked(false);
                                } else {
                                    ck2.setChecked(true);
                                    ck1.setChecked(false);
                                }
                                tv2.setText(mBean.getBirthday());
                                etTitle.setText(mBean.getPositionId());
                                tv3.setText(mBean.getDeptName());
                                etPhone.setText(mBean.getPhone());
                                // A null or empty description is shown as "".
                                etDesc.setText(StringUtils.isEmpty(mBean.getUserDesc())?"":mBean.getUserDesc());
                                // Only the string "1" selects rb1; any other value, including
                                // null, selects rb2.
                                if ("1".equals(mBean.getInquiryManagement())) {
                                    rb1.setChecked(true);
                                } else {
                                    rb2.setChecked(true);
                                }
                                if (mBean.getStatus() == 1) {

                                } else if (mBean.getStatus() != 1) {

                                } else {

                                }
                            }
                        }
                    }
                });
    }

    private void loadSort() {
        HttpClient.getInstance().post("article/instructorCategory", Tag)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        if (!StringUtils.isEmpty(t)) {
                            // The menu indexes into this parsed list, so the "推荐" entry is removed
                            // from it before the names are copied.
                            mLecturer = (JSONArray.parseArray(t, InstructorCategory.class));
                            //移除掉推荐分类
                            for (InstructorCategory i : mLecturer) {
                                if (i.getName().equals("推荐")) {
                                    mLecturer.remove(i);
                                    // Stops right after the first match, so the for-each never
                                    // advances over the list it has just changed; at most one such
                                    // entry is removed.
                                    break;
                                }
                            }
                            lecturer = new String[mLecturer.size()];
                            for (int i = 0; i < mLecturer.size(); i++) {
                                lecturer[i] = mLecturer.get(i).getName();
                            }
                        }
                    }
                });
    }
}
