/*
 * Collects a doctor's certification details and passes them as JSON to
 * DoctorAuthenticationActivity: name, sex, birth date, hospital, title, department, city, phone,
 * introduction and specialities. init binds the views, makes the two sex checkboxes mutually
 * exclusive, builds the birth date picker, sets up validation on the next button and calls
 * loadData. loadData prefills the form from an existing doctor record and opens the authentication
 * screen at once when the record's status is 1 or 3. Departments and cities are chosen in separate
 * screens, and onActivityResult keeps deptId and cityId in step with the labels tv4 and tv5.
 */
package com.galvorio;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.DeptBean;
import com.galvorio.bean.DoctorListBean;
import com.galvorio.bean.SelectCityBean;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.Calendar;
import java.util.Date;

public class MyDoctorDetailActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener, View.OnClickListener {
    private EditText etName, etHospital, etDesc, etBeGoodAt, etPhone;
    /**
     * tv2 holds the birth date, tv3 the title, tv4 the departments and tv5 the city; onClick opens
     * a separate chooser for each.
     */
    private TextView tv2, tv3, tv4, tv5;

    /**
     * Sex choice: when saving, ck1 maps to 0 and ck2 to 1.
     */
    private CheckBox ck1, ck2;
    //日期
    private TimePickerView mTimePickerView;
    /**
     * Last date confirmed in the birth date picker.
     */
    private Date mBirthDate;

    /**
     * Starts as an empty bean in init and is replaced by the server record if loadData finds one;
     * the next button writes the form into whichever instance is current.
     */
    private DoctorListBean mBean;
    /**
     * Comma-separated department ids, kept parallel to the comma-separated names shown in tv4.
     */
    private String deptId;

    /**
     * Area code of the chosen city, set by onActivityResult or taken from the loaded record.
     */
    private String cityId;


    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_my_doctor_detail;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("医师认证");


        tv2 = findViewById(com.guoxuerongmei.app.R.id.tv2);
        tv3 = findViewById(com.guoxuerongmei.app.R.id.tv3);
        tv4 = findViewById(com.guoxuerongmei.app.R.id.tv4);
        tv5 = findViewById(com.guoxuerongmei.app.R.id.tv5);

        ck1 = findViewById(com.guoxuerongmei.app.R.id.ck1);
        ck2 = findViewById(com.guoxuerongmei.app.R.id.ck2);

