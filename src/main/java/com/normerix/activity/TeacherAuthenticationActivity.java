/*
 * Collects identity images for lecturer certification and posts them, with profile fields, to the
 * lecturer/addLecturer endpoint as a personal (type 1) or enterprise (type 2) application. init
 * reads the type and a JSON-encoded DoctorListBean from the intent, shows the review state and any
 * images already on record, and wires the tap targets. Tapping an image area stores its slot in
 * clickImg and opens the picker, and onActivityResult puts the first chosen path into the matching
 * urlImg field. Submit checks that the required paths are set, then commit sends the files and
 * fields in one request.
 */
package com.normerix.activity;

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
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.dynamic.bean.FileBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.zhihu.matisse.Matisse;

import educontext.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：教师认证
 */
public class TeacherAuthenticationActivity
		extends BaseDataLoadActivity
		implements OnRecyclerMultipleClickListener, View.OnClickListener {
	/**
	 * Application kind: 1 is personal, 2 is enterprise; init defaults it to 1 when the intent
	 * carries no "type" extra.
	 */
	private int type;
	/**
	 * Profile decoded from the intent; it supplies the review status, the images on record and
	 * every text field sent by commit.
	 */
	private DoctorListBean mBean;
	private ImageView ivState, ivImg2, ivImg3,ivImg4;
	private TextView tvState, tvStateTip, tvSubmit;
	/**
	 * Local paths picked in this session, null until picked; images already on record in mBean are
	 * only previewed and never copied here, so a submission always needs fresh picks.
	 */
	private String urlImg2,urlImg3,urlImg4;
	/**
	 * Slot that the next picker result fills: 2 business licence, 3 ID card front, 4 ID card back;
	 * the initial 1 matches no branch in onActivityResult, so such a result is dropped.
	 */
	private int clickImg = 1;
	private RosterElementEntity localUserInfo = null;
	private List<FileBean> imgList = new ArrayList<>();
	@Override
	public int setInflateId() {
		customeTitleBarResId =  R.id.title;
		return com.guoxuerongmei.app.R.layout.activity_teacher_authentication;
	}

	@Override
	public void initToolbar() throws Exception {

	}

	@Override
	public void init() throws Exception {
		type = getIntent().getIntExtra("type",1);
		String bean = getIntent().getStringExtra("bean");
		mBean = new Gson().fromJson(bean,DoctorListBean.class);
		localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		// Any type other than 1 or 2 leaves the title and the licence views as the layout defines
		// them.
		if(type==1){
			getCustomeTitleBar().setText("个人认证");
			findViewById(com.guoxuerongmei.app.R.id.ll2).setVisibility(View.GONE);
			findViewById(com.guoxuerongmei.app.R.id.rl2).setVisibility(View.GONE);
		}else if(type==2){
			getCustomeTitleBar().setText("企业认证");
			findViewById(com.guoxuerongmei.app.R.id.ll2).setVisibility(View.VISIBLE);
			findViewById(com.guoxuerongmei.app.R.id.rl2).setVisibility(View.VISIBLE);
		}
		// rl2 gets a listener for both types, but for type 1 it is hidden above and cannot be
		// tapped.
		findViewById(com.guoxuerongmei.app.R.id.rl2).setOnClickListener(this);
		findViewById(com.guoxuerongmei.app.R.id.rl3).setOnClickListener(this);
		findViewById(com.guoxuerongmei.app.R.id.rl4).setOnClickListener(this);
		ivState = findViewById(com.guoxuerongmei.app.R.id.ivState);
		tvState = findViewById(com.guoxuerongmei.app.R.id.tvState);
		tvStateTip = findViewById(com.guoxuerongmei.app.R.id.tvStateTip);
		tvSubmit = findViewById(com.guoxuerongmei.app.R.id.tvSubmit);
		ivImg2 = findViewById(com.guoxuerongmei.app.R.id.ivImg2);
		ivImg3 = findViewById(com.guoxuerongmei.app.R.id.ivImg3);
		ivImg4 = findViewById(com.guoxuerongmei.app.R.id.ivImg4);
		// Checks run in order (licence for enterprise only, then ID front, then ID back) and stop
		// at the first missing path with a toast, so commit always has the paths it turns into
		// files.
		findViewById(com.guoxuerongmei.app.R.id.tvSubmit).setOnClickListener(v -> {
			if(type == 2 && StringUtils.isEmpty(urlImg2)){
				ToastUtils.showShort("请上传营业执照");
				return;
			}
			if(StringUtils.isEmpty(urlImg3)){
				ToastUtils.showShort("请上传身份证正面");
				return;
			}
			if(StringUtils.isEmpty(urlImg4)){
				ToastUtils.showShort("请上传身份证反面");
				return;
			}
			uploadFile();
		});
		// Status 1 hides the submit button so nothing can be resent while under review, status 2
		// offers it again as a resubmission, and status 3 hides it; any other status leaves the
		// panel and button as the layout defines them.
		if(mBean.getStatus() ==1){//1 审核中 2 审核失败 3 审核通过
			findViewById(com.guoxuerongmei.app.R.id.rl).setVisibility(View.VISIBLE);
			tvSubmit.setVisibility(View.GONE);
		}else if(mBean.getStatus() ==2){
			findViewById(com.guoxuerongmei.app.R.id.rl).setVisibility(View.VISIBLE);
			ivState.setImageResource(com.guoxuerongmei.app.R.mipmap.icon_authen_state3);
			tvState.setText("讲师认证失败");
			tvStateTip.setText("拒绝原因:您提交的信息无法确认讲师的身份请按照资料上传要求相关认证信息修改认证。");
			tvSubmit.setVisibility(View.VISIBLE);
			tvSubmit.setText("修改认证");
		}else if(mBean.getStatus() ==3){
			findViewById(com.guoxuerongmei.app.R.id.rl).setVisibility(View.VISIBLE);
			ivState.setImageResource(com.guoxuerongmei.app.R.mipmap.icon_authen_state2);
			tvState.setText("讲师认证成功");
			tvStateTip.setText("");
			tvSubmit.setVisibility(View.GONE);
		}
		// Previews images already on record so a rejected applicant sees what was sent before.
		if(!StringUtils.isEmpty(mBean.getQualificationCertificate())){
			GlideUtil.display(this,mBean.getQualificationCertificate(),ivImg2);
		}
		if(!StringUtils.isEmpty(mBean.getFrontOfIdCard())){
			GlideUtil.display(this,mBean.getFrontOfIdCard(),ivImg3);
		}
		if(!StringUtils.isEmpty(mBean.getReverseSideOfIdCard())){
			GlideUtil.display(this,mBean.getReverseSideOfIdCard(),ivImg4);
		}
	}

	@Override
	protected DataFromServer queryData(String... params) {
		return null;
	}

	@Override
	protected void refreshToView(Object object) {

	}

	@Override
	public void onclick(int pos, int resId) {

	}

	@Override
	public void onClick(View v) {
		// An id not listed keeps the previous clickImg but still opens the picker.
		switch (v.getId()){
			case com.guoxuerongmei.app.R.id.rl2:
				clickImg = 2;
				break;
			case com.guoxuerongmei.app.R.id.rl3:
				clickImg = 3;
				break;
			case com.guoxuerongmei.app.R.id.rl4:
				clickImg = 4;
				break;
		}
		chooseImages(1, true, false,true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result Intent can be null, for example when the picker is cancelled, and every
		// branch below reads from it.
		if (data == null) {//异常提示，不能做操作
			return;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 4099:
					Matisse.obtainResultList(data);
					// Only the path list is used; the first entry becomes the picked image for the
					// slot.
					List<String> result = Matisse.obtainPathResult(data);
					if (clickImg ==2) {
						urlImg2 = result.get(0);
						GlideUtil.display(this,urlImg2,ivImg2);
					}else if(clickImg ==3){
						urlImg3 = result.get(0);
						GlideUtil.display(this,urlImg3,ivImg3);
					}else if(clickImg ==4){
						urlImg4 = result.get(0);
						GlideUtil.display(this,urlImg4,ivImg4);
					}
					break;
			}
		}
	}

	/**
	 * Delegates straight to commit: the files travel inside the same post request as the form
	 * fields, with no separate upload step.
	 */
	private void uploadFile() {
		commit();
	}

	private void commit() {
		// Index order depends on type: for type 2, 0 is the licence, 1 the ID front and 2 the ID
		// back; for type 1, 0 is the front and 1 the back, which is why the two requests read
		// different indexes.
		List<File> fileList = new ArrayList<>();
		if(type == 2){
			fileList.add(new File(urlImg2));
		}
		fileList.add(new File(urlImg3));
		fileList.add(new File(urlImg4));
		if(type ==1){
			// The personal request sends the same fields as the enterprise one but no
			// qualificationCertificateFile.
			HttpClient.getInstance().post("lecturer/addLecturer",Tag)
					.params("userId",localUserInfo.getUser_uid())//当前登录用户
					.params("name",mBean.getName())
					.params("sex",mBean.getSex())
					.params("birthday",mBean.getBirthday())//出生日期
					.params("inquiryManagement",type) //1 个人 2 企业
					.params("phone",mBean.getPhone())
					.params("userDesc",mBean.getUserDesc())
					.params("deptId",mBean.getDeptId())
					.params("positionId",mBean.getPositionId())
					.params("frontOfIdCardFile",fileList.get(0))
					.params("reverseSideOfIdCardFile",fileList.get(1))
					.execute(new HttpCallback(this,true) {
						@Override
						public void onFinish() {
							super.onFinish();
						}
						@Override
						public void onSuccess(int code, String message, String data) {
							// Success closes the screen, returning the user to the one that opened
							// it.
							ToastUtils.showShort("提交成功，等待审核");
							TeacherAuthenticationActivity.this.finish();
						}
						@Override
						public void onError(int code, String message) {
							// On error the screen stays open with the server message shown, so the
							// user can correct the images and submit again.
							ToastUtils.showShort(message);
						}
					});
		}else if(type ==2){
			HttpClient.getInstance().post("lecturer/addLecturer",Tag)
					.params("userId",localUserInfo.getUser_uid())//当前登录用户
					.params("name",mBean.getName())
					.params("sex",mBean.getSex())
					.params("birthday",mBean.getBirthday())//出生日期
					.params("inquiryManagement",type) //1 个人 2 企业
					.params("deptId",mBean.getDeptId())
					.params("positionId",mBean.getPositionId())
					.params("phone",mBean.getPhone())
					.params("userDesc",mBean.getUserDesc())
					.params("qualificationCertificateFile",fileList.get(0))
					.params("frontOfIdCardFile",fileList.get(1))
					.params("reverseSideOfIdCardFile",fileList.get(2))
					.execute(new HttpCallback(this,true) {
						@Override
						public void onFinish() {
							super.onFinish();
						}
						@Override
						public void onSuccess(int code, String message, String data) {
							ToastUtils.showShort("提交成功，等待审核");
							TeacherAuthenticationActivity.this.finish();
						}
						@Override
						public void onError(int code, String message) {
							// Failure keeps the enterprise form open, as in the personal branch.
							ToastUtils.showShort(message);
						}
					});
		}
	}
}
