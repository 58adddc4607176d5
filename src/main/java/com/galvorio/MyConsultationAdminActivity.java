/*
 * Lets a doctor view and edit the prices and durations of text, audio and video consultations.
 * init binds the views, fills the picker lists and calls loadData. loadData fetches the local
 * user's doctor record, keeps its first entry in mBean and writes its prices and durations into
 * the form. Each duration label opens a two-column picker, and a choice updates both the label and
 * a minute count in time1, time2 or time3. The submit button calls upData, which sends the form
 * with mBean's id and closes the screen on success; it does nothing until loadData has set mBean.
 */
package com.galvorio;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.DoctorListBean;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊管理
 */

public class MyConsultationAdminActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener, View.OnClickListener {

    /**
     * Labels showing the chosen duration for text, audio and video consultations; tapping one
     * opens the duration picker.
     */
    private TextView tvTime1, tvTime2, tvTime3;

    /**
     * Price inputs, sent as raw text with no parsing or range checks.
     */
    private EditText etTextPrice, etAudioPrice, etVideoPrice;

    /**
     * Durations in minutes behind tvTime1, tvTime2 and tvTime3; loadData first sets them from the
     * server, the pickers overwrite them and upData sends them.
     */
    private int time1, time2, time3;


    /**
     * First picker column: the strings "1" to "60", so index i holds the number i + 1.
     */
    private List<String> options1Items = new ArrayList<>();
    /**
     * Second picker column: index 0 is minutes and index 1 is hours; the callbacks rely on this
     * order to decide when to multiply by 60.
     */
    private List<String> options2Items = new ArrayList<>();


    /**
     * Doctor record from loadData; it stays null until a non-empty response arrives, and upData
     * sends nothing while it is null.
     */
    private DoctorListBean mBean;
    /**
     * Logged-in user, read in init; its uid keys both requests.
     */
    private RosterElementEntity localUser = null;


    @Override
    public int setInflateId() {
        // Set before the layout id is returned so the base class can locate the title bar; init
        // then uses it for the title text and the status bar offset.
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_my_consultation_admin;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("问诊管理");
        // Makes the status bar translucent with zero alpha and offsets the title view beneath it.
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));

        // Must run before loadData, which reads the uid from localUser.
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();


        tvTime1 = findViewById(com.guoxuerongmei.app.R.id.tvTime1);
        tvTime2 = findViewById(com.guoxuerongmei.app.R.id.tvTime2);
        tvTime3 = findViewById(com.guoxuerongmei.app.R.id.tvTime3);

        etTextPrice = findViewById(com.guoxuerongmei.app.R.id.etTextPrice);
        etAudioPrice = findViewById(com.guoxuerongmei.app.R.id.etAudioPrice);
        etVideoPrice = findViewById(com.guoxuerongmei.app.R.id.etVideoPrice);


        tvTime1.setOnClickListener(this);
        tvTime2.setOnClickListener(this);
        tvTime3.setOnClickListener(this);

        findViewById(com.guoxuerongmei.app.R.id.tvButton).setOnClickListener(this);


        // All three pickers share these two lists, so they are filled once here.
        for (int i = 1; i <= 60; i++) {
            options1Items.add("" + i);
        }
        options2Items.add("分钟");
        options2Items.add("小时");


        // Called last so the views and picker lists exist before the response tries to fill them.
        loadData();

    }


    @Override
    public void onclick(int id, int type) {


    }

    @Override
    public void onClick(View v) {
        // Routes taps from the submit button and the three duration labels; each label tap builds
        // a fresh picker.
        switch (v.getId()) {

            case com.guoxuerongmei.app.R.id.tvButton:
                upData();
                break;

            case com.guoxuerongmei.app.R.id.tvTime1:


                // Example: index 1 in the first column and index 1 in the second shows "2小时" and
                // stores 2 * 60 = 120 minutes in time1, while index 1 and index 0 shows "2分钟" and
                // stores 2.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = options1Items.get(options1)
                                + options2Items.get(options2);

                        tvTime1.setText(tx);


                        if (options2 == 1) {
                            time1 = Integer.parseInt(options1Items.get(options1)) * 60;
                        } else {
                            time1 = Integer.parseInt(options1Items.get(options1));
                        }

                    }
                })

                        .build();
                // The null third list makes a two-column picker, and setNPicker gives the columns
                // independent lists rather than linked ones.
                pvOptions.setNPicker(options1Items, options2Items, null);
                pvOptions.show();

                break;

            case com.guoxuerongmei.app.R.id.tvTime2:

                // Same as the tvTime1 picker, but it writes tvTime2 and time2.
                OptionsPickerView pvOptions1 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = options1Items.get(options1)
                                + options2Items.get(options2);

                        tvTime2.setText(tx);


                        if (options2 == 1) {
                            time2 = Integer.parseInt(options1Items.get(options1)) * 60;
                        } else {
                            time2 = Integer.parseInt(options1Items.get(options1));
                        }

                    }
                })

                        .build();

                pvOptions1.setNPicker(options1Items, options2Items, null);
                pvOptions1.show();

                break;

            case com.guoxuerongmei.app.R.id.tvTime3:

                // Same as the tvTime1 picker, but it writes tvTime3 and time3.
                OptionsPickerView pvOptions2 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = options1Items.get(options1)
                                + options2Items.get(options2);

                        tvTime3.setText(tx);


                        if (options2 == 1) {
                            time3 = Integer.parseInt(options1Items.get(options1)) * 60;
                        } else {
                            time3 = Integer.parseInt(options1Items.get(options1));
                        }

                    }
                })

                        .build();
                pvOptions2.setNPicker(options1Items, options2Items, null);
                pvOptions2.show();

                break;

        }

    }


    /**
     * Sends the whole form rather than only changed fields: the record id, the user uid, the three
     * price strings and the three minute counts.
     */
    private void upData() {
        if (mBean == null) {
            return;
        }
        HttpClient.getInstance().post("doctor/upDoctor", Tag)
                .params("id", mBean.getId())
                .params("userId", localUser.getUser_uid())
                .params("imageText", etTextPrice.getText().toString())
                .params("imageTextTime", time1)
                .params("audio", etAudioPrice.getText().toString())
                .params("audioTime", time2)
                .params("video", etVideoPrice.getText().toString())
                .params("videoTime", time3)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {

                        ToastUtils.showShort("修改成功");

                        // The screen is left only after a successful save.
                        finish();

                    }
                });

    }


    /**
     * Fetches the local user's doctor record. The response is parsed as a JSON array and only its
     * first element is used.
     */
    private void loadData() {
        HttpClient.getInstance().post("doctor/getDoctorInformation", Tag)
                .params("userId", localUser.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        List<DoctorListBean> list = JSONArray.parseArray(data, DoctorListBean.class);
                        // A null or empty list leaves mBean null, so the form stays blank and
                        // upData sends nothing.
                        mBean = (list == null || list.isEmpty()) ? null : list.get(0);

                        if (mBean != null) {

                            etTextPrice.setText(mBean.getImageText());
                            // The labels take the server's display strings, while time1 to time3
                            // take separate numeric fields, so the text and the number come from
                            // different fields of the bean.
                            tvTime1.setText(mBean.getImageTextTime());

                            etAudioPrice.setText(mBean.getAudio());
                            tvTime2.setText(mBean.getAudioTime());
                            etVideoPrice.setText(mBean.getVideo());

                            tvTime3.setText(mBean.getVideoTime());


                            time1 = mBean.getImageTextTimes();
                            time2 = mBean.getAudioTimes();
                            time3 = mBean.getVideoTimes();
                        }


                    }
                });
    }


}
