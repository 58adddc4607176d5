/*
 * Runs the user registration screen, which works in one of two modes set by the server config
 * fetched in `getAppConfig`. With `registerType` 0 the user registers with an account name and the
 * phone and code rows are hidden. Any other value selects phone registration with an SMS code, and
 * the account field is hidden. When the account or phone field loses focus, the server checks
 * whether that value is available. On submit, phone mode first verifies the code, then `fireSave`
 * validates the form, re-checks availability and starts `RegisterSubmitAsyncTask`. A successful
 * registration opens the success screen with request code 3, and `onActivityResult` passes its OK
 * result back before closing. A 60-second handler countdown throttles code requests, as on the
 * password-reset screen.
 */
package com.weldatia.yuecoolchat.logic.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.bean.UserRegister;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.ToolKits;
import com.weldatia.yuecoolchat.utils.ValidatePhoneUtil;

/**
 * 用户注册页面
 *
 */
public class RegisterActivity extends DataLoadableActivity {

	/** 用户昵称、邮箱地址、密码、确认密码的输入框 **/
	private TextView txtNickname = null;
	private TextView txtEmail = null;
	private TextView txtPassword = null;
	private TextView txtConformPassword = null;

	/** 用户性别选择框 **/
	private RadioButton cbMan = null;
	private RadioButton cbWomen = null;
	private CheckBox cbAgreeLisence = null;
	private TextView btnLookCaluse = null;

	/** 提交注册按钮 **/
	Button btnSubmit = null;
	/** 右上角取消按钮 **/
	private ImageView btnCancel = null;
	private EditText invitation;

	private EditText register_form_phone = null;
	private EditText edit_code = null;
	private TextView btn_code = null;                             //获取验证码
	/**
	 * Countdown seconds left; it is reset to `TOTAL` when the countdown ends.
	 */
	private int mCount = TOTAL;
	private final static int TOTAL = 60;
	private Handler mHandler;                                    //定时器handler
	private String mGetCode;
	private String mGetCodeAgain;
	private boolean accountSubmit = false;
	private boolean phoneSubmit = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
		StatusBarUtil.setLightMode(this);
		setContentView(R.layout.register_form);
		setTitle(R.string.register_form_title);
		//创建时不自动加载数据
		setLoadDataOnCreate(false);
		//获取应用配置
		getAppConfig();

		// 准备用户昵称、邮箱地址、密码、确认密码的输入框对象
		txtNickname = (TextView)findViewById(R.id.resigter_form_nicknameEdit);
		txtEmail = (TextView)findViewById(R.id.register_form_emailEdit);
		txtPassword = (TextView) findViewById(R.id.register_form_passwordEdit);
		txtConformPassword = (TextView) findViewById(R.id.register_form_conformPswEdit);

		// 准备用户性别选择框
		cbMan = (RadioButton) findViewById(R.id.register_form_manCb);
		cbWomen = (RadioButton) findViewById(R.id.register_form_womanCb);
		// 准备用户同意许可条款复选框和查看许可条款按钮
		cbAgreeLisence = (CheckBox) findViewById(R.id.register_form_agreeLisenseCb);
		btnLookCaluse = (TextView) findViewById(R.id.register_form_to_clause);
		invitation = findViewById(R.id.register_form_invitation);