        etName = findViewById(com.guoxuerongmei.app.R.id.etName);
        etHospital = findViewById(com.guoxuerongmei.app.R.id.etHospital);
        etDesc = findViewById(com.guoxuerongmei.app.R.id.etDesc);
        etBeGoodAt = findViewById(com.guoxuerongmei.app.R.id.etBeGoodAt);
        etPhone = findViewById(com.guoxuerongmei.app.R.id.etPhone);

        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);

        mBean = new DoctorListBean();

        // Checking one box unchecks the other, but unchecking does nothing, so both can end up
        // empty, which the next button rejects.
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

        initBirthDay();

        findViewById(com.guoxuerongmei.app.R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in screen order and the first empty one stops the flow with a
                // toast; only when all pass is mBean filled and forwarded.
                if (StringUtils.isEmpty(etName.getText().toString())) {
                    ToastUtils.showShort("请输入姓名");
                    return;
                }

                if (!ck1.isChecked() && !ck2.isChecked()) {
                    ToastUtils.showShort("请选择性别");
                    return;
                }


                if (StringUtils.isEmpty(tv2.getText().toString())) {
                    ToastUtils.showShort("请填写出生日期");
                    return;
                }

                if (StringUtils.isEmpty(etHospital.getText().toString())) {
                    ToastUtils.showShort("请输入就职医院");
                    return;
                }

                if (StringUtils.isEmpty(tv3.getText().toString())) {
                    ToastUtils.showShort("请输入职称");
                    return;
                }

                if (StringUtils.isEmpty(tv4.getText().toString())) {
                    ToastUtils.showShort("请选择科室");
                    return;
                }


                if (StringUtils.isEmpty(tv5.getText().toString())) {
                    ToastUtils.showShort("请选择城市");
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


                if (StringUtils.isEmpty(etBeGoodAt.getText().toString())) {
                    ToastUtils.showShort("请输入擅长介绍");
                    return;
                }

                mBean.setName(etName.getText().toString());

                // ck1 checked gives 0 and anything else gives 1; the check above ensures one box
                // is checked.
                mBean.setSex(!ck1.isChecked() ? 1 : 0);

                mBean.setBirthday(tv2.getText().toString());

                mBean.setHospitalLevel(etHospital.getText().toString());

                mBean.setPositionId(tv3.getText().toString());

                mBean.setPhone(etPhone.getText().toString());

                mBean.setUserDesc(etDesc.getText().toString());

                mBean.setBeGoodAt(etBeGoodAt.getText().toString());

                mBean.setDeptName(tv4.getText().toString());
                //城市id
                mBean.setCityId(cityId);
                //科室id
                mBean.setDeptId(deptId);


                // The bean travels as a Gson JSON string under the "bean" extra, and this screen
                // stays on the back stack.
                startActivity(new Intent(MyDoctorDetailActivity.this, DoctorAuthenticationActivity.class).putExtra("bean", new Gson().toJson(mBean)));

            }
        });


        loadData();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case com.guoxuerongmei.app.R.id.tv2:
                // The picker is built once in initBirthDay and reused on every tap.
                mTimePickerView.show();
                break;

            case com.guoxuerongmei.app.R.id.tv3:

                // The chosen text is stored as shown and later saved as positionId; the second
                // option begins with a space, which is kept.
                BottomMenu.show(this, new String[]{"主治医师", " 副主任医师", "主任医师"}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        tv3.setText(text);
                    }

                });
                break;
            case com.guoxuerongmei.app.R.id.tv4:
                // Request codes 1022 and 1023 tell onActivityResult which kind of result has
                // arrived.
                startActivityForResult(new Intent(this, SelectDeptActivity.class), 1022);
                break;
            case com.guoxuerongmei.app.R.id.tv5:
                startActivityForResult(new Intent(this, SelectCityActivity.class), 1023);
                break;
        }

    }


    /**
     * Builds the birth date picker once, limited to the range from 1 January 1920 to the current
     * moment.
     */
    private void initBirthDay() {

        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = (Calendar) selectedDate.clone();
        // Calendar months are zero-based, so 0 is January; the clone leaves selectedDate at the
        // current time as the upper bound.
        startDate.set(1920, 0, 1, 0, 0, 0);
        //时间选择器
        mTimePickerView = new TimePickerBuilder(this, (mBirthDate, v) -> {

            // The lambda parameter shadows the field, hence the this. prefix; the label then shows
            // the date as yyyy-MM-dd, for example 1985-03-07.
            this.mBirthDate = mBirthDate;

            tv2.setText(TimeUtils.date2String(mBirthDate, "yyyy-MM-dd"));

        })
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setContentTextSize(15)
                .setItemVisibleCount(7)//设置选择器上下项显示的个数
                .setLineSpacingMultiplier(2.5f)
                .setTextColorOut(Color.parseColor("#999999"))
                .setTextColorCenter(Color.parseColor("#000000"))//滚轮文字的颜色
                .setTitleBgColor(Color.WHITE)//标题的背景颜色
                .isCenterLabel(false)
                .setGravity(Gravity.CENTER)
                .setBgColor(Color.WHITE)
                .setRangDate(startDate, selectedDate)//起始终止年月日设定
                .setCancelColor(Color.parseColor("#515151"))//取消按钮的字体颜色
                .setSubmitColor(Color.parseColor("#3478F5"))//确定按钮的字体颜色
                .setSubCalSize(14)
                .build();


    }


    @Override
    public void onclick(int id, int type) {


    }


    private void loadData() {

        // Fetches any existing doctor record for the user; the response is a JSON array and only
        // its first element is used.
        HttpClient.getInstance().post("doctor/getDoctorInformation", Tag)
                .params("userId", u.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {

                        // An empty string or the literal "[]" means there is no record, which
                        // leaves the blank bean from init in place.
                        if (!StringUtils.isEmpty(data) && !data.equals("[]")) {

                            mBean = JSONArray.parseArray(data, DoctorListBean.class).get(0);

                            if (mBean != null) {

                                etName.setText(mBean.getName());

                                // Sex 0 checks ck1 and any other value checks ck2, matching the
                                // mapping used when saving.
                                if (mBean.getSex() == 0) {
                                    ck1.setChecked(true);
                                    ck2.setChecked(false);
                                } else {
                                    ck2.setChecked(true);
                                    ck1.setChecked(false);
                                }

                                tv2.setText(mBean.getBirthday());

                                etHospital.setText(mBean.getHospital());

                                tv3.setText(mBean.getPositionId());

                                etPhone.setText(mBean.getPhone());

                                etDesc.setText(mBean.getUserDesc());

                                etBeGoodAt.setText(mBean.getBeGoodAt());

                                tv4.setText(mBean.getDeptName());

                                tv5.setText(mBean.getCityName());

                                // Restoring the ids keeps them matched with the names just shown,
                                // so a later department choice appends to the loaded list.
                                deptId = mBean.getDeptId();

                                cityId = mBean.getCityId();

                                // Statuses 1 and 3 jump straight to the authentication screen with
                                // the loaded record; any other status leaves the user on this
                                // form.
                                if (mBean.getStatus() == 1 || mBean.getStatus() == 3) {

                                    startActivity(new Intent(MyDoctorDetailActivity.this, DoctorAuthenticationActivity.class).putExtra("bean", new Gson().toJson(mBean)));

                                }

                            }

                        }


                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A chooser that returns no intent changes nothing.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {

            String beanJson;
            switch (requestCode) {
                case 1022:
                    beanJson = data.getStringExtra("bean");
                    DeptBean deptBean = new Gson().fromJson(beanJson, DeptBean.class);

                    // Departments accumulate: the first choice replaces the empty label and each
                    // later one appends a comma and the new name and id. For example, ids 5 then 9
                    // give a deptId of "5,9". Choosing the same department twice appends it twice.
                    if (StringUtils.isEmpty(tv4.getText().toString())) {

                        tv4.setText(deptBean.getDeptName());
                        deptId = deptBean.getDeptId() + "";

                    } else {
                        tv4.setText(tv4.getText().toString() + "," + deptBean.getDeptName());
                        deptId = deptId + "," + deptBean.getDeptId();
                    }

                    break;
                case 1023:
                    beanJson = data.getStringExtra("bean");
                    SelectCityBean selectCityBean = new Gson().fromJson(beanJson, SelectCityBean.class);

                    // City is a single choice: each result replaces both the label and cityId,
                    // which takes the area code.
                    tv5.setText(selectCityBean.getName());
                    cityId = selectCityBean.getAreaCode();

                    break;
            }

        }

    }


}
