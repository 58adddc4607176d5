/*
 * Sends an email invitation to someone who is not yet a user. The address may be prefilled from
 * the intent; when the button is tapped it is trimmed and must be non-empty and email-shaped.
 * SendInviteMail then posts it together with the local user's nickname, mail and uid and shows a
 * success dialog. Nothing is loaded in the background when the screen opens.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.ToolKits;

public class InviteFriendActivity extends DataLoadableActivity
{
	// ***** view/widget/control
	private EditText editSendToMail = null;
	/**
	 * The send control is a TextView acting as a button.
	 */
	private TextView btnSend = null;
	
	// ***** private class fields
	private String sendToMailForInit = null;
	
	@Override
	protected void initDataFromIntent()
	{
		// ---- 读取上一个Activity传过来的参数
		Intent it = getIntent();
		// May be null, and initViews then leaves the field empty.
		this.sendToMailForInit = IntentFactory.parseInviteFriendIntent(it);
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		this.customeTitleBarResId = R.id.sns_invite_friend_form_titleBar;
		
		// ---- 设置本Activity要显示的layout界面
		setContentView(R.layout.sns_invite_friend_withmail_form);
		
		// ---- 本Activity上要显示的控件的初始化
		this.editSendToMail = (EditText)findViewById(R.id.invite_friend_form_sendToMailEdit);
		this.btnSend = (TextView)findViewById(R.id.invite_friend_form_sendBtn);
		
		// ---- 本Activity界面上标题栏控件的初始化 ----
		// titleBar上显示的Activity标题
		this.setTitle(R.string.sns_invite_friend_form_title);

		// 用来多线程异步加载数据（默认情况下在onResume()中会自动加载数据）
		this.setLoadDataOnCreate(false);

		// 初始化页面时即显示数据
		if(this.sendToMailForInit != null)
			editSendToMail.setText(this.sendToMailForInit);
	}

	@Override
	protected void initListeners()
	{
		// 邀请按钮
		this.btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The text is trimmed before both checks, so whitespace-only input counts as empty
				// and gets the hint error rather than the format error.
				if(String.valueOf(editSendToMail.getText()).trim().length() > 0)
				{
					if(ToolKits.isEmail(String.valueOf(editSendToMail.getText()).trim()))
					{
						// Only a non-empty, email-shaped address starts the request; otherwise the
						// error is shown on the field itself.
						new SendInviteMail().execute();
					}
					else
					{
						editSendToMail.setError($$(R.string.sns_invite_friend_form_validate_mail_not_format));
					}
				}
				else
				{
					editSendToMail.setError($$(R.string.sns_invite_friend_form_send_mail_hint));
				}
			}
		});
	}

	@Override
	protected DataFromServer queryData(String... qparams)
	{
		// nothing
		return null;
	}

	@Override
	protected void refreshToView(Object data)
	{
		// nothing
	}
	
	/**
	 * 请求服务器发邀请邮件的异步任务。
	 */
	private class SendInviteMail extends	DataLoadingAsyncTask<String, Integer, DataFromServer>
	{
		public SendInviteMail()
		{
			super(InviteFriendActivity.this, $$(R.string.general_loading));
		}
		
		@Override
		protected DataFromServer doInBackground(String... params)
		{
	    	// The arguments are, in order: the trimmed target address, the local nickname, the
	    	// local mail and the local uid.
	    	DataFromServer dataFromServer = HttpRestHelper.submitInviteFriendToServer(
	    			String.valueOf(editSendToMail.getText()).trim()
	    			, MyApplication.getInstance(InviteFriendActivity.this).getIMClientManager()
					.getLocalUserInfo().getNickname()
					, MyApplication.getInstance(InviteFriendActivity.this).getIMClientManager()
					.getLocalUserInfo().getUser_mail()
	    			, MyApplication.getInstance(InviteFriendActivity.this).getIMClientManager()
					.getLocalUserInfo().getUser_uid()
	    			);
			return dataFromServer;
		}

		@Override
		protected void onPostExecuteImpl(Object dataReload)
		{
			// The dialog is shown only while the activity is not finishing, so it is not attached
			// to a closing window; the server result is not read here.
			if(InviteFriendActivity.this!= null && !InviteFriendActivity.this.isFinishing()){
				CustomDialog.show(InviteFriendActivity.this, R.layout.dialog_invitation_success,
						new CustomDialog.OnBindView() {
							TextView dialogSure=null;
							@Override
							public void onBind(final CustomDialog dialog, View v) {
								dialogSure=(TextView) v.findViewById(R.id.dialogSure);
								dialogSure.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The confirm button only dismisses the dialog, and the
										// form stays open for another invite.
										dialog.doDismiss();
									}
								});
							}
						});
			}

		}
	}
}
