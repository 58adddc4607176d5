/*
 * Lets a doctor upload the four identity images and submit them for certification, and shows the
 * current review status. The doctor record arrives as JSON in the "bean" intent extra and sets the
 * status banner and the existing images. Tapping one of the four image rows stores which slot was
 * chosen in clickImg and opens the image picker. onActivityResult then puts the picked local path
 * into that slot's urlImg field. Submit checks that all four paths are set, then posts the profile
 * fields from the record together with the four files to "doctor/doctorCertification".
 */
package com.galvorio;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.DoctorListBean;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.dynamic.bean.FileBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问诊支持医生认证
 */
public class DoctorAuthenticationActivity extends BaseDataLoadActivity implements OnRecyclerMultipleClickListener, View.OnClickListener {

    private ImageView ivImg1, ivImg2, ivImg3, ivImg4, ivState;
    //clickImg 1 :医生照片 2： 证书 3：身份证正面 4：身份证反面
    private int clickImg = 1;
    /**
     * tvSubmit is both the submit button and the label whose text and visibility depend on the
     * review status.
     */
    private TextView tvState, tvStateTip, tvSubmit;
    private DoctorListBean mBean;
    /**
     * Local file paths of images picked on this screen, indexed like clickImg; they stay null
     * until a picture is chosen for that slot.
     */
    private String urlImg1, urlImg2, urlImg3, urlImg4;
    private RosterElementEntity localUserInfo = null;
    private List<FileBean> imgList = new ArrayList<>();

    @Override
    public void init() throws Exception {
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).keyboardEnable(true).init();
        // The record must be passed as JSON under "bean"; its fields feed both the status display
        // here and every text parameter in commit.
        String bean = getIntent().getStringExtra("bean");
        mBean = new Gson().fromJson(bean, DoctorListBean.class);
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        findViewById(R.id.close).setOnClickListener(view -> finish());
        findViewById(R.id.rl1).setOnClickListener(this);
        findViewById(R.id.rl2).setOnClickListener(this);
        findViewById(R.id.rl3).setOnClickListener(this);
        findViewById(R.id.rl4).setOnClickListener(this);

        ivState = findViewById(R.id.ivState);
        tvState = findViewById(R.id.tvState);
        tvStateTip = findViewById(R.id.tvStateTip);
        tvSubmit = findViewById(R.id.tvSubmit);
        ivImg1 = findViewById(R.id.ivImg1);
        ivImg2 = findViewById(R.id.ivImg2);
        ivImg3 = findViewById(R.id.ivImg3);
        ivImg4 = findViewById(R.id.ivImg4);
        // Paths are checked in slot order 1 to 4 and only the first missing one is reported.
        // Images shown from the record's URLs do not fill urlImg, so all four must be picked on
        // this screen before uploadFile runs.
        findViewById(R.id.tvSubmit).setOnClickListener(view -> {
            if (StringUtils.isEmpty(urlImg1)) {
                ToastUtils.showShort("请上传医生照片");
            } else if (StringUtils.isEmpty(urlImg2)) {
                ToastUtils.showShort("请上传证书");
            } else if (StringUtils.isEmpty(urlImg3)) {
                ToastUtils.showShort("请上传身份证正面");
            } else if (StringUtils.isEmpty(urlImg4)) {
                ToastUtils.showShort("请上传身份证反面");
            } else {
                uploadFile();
            }
        });

