/*
 * Drives a password-reset screen where the user enters a phone number, requests an SMS
 * verification code and submits a new password twice. `getCode` checks the phone locally and asks
 * the server for a code. Only after the server succeeds does it start a countdown on `mHandler`,
 * which disables the code button and re-posts itself once a second. The submit listener validates
 * every field, then posts the phone, new password and code. On success it shows a toast and closes
 * the screen. `onDestroy` clears pending ticks and sets `mHandler` to null so no tick outlives the
 * screen.
 */
package com.weldatia.yuecoolchat.logic.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.utils.ValidatePhoneUtil;

public class ForgetPassWordActivity extends DataLoadableActivity {
	private EditText register_form_phone;
	private EditText edit_code;
	private EditText register_form_passwordEdit;
	private EditText register_form_conformPswEdit;
	private TextView btn_code = null;                             //获取验证码
	private Button register_form_submitBtn;
	private String mGetCode;
	private String mGetCodeAgain;
	/**
	 * Seconds left in the countdown; it resets to `TOTAL` when it reaches zero, so each new code
	 * request runs the full 60 seconds again.
	 */
	private int mCount = TOTAL;
	private final static int TOTAL = 60;
	private Handler mHandler;                                    //定时器handler
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The layout must be inflated before the `findViewById` calls below, or they would find no
		// views.
		setContentView(R.layout.forget_password);
		super.initViews(savedInstanceState);
		register_form_phone = findViewById(R.id.register_form_phone);
		edit_code = findViewById(R.id.edit_code);
		register_form_passwordEdit =  findViewById(R.id.register_form_passwordEdit);
		register_form_conformPswEdit = (EditText) findViewById(R.id.register_form_conformPswEdit);
		btn_code = findViewById(R.id.btn_code);
		register_form_submitBtn = findViewById(R.id.register_form_submitBtn);
		findViewById(R.id.back).setOnClickListener(view ->finish());
		// Both labels get the same text, so the button label changes only by the "(Ns)" suffix
		// during the countdown.
		mGetCode = "重新发送";
		mGetCodeAgain = "重新发送";
		// 验证码倒计时
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Worked trace: the first tick turns 60 into 59, shows "(59s)" and re-posts itself
				// after 1000 ms. The tick that turns 1 into 0 takes the else branch instead,
				// re-enabling the button with the plain label.
				mCount--;
				if (mCount > 0) {
					btn_code.setText(mGetCodeAgain + "(" + mCount + "s)");
					btn_code.setEnabled(false);
					// `onDestroy` sets `mHandler` to null, so a tick already running at that
					// moment does not schedule another.
					if (mHandler != null) {
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} else {
					btn_code.setText(mGetCode);
					btn_code.setEnabled(true);
					mCount = TOTAL;
				}
			}
		};
	}

	@Override
	protected DataFromServer queryData(String... params) {
		return null;
	}

	@Override
	protected void refreshToView(Object result) {

	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Drops every pending delayed tick so `handleMessage` never touches views after the
			// activity is gone.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * 绑定事件监听器
	 */
	@Override
	protected void initListeners() {
		btn_code.setOnClickListener(view -> {getCode();});
		// 提交修改密码
		register_form_submitBtn.setOnClickListener(view -> {
				// Checks run in order: phone empty, phone format, code empty, password blank,
				// confirmation mismatch. The first failure shows a toast and returns, so no
				// request is sent.
				String phone = register_form_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)){
					ToastUtils.showShort("请输入手机号");
					return;
				}
				if (!ValidatePhoneUtil.validateMobileNumber(phone)){
					ToastUtils.showShort("请输入正确的手机号");
					return;
				}
				if (StringUtils.isEmpty(edit_code.getText().toString())){
					ToastUtils.showShort("请输入验证码");
					return;
				}
			//2.密码不能为空
			if(String.valueOf(register_form_passwordEdit.getText()).trim().length() <= 0) {
				ToastUtils.showShort("密码不能为空");
				return;
			}

			//2.2两次密码不一致
			String password = String.valueOf(register_form_passwordEdit.getText());
			if(password != null && !password.equals(String.valueOf(register_form_conformPswEdit.getText()))) {
				ToastUtils.showShort(R.string.register_form_valid_psw_not_same);
				return;
			}
			// The username sent is the trimmed phone number, and the code is sent exactly as
			// typed.
			HttpClient.getInstance().post("user/forgetPwd","code")
					.params("username",register_form_phone.getText().toString().trim())
					.params("newPwd",register_form_passwordEdit.getText().toString())
					.params("vCode",edit_code.getText().toString())
					.execute(new HttpCallback() {
						@Override
						public void onSuccess(int code, String msg, String data) {
							ToastUtils.showShort("修改成功，请重新登录");
							finish();
						}

						@Override
						public void onError(int code, String msg) {
							super.onError(code, msg);
							ToastUtils.showShort(msg);
						}
					});
		});


	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		String phone = register_form_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)){
			ToastUtils.showShort("请输入手机号");
			return;
		}
		if (!ValidatePhoneUtil.validateMobileNumber(phone)){
			ToastUtils.showShort("请输入正确的手机号");
			return;
		}
		// Clears any pending countdown tick before the request; the countdown restarts only from
		// the success callback.
		if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
		btn_code.requestFocus();
		HttpUtil.getVerificationCode(phone, Tag, new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {

				if (mHandler != null) {
					btn_code.setEnabled(false);
					// Removing queued 0 messages before sending one immediately keeps a single
					// tick chain running, with the first tick shown at once.
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
				ToastUtils.showShort(msg);
			}
		});


	}


}
