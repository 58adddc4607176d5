/*
 * Collects a prescription upload (a condition description, one prescription photo, a supplement
 * text and a delivery address) and sends it to the server in two requests. The photo and the
 * address are picked in other screens whose results come back through onActivityResult, which
 * stores the local photo path in imgUrl and the chosen address id in addressId. The submit button
 * checks the address, description, photo and supplement in that order and only then calls upData.
 * upData uploads the file, and after a successful upload commitData posts the form with the
 * returned image URL and closes the screen.
 */
package com.galvorio;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.AddressListBean;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.WaitDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.utils.Util;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.dynamic.bean.FileBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.LogUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.zhihu.matisse.Matisse;

import educontext.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrescriptionActivity extends BaseDataLoadActivity implements View.OnClickListener {
    
    
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private ImageView addImg;
    private EditText et1;
    /**
     * Local path of the picked photo, set only by the picker result; upData uploads this file.
     */
    private String imgUrl;
    private EditText et2;
    /**
     * The current signed-in user is read once in init, and its uid is sent as userId in
     * commitData.
     */
    private RosterElementEntity localUser = null;
    private TextView tvAddress;
    private TextView tvNameAndPhone;
    private TextView addressAdd;
    private ImageView ivType;
    private RelativeLayout rlAddAddress;
    private RelativeLayout rlAddress;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_prescription;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("上传处方");
        tv1 = findViewById(com.guoxuerongmei.app.R.id.tv1);
        tv2 = findViewById(com.guoxuerongmei.app.R.id.tv2);
        tv3 = findViewById(com.guoxuerongmei.app.R.id.tv3);
        addImg = findViewById(com.guoxuerongmei.app.R.id.addImg);
        et1 = findViewById(com.guoxuerongmei.app.R.id.et1);
        et2 = findViewById(com.guoxuerongmei.app.R.id.et2);
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        tvAddress = findViewById(com.guoxuerongmei.app.R.id.tvAddress);
        tvNameAndPhone = findViewById(com.guoxuerongmei.app.R.id.tvNameAndPhone);
        addressAdd = findViewById(com.guoxuerongmei.app.R.id.addressAdd);
        ivType = findViewById(com.guoxuerongmei.app.R.id.ivType);
        rlAddAddress = findViewById(com.guoxuerongmei.app.R.id.rlAddAddress);
        rlAddress = findViewById(com.guoxuerongmei.app.R.id.rlAddress);
        // Runs after tv1 to tv3 are found, since it rewrites their current text with coloured
        // ranges.
        setSpan();
        addImg.setOnClickListener(click -> {
            // The selection comes back to onActivityResult under request code 4099.
            chooseImages(1, true, false, true);
        });
        findViewById(com.guoxuerongmei.app.R.id.tvAdd).setOnClickListener(click -> {
            // addressId stays -1 until an address result arrives, so this check blocks submission
            // before any address is chosen. After it, only the first failing field gets a toast.
            if (addressId == -1) {
                ToastUtils.showShort("请选择收获地址");
                return;
            }
            if (StringUtils.isEmpty(et1.getText().toString())) {
                ToastUtils.showShort("病情描述不能为空");
            } else if (StringUtils.isEmpty(imgUrl)) {
                ToastUtils.showShort("请上传处方照片");
            } else if (StringUtils.isEmpty(et2.getText().toString())) {
                ToastUtils.showShort("病情补充不能为空");
            } else {
                upData();
            }
        });
        rlAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrescriptionActivity.this, ConsultationAddressActivity.class);
                // Request code 1024 routes the chosen address back to the matching case in
                // onActivityResult.
                startActivityForResult(intent, 1024);
            }
        });
    }

    /**
     * Server URL of the uploaded photo; null means the latest upload has not produced one.
     */
    private String upImgUrl;

    /**
     * Step one of two. commitData runs from onFinish, not onSuccess, and only when the upload
     * returned a URL. upImgUrl is cleared before each upload, so a failed upload posts nothing.
     */
    private void upData() {
        if (!StringUtils.isEmpty(imgUrl)) {
            List<File> list = new ArrayList<>();
            list.add(new File(imgUrl));
            upImgUrl = null;
            HttpUtil.postFile(list, Tag, new HttpCallback(this, true) {
                @Override
                public void onSuccess(int code, String msg, String body) {
                    LogUtil.e("===postfile===" + body);
                    if (isSuccessCode(code)) {
                        // The response body is a JSON array of FileBean, and only the first
                        // entry's URL is kept, matching the single file sent.
                        List<FileBean> list = JSON.parseArray(body, FileBean.class);
                        StringBuilder b = new StringBuilder();
                        upImgUrl = list.get(0).getImgUrl();
                        LogUtil.e("postfile==picUrl=" + upImgUrl);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (upImgUrl != null) {
                        commitData();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    // An upload error shows a toast and closes the wait dialog; commitData is not
                    // reached because upImgUrl stays null.
                    ToastUtils.showShort("发布失败");
                    WaitDialog.dismiss();
                }
            });
        }
    }

    /**
     * -1 marks that no address has been chosen; it is replaced by the id of the address returned
     * under request code 1024.
     */
    private int addressId = -1;

    /**
     * Sends both texts, the uploaded image URL, the user uid and the address id in one request. On
     * success it shows a toast and closes the screen; on error it only shows a toast, so the form
     * stays filled for another attempt.
     */
    private void commitData() {
        HttpClient.getInstance().post("doctor/andPrescription", Tag)
                .params("desc", et1.getText().toString())
                .params("imagaUrl", upImgUrl)
                .params("supplement", et2.getText().toString())
                .params("userId", localUser.getUser_uid())
                .params("addressId", addressId)
                .execute(new HttpCallback(this, true) {
                    @Override
                    public void onSuccess(int code, String msg, String body) {
                        ToastUtils.showShort("上传成功");
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showShort("服务器异常");
                    }
                });
    }

    private void setSpan() {
        // One span instance is attached to all three texts below, colouring them with the ff0000
        // colour resource.
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(com.guoxuerongmei.app.R.color.ff0000));

        SpannableStringBuilder builder1 = new SpannableStringBuilder(tv1.getText().toString());
        // Offsets are end-exclusive, so 0 to 3 colours characters at indexes 0, 1 and 2.
        builder1.setSpan(mForegroundColorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv1.setText(builder1);

        SpannableStringBuilder builder2 = new SpannableStringBuilder(tv2.getText().toString());
        // tv2 and tv3 must hold at least 13 and 17 characters, because
        // SpannableStringBuilder.setSpan throws for a range past the end of the text.
        builder2.setSpan(mForegroundColorSpan, 6, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv2.setText(builder2);

        SpannableStringBuilder builder3 = new SpannableStringBuilder(tv3.getText().toString());
        builder3.setSpan(mForegroundColorSpan, 1, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv3.setText(builder3);
    }


    @Override
    protected DataFromServer queryData(String... strings) {
        return null;
    }

    @Override
    protected void refreshToView(Object o) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker or address screen can return no intent, and in that case all state is left
        // unchanged.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            List<String> path;
            String str;
            switch (requestCode) {
                // image picker result
                case 4099:
                    Matisse.obtainResultList(data);
                    path = Matisse.obtainPathResult(data);
                    // Only the first picked path is kept, and the addImg thumbnail is replaced
                    // with that image.
                    imgUrl = path.get(0);
                    GlideUtil.display(this, path.get(0), addImg);
                    break;
                case 1024:
                    // Swaps the add-address prompt for the filled address block.
                    rlAddress.setVisibility(View.VISIBLE);
                    addressAdd.setVisibility(View.GONE);
                    str = data.getStringExtra("str");
                    // The address screen returns its choice as JSON in the "str" extra.
                    AddressListBean addressListBean = new Gson().fromJson(str, AddressListBean.class);
                    // A default address shows the ivType badge and the full province, city, county
                    // and detail text; otherwise only the city and detail are shown.
                    if (addressListBean.isDefault()) {
                        ivType.setVisibility(View.VISIBLE);
                        tvAddress.setText("　　" + addressListBean.getProvince()
                                + addressListBean.getCity() + addressListBean.getCounty()
                                + addressListBean.getAddressDetail());
                    } else {
                        ivType.setVisibility(View.GONE);

                        tvAddress.setText(addressListBean.getCity() + addressListBean.getAddressDetail());
                    }
                    // The phone number is passed through Util.interceptPhone before it is
                    // displayed.
                    tvNameAndPhone.setText(addressListBean.getName() + "　　　" + Util.interceptPhone(addressListBean.getTel()));
                    // Setting addressId here is what lets the submit button pass its first check.
                    addressId = addressListBean.getId();
                    break;
            }
        }
    }

}