        // Status 1 shows the status area and hides submit; 2 shows the failure banner and renames
        // submit to resubmit; 3 shows the success banner and hides submit. Any other value matches
        // no branch, so these views keep whatever the layout sets.
        if (mBean.getStatus() == 1) {
            findViewById(R.id.rl).setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.GONE);
        } else if (mBean.getStatus() == 2) {
            findViewById(R.id.rl).setVisibility(View.VISIBLE);
            ivState.setImageResource(R.mipmap.icon_authen_state3);
            tvState.setText("医师认证失败");
            tvStateTip.setText("拒绝原因:您提交的信息无法确认职业医师的身份请按照资料上传要求相关认证信息修改认证。");
            tvSubmit.setVisibility(View.VISIBLE);
            tvSubmit.setText("修改认证");
        } else if (mBean.getStatus() == 3) {
            findViewById(R.id.rl).setVisibility(View.VISIBLE);
            ivState.setImageResource(R.mipmap.icon_authen_state2);
            tvState.setText("医师认证成功");
            tvStateTip.setText("");
            tvSubmit.setVisibility(View.GONE);
        }

        // Existing server images are only displayed and are not copied into the urlImg fields.
        if (!StringUtils.isEmpty(mBean.getDoctorPhotos())) GlideUtil.display(this, mBean.getDoctorPhotos(), ivImg1);
        if (!StringUtils.isEmpty(mBean.getQualificationCertificate()))
            GlideUtil.display(this, mBean.getQualificationCertificate(), ivImg2);
        if (!StringUtils.isEmpty(mBean.getFrontOfIdCard()))
            GlideUtil.display(this, mBean.getFrontOfIdCard(), ivImg3);
        if (!StringUtils.isEmpty(mBean.getReverseSideOfIdCard()))
            GlideUtil.display(this, mBean.getReverseSideOfIdCard(), ivImg4);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        return R.layout.activity_doctor_authentication;
    }

    @Override
    protected DataFromServer queryData(String... args) {
        return null;
    }

    @Override
    protected void refreshToView(Object o) {

    }

    @Override
    public void onclick(int index, int action) {

    }

    @Override
    public void onClick(View view) {
        // Only sets which slot the next picked image goes to; the same picker call follows for
        // every row.
        switch (view.getId()) {
            case R.id.rl1:
                clickImg = 1;
                break;
            case R.id.rl2:
                clickImg = 2;
                break;
            case R.id.rl3:
                clickImg = 3;
                break;
            case R.id.rl4:
                clickImg = 4;
                break;
        }
        // The picker result comes back through onActivityResult, which reads clickImg to choose
        // the target ImageView and path field.
        chooseImages(1, true, false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return no Intent, in which case the current images are kept.
        if (null == data) {
            return;
        }
        // Only a successful result with request code 4099 is handled here; anything else falls
        // through to the superclass call above.
        if (resultCode == RESULT_OK && requestCode == 4099) {
            Matisse.obtainResultList(data);
            // Only the first selected path is used, and it replaces any earlier pick for the same
            // slot.
            List<String> mSelectedPath = Matisse.obtainPathResult(data);
            if (clickImg == 1) {
                urlImg1 = mSelectedPath.get(0);
                GlideUtil.display(this, urlImg1, ivImg1);
            } else if (clickImg == 2) {
                urlImg2 = mSelectedPath.get(0);
                GlideUtil.display(this, urlImg2, ivImg2);
            } else if (clickImg == 3) {
                urlImg3 = mSelectedPath.get(0);
                GlideUtil.display(this, urlImg3, ivImg3);
            } else if (clickImg == 4) {
                urlImg4 = mSelectedPath.get(0);
                GlideUtil.display(this, urlImg4, ivImg4);
            }
        }
    }

    private void uploadFile() {
        commit();
    }

    /**
     * 提交
     */
    private void commit() {
        // The files are added in slot order so that indexes 0 to 3 match the four file parameters
        // below.
        List<File> list = new ArrayList<>();
        list.add(new File(urlImg1));
        list.add(new File(urlImg2));
        list.add(new File(urlImg3));
        list.add(new File(urlImg4));
        HttpClient.getInstance().post("doctor/doctorCertification", Tag)
                .params("userId", localUserInfo.getUser_uid())
                .params("name", mBean.getName())
                .params("sex", mBean.getSex())
                .params("birthday", mBean.getBirthday())
                .params("hospital", mBean.getHospitalLevel())
                .params("positionId", mBean.getPositionId())
                .params("deptId", mBean.getDeptId())
                .params("cityId", mBean.getCityId())
                .params("phone", mBean.getPhone())
                .params("userDesc", mBean.getUserDesc())
                .params("beGoodAt", mBean.getBeGoodAt())
                .params("doctorPhotosFile", list.get(0))
                .params("qualificationCertificateFile", list.get(1))
                .params("frontOfIdCardFile", list.get(2))
                .params("reverseSideOfIdCardFile", list.get(3))
                .execute(new HttpCallback(this, true) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    // On success the screen closes without updating mBean, so its status is
                    // whatever the next caller passes in.
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtils.showShort("提交成功，等待审核");
                        DoctorAuthenticationActivity.this.finish();
                    }

                    // The server's message is shown as is and the screen stays open, so the picked
                    // images remain for another try.
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                });
    }

}
