/*
 * Lets the signed-in user change their password. init binds the three password fields and the save
 * button, and a shared TextWatcher enables the button only while all three fields hold text. A
 * click runs save, which calls checkPasswordValide and, only when it passes, starts DataAsyncTask
 * with the old password, the new password and the local user's uid. The task submits them through
 * HttpRestHelper off the main thread and turns the server's reply string into a toast.
 * localUserInfo is filled in init, so save relies on init having run first.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;

/**
 * 修改用户密码的界面
 *
 */
public class ChangePasswordActivity extends BaseRootActivity{
	/** 原来密码编辑框对象引用 **/
	EditText oldPswView;
	/** 新密码编辑框对象引用 **/
	EditText newPswView;
	/** 重复新密码编辑框对象引用 **/
	EditText reNewPswView;
	/** 提交密码修改的按钮对象引用**/
	TextView btn_save;
	
	/**
	 * Local user record taken from the IM client manager in init; its uid is the third argument
	 * handed to the task.
	 */
	private RosterElementEntity localUserInfo;
	@Override
	public int setInflateId() {
		// Set before the layout id is returned; init later fetches the title text view through
		// getCustomeTitleBar.
		this.customeTitleBarResId=R.id.title;
		return R.layout.activity_change_pwd;
	}

	@Override
	public void init() throws Exception {
		getCustomeTitleBar().setText(getResources().getString(R.string.user_info_change_psw));
		oldPswView = findViewById(R.id.user_info_update_user_psw_old_psw);
		newPswView = findViewById(R.id.user_info_update_user_psw_new_psw);
		reNewPswView = findViewById(R.id.user_info_update_user_psw_repeat_new_psw);
		btn_save = findViewById (R.id.btn_save);

		// 完成
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				save();
			}
		});

		this.localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();


		// One watcher is shared by all three fields, so an edit in any of them re-reads every
		// field; until the first edit the button keeps whatever enabled state the layout gives it.
		TextWatcher textWatcher = new TextWatcher (){
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override public void afterTextChanged(Editable s) {
				String newPsw = String.valueOf ( newPswView.getText () );
				String oldPsw = String.valueOf (oldPswView.getText ());
				String reNewPsw = String.valueOf (reNewPswView.getText ());
				boolean flag = !TextUtils.isEmpty (newPsw) && !TextUtils.isEmpty (oldPsw) && !TextUtils.isEmpty (reNewPsw);
				btn_save.setEnabled ( flag );
			}
		};

		// 添加监听器
		oldPswView.addTextChangedListener ( textWatcher );
		newPswView.addTextChangedListener ( textWatcher );
		reNewPswView.addTextChangedListener ( textWatcher );
	}

	private void save() {
		// Nothing is sent when validation fails; checkPasswordValide has already put an error on
		// the offending field.
		if ( checkPasswordValide (oldPswView, newPswView, reNewPswView)) {
			String newPsw = String.valueOf ( newPswView.getText () );
			String oldPsw = String.valueOf ( oldPswView.getText () );
			// 发起网络请求
			new DataAsyncTask ().execute ( oldPsw, newPsw, localUserInfo.getUser_uid () );
		}
	}


	// 检查原密码，新密码，重复新密码三个框是否有效
	private boolean checkPasswordValide(
			TextView oldPasswordEditText,TextView newPasswordEditText,
			TextView reNewPasswordEditText)
	{

		// Checks run in a fixed order and stop at the first failure: empty old, empty new, empty
		// repeat, new differs from repeat (error on both fields), new shorter than six characters,
		// new equal to old. For example, new "abc" with repeat "abd" reports the mismatch, not the
		// length; new and repeat both "abc12" pass the match and fail the length check.
		String oldPsw = String.valueOf(oldPasswordEditText.getText ());
		String newPsw = String.valueOf(newPasswordEditText.getText ());
		String reNewPsw = String.valueOf(reNewPasswordEditText.getText ());

		if(CommonUtils.isStringEmpty(oldPsw))
		{
			oldPasswordEditText.setError($$(R.string.user_info_update_user_psw_invalid_hint1));
			return false;
		}
		else if(CommonUtils.isStringEmpty(newPsw))
		{
			newPasswordEditText.setError($$(R.string.user_info_update_user_psw_invalid_hint2));
			return false;
		}
		else if(CommonUtils.isStringEmpty(reNewPsw))
		{
			reNewPasswordEditText.setError($$(R.string.user_info_update_user_psw_invalid_hint3));
			return false;
		}
		else if (!newPsw.equals(reNewPsw)) {
			newPasswordEditText.setError($$(R.string.user_info_update_user_psw_new_psw_not_equal));
			reNewPasswordEditText.setError($$(R.string.user_info_update_user_psw_new_psw_not_equal));
			return false;
		}
		else if (newPsw.length() < 6) {
			newPasswordEditText.setError($$(R.string.user_info_update_user_psw_length));
			return false;
		}
		else if(oldPsw.equals(newPsw))
		{
			newPasswordEditText.setError($$(R.string.user_info_update_user_psw_old_equal_new));
			return false;
		}
		else
			return true;
	}



	 // 服务器端返回数据的异步任务的AsyncTask对象。
protected class DataAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
	/**
	 * Holds the arguments given to doInBackground: old password, new password and uid, in that
	 * order.
	 */
	private Object[] params = null;


	public DataAsyncTask() {
		super(ChangePasswordActivity.this, $$(R.string.general_submitting));
	}


	@Override
	protected DataFromServer doInBackground(Object... params) {
		this.params = params;
		// The arguments are cast back to String in the order save passed them.
		DataFromServer dfs = HttpRestHelper.submitUserPasswordModifiyToServer((String)params[0]
				, (String)params[1], (String)params[2]);

		return dfs;
	}

	@Override
	protected void onPostExecuteImpl(Object object) {
		//-------------------------------------------------------------
		// 执行到此行时说明提交异步处理任务就已经完成，接下来就可以进行数据处理了：
		
		String psw_verification_result = (String) object;
		
		// 修改密码成功
		int resultResId = R.string.user_info_update_success;
			
		//----------------------------------------------------- 检查处理结果
		if("1".equals(psw_verification_result)) {
			// Reply "1" means success and any other value falls to the general error; reply "2" is
			// then overridden below. Traced: "2" first sets general_error here, then the next
			// check replaces it with the wrong-old-password message.
			resultResId = R.string.user_info_update_success;
		} else {
			resultResId = R.string.general_error;

		}
		//----------------------------------------------------- 原密码错误
		if("2".equals(psw_verification_result))
		{
			resultResId = R.string.user_info_update_user_psw_old_psw_false;
		}
		
		//-------------------------------------------------------------
		// 给用户反馈处理结果
		Toast.makeText(ChangePasswordActivity.this, resultResId, Toast.LENGTH_LONG).show(); 
    }
}

	@Override
	public void initToolbar() throws Exception {

	}
}