		// 准备提交注册按钮
		btnSubmit = (Button) findViewById(R.id.register_form_submitBtn);
		// 准备右上角取消按钮
		btnCancel = (ImageView) findViewById(R.id.back);
		ll_code = findViewById(R.id.ll_code);
		register_form_phone = findViewById(R.id.register_form_phone);
		edit_code = findViewById(R.id.edit_code);
		btn_code = findViewById(R.id.btn_code);
		// The code button's listener is bound here rather than in `initListeners`.
		btn_code.setOnClickListener(view -> {getCode();});
		// 提交注册按钮设为可提交状态
		btnSubmit.setEnabled(true);
		mGetCode = "重新发送";
		mGetCodeAgain = "重新发送";
		// 验证码倒计时
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Worked trace: the first tick makes `mCount` 59, shows "(59s)" and re-posts after
				// one second. The tick that reaches 0 restores the label, re-enables the button
				// and resets `mCount` to 60.
				mCount--;
				if (mCount > 0) {
					btn_code.setText(mGetCodeAgain + "(" + mCount + "s)");
					btn_code.setEnabled(false);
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

		// When the account field loses focus (`b` is false), its value is checked with an empty
		// phone. A server error is shown as a toast.
		txtEmail.setOnFocusChangeListener((view, b) -> {
			if (!b){

				HttpUtil.checkPhoneAndAccount("",txtEmail.getText().toString(), Tag,new HttpCallback(){
					@Override
					public void onSuccess(int code, String msg, String data) {
						btnSubmit.setEnabled(true);
					}

					@Override
					public void onError(int code, String msg) {
						ToastUtils.showShort(msg);
					}
				});
			}
		});
		register_form_phone.setOnFocusChangeListener((view, b) -> {
			if (!b){
				// Phone availability is checked with an empty account. `errorMsg` keeps the last
				// server error and is cleared to "" on success.
				HttpUtil.checkPhoneAndAccount(register_form_phone.getText().toString(), "", Tag,new HttpCallback(){
					@Override
					public void onSuccess(int code, String msg, String data) {
						btnSubmit.setEnabled(true);
						errorMsg = "";
					}

					@Override
					public void onError(int code, String msg) {
						ToastUtils.showShort(msg);
						errorMsg = msg;

					}
				});
			}
		});

		// The config may already be cached in the IM client manager by an earlier `getAppConfig`.
		// The invitation field becomes visible only when the invitation code setting equals 1. If
		// the getter yields null, `String.valueOf` gives "null" and the comparison is skipped.
		appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
		if (appConfigBean!=null){
			if (!"null".equals(String.valueOf(appConfigBean.getInvitationCode()))){
				if ( appConfigBean.getInvitationCode()==1){
					invitation.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	/**
	 * 绑定事件监听器
	 */
	@Override
	protected void initListeners() {
		// 用户点击“查看许可”按钮时的处理
		btnLookCaluse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = IntentFactory.createUserClauseIntent(RegisterActivity.this, $$(R.string.main_about_terms_conditions));
				startActivity(intent);
			}
		});

		// 用户点击“提交注册”按钮时的处理
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				// Mode 0 saves directly. In phone mode, the phone and code are first verified with
				// the server, and `fireSave` runs only from that success callback.
				if (registerType==0){
					fireSave();
				}else {
					HttpUtil.checkVerificationCode(register_form_phone.getText().toString().trim(),edit_code.getText().toString(),Tag,new HttpCallback(){
						@Override
						public void onSuccess(int code, String msg, String data) {
							fireSave();
						}
					});
				}
			}
		});

		// 用户点击右上角“取消”按钮时的处理
		btnCancel.setOnClickListener(view ->{finish();});
	}

	//包装成registerData类的数据
	public UserRegister getFormData() {
		// Called from the task's `doInBackground`. The account is lowercased, sex is "1" when the
		// man button is checked and "0" otherwise, and the invitation text is sent as typed.
		UserRegister data = new UserRegister();
		data.setNickname(String.valueOf(txtNickname.getText()));
		data.setUser_mail(String.valueOf(txtEmail.getText()).toLowerCase());
		data.setUser_psw(String.valueOf(txtPassword.getText()));
		data.setUser_phone(String.valueOf(register_form_phone.getText().toString()));
		data.setUser_sex(cbMan.isChecked() ? "1" : "0");
		data.setReCommunicationNumber(invitation.getText().toString());

		return data;
	}

	/** 用户注册 */
	private void fireSave() {
		// 1.昵称不能为空
		if(String.valueOf(txtNickname.getText()).trim().length() <= 0) {
			txtNickname.setError($$(R.string.register_form_valid_nick_name));
			return;
		}

		if (registerType==0){
		//2.账号不能为空
			if(String.valueOf(txtEmail.getText()).trim().length() <= 0) {
				txtEmail.setError($$(R.string.register_form_valid_mail));
				return;
			}

		//2.1账号格式不正确
			if(!ToolKits.isAccount(String.valueOf(txtEmail.getText()).trim())) {
				txtEmail.setError($$(R.string.general_invild));
				return;
			}
		}
		//2.密码不能为空
		if(String.valueOf(txtPassword.getText()).trim().length() <= 0) {
			txtPassword.setError($$(R.string.register_form_valid_psw));
			return;
		}

		//2.2两次密码不一致
		String password = String.valueOf(txtPassword.getText());
		if(password != null && !password.equals(String.valueOf(txtConformPassword.getText()))) {
			txtConformPassword.setError($$(R.string.register_form_valid_psw_not_same));
			return;
		}



		//4.是否同意许可条款
		if(!cbAgreeLisence.isChecked()) {
			cbAgreeLisence.setError($$(R.string.register_form_valid_agree_role));
			return;
		}

		// Submit stays disabled while availability is re-checked, so repeated taps cannot start
		// several checks. Both callbacks re-enable it, and the task's `onPreExecute` disables it
		// again until `onPostExecute`.
		btnSubmit.setEnabled(false);
		// Empty phone or account fields are sent as "", so only the filled field is checked.
		HttpUtil.checkPhoneAndAccount(StringUtils.isEmpty(register_form_phone.getText().toString())?"":register_form_phone.getText().toString(),StringUtils.isEmpty(txtEmail.getText().toString())?"":txtEmail.getText().toString(), Tag,new HttpCallback(){
			@Override
			public void onSuccess(int code, String msg, String data) {
				btnSubmit.setEnabled(true);
				new RegisterSubmitAsyncTask().execute();
			}

			@Override
			public void onError(int code, String msg){
				btnSubmit.setEnabled(true);
				ToastUtils.showShort(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops pending countdown ticks so none run after the activity is destroyed.
		if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 再次接收页面返回事件
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Request code 3 matches the success screen started in `onPostExecuteImpl`. An OK result
		// is forwarded unchanged to this screen's caller, and then this screen closes.
		if(requestCode == 3 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, intent);
			this.finish();
		}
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
		// Any running countdown is cleared first. The phone must pass the server availability
		// check before a code is requested, and the countdown starts only after the code request
		// succeeds.
		if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
		btn_code.requestFocus();
		HttpUtil.checkPhoneAndAccount(phone, "", Tag,new HttpCallback(){
			@Override
			public void onSuccess(int code, String msg, String data) {
				btnSubmit.setEnabled(true);
				HttpUtil.getVerificationCode(phone, Tag, new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, String data) {

						if (mHandler != null) {
							btn_code.setEnabled(false);
							mHandler.removeMessages(0);
							mHandler.sendEmptyMessage(0);
						}
					}
				});
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtils.showShort(msg);
				errorMsg = msg;
			}
		});

	}

	@Override
	protected DataFromServer queryData(String... params) {
		return null;
	}

	@Override
	protected void refreshToView(Object result) {

	}

	/** 用户注册AsyncTask */
	protected class RegisterSubmitAsyncTask extends DataLoadingAsyncTask<String , Integer, DataFromServer> {
		private UserRegister registerData = null;

		public RegisterSubmitAsyncTask() {
			super(RegisterActivity.this, $$(R.string.general_submitting));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 提交注册按钮防止重复提交
			btnSubmit.setEnabled(false);
		}
		@Override
		protected DataFromServer doInBackground(String... params) {
			// The form object is kept in a field so `onPostExecuteImpl` can add the returned mail
			// and user id before passing it on.
			registerData = getFormData();
			return HttpRestHelper.submitRegisterToServer(registerData); // 向服务器提交注册信息
		}

		@Override
		protected void onPostExecute(DataFromServer result) {
			super.onPostExecute(result);
			// 恢复注册按钮为可提交状态
			btnSubmit.setEnabled(true);
		}

		@Override
		protected void onPostExecuteImpl(Object _result) {
			// A null result or an empty parsed mail falls through to the generic error dialog. A
			// mail of "0" shows the mail-exists dialog. Any other value counts as success and
			// opens the next screen.
			if(_result != null) {
				String result = (String)_result;
				String mail = HttpRestHelper.parseRegisterFromServer(result);
				String userId = HttpRestHelper.parseRegisterFromServerId(result);

				if(!CommonUtils.isStringEmpty(mail)) {

					if(mail.equals("0")){
						// 提示邮箱地址已经存在
						new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.general_error).setMessage(R.string.register_form_error_mail_exist).setPositiveButton(R.string.general_ok, null).setNegativeButton(R.string.general_cancel, null).show();
					}else {
						registerData.setUser_mail(mail);
						registerData.setUserCornet(userId);

						// 注册成功，向下一页转
						Intent intent = IntentFactory.createRegisterSuccessIntent(RegisterActivity.this, registerData);
						startActivityForResult(intent, 3);
					}
					return;
				}
			}

			// 出错了，显示错误信息
			new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.general_error).setMessage(R.string.register_form_error_message).setPositiveButton(R.string.general_ok, null).setNegativeButton(R.string.general_cancel, null).show();
		}
	}

	private LinearLayout ll_code;
	/**
	 * Stays 0 (account mode) until the config callback sets it, so a submit made before the config
	 * arrives takes the account path.
	 */
	private int registerType = 0;
	String errorMsg = "";

	private void getAppConfig(){
		HttpUtil.getAppConfig(Tag, new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				// The parsed config is stored on the IM client manager, where `initViews` reads it
				// to decide whether to show the invitation field. Mode 0 hides the phone and code
				// rows; any other mode hides the account field.
				AppConfigBean appConfigBean = JSONObject.parseObject(data, AppConfigBean.class);
				MyApplication.getInstance(RegisterActivity.this).getIMClientManager().setAppConfigBean(appConfigBean);
				registerType = appConfigBean.getRegisterType();
				if (!"null".equals(String.valueOf(registerType)))
					if (registerType==0){
						register_form_phone.setVisibility(View.GONE);
						ll_code.setVisibility(View.GONE);

					}else {
						txtEmail.setVisibility(View.GONE);
					}

			}
		});
	}

	AppConfigBean appConfigBean = null;

}
