/*
 * Builds and shows a confirm dialog as soon as it is constructed. The dialog holds a form with the
 * recipient's name and id, the chosen contact's nickname and a box for a message, plus a send
 * button and a cancel button. Subclasses supply the avatar loading and what each button does. On
 * send, doClickOK receives the typed text and afterClickOK then receives the edit box; cancel
 * passes the edit box to doClickCancel.
 */
package com.weldatia.yuecoolchat.logic.chat_root;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatec.android.widget.alert.AlertDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;

/**
 * “选择器”后的确认界面.
 *
 *
 */
public abstract class UserChooseResultConfirm
{
	public UserChooseResultConfirm(Activity activity, String toName, String toId, final ContactMeta contactMeta)
	{
		LayoutInflater factory = activity.getLayoutInflater();
		View textEntryView = factory.inflate(R.layout.chatting_send_contact_confirm_form, (LinearLayout)activity.findViewById(R.id.chatting_send_contact_confirm_form_LL));

		// 设置接收者头像
		ImageView toAvatarView = (ImageView)textEntryView.findViewById(R.id.chatting_send_contact_confirm_form_toImageView);
		TextView toNameView = (TextView)textEntryView.findViewById(R.id.chatting_send_contact_confirm_form_toNameView);
		TextView toIdView = (TextView)textEntryView.findViewById(R.id.chatting_send_contact_confirm_form_toIdView);
		TextView contactNickNameView = (TextView)textEntryView.findViewById(R.id.chatting_send_contact_confirm_form_contactNickNameView);
		final EditText toSay = (EditText)textEntryView.findViewById(R.id.chatting_send_contact_confirm_form_toSayEdit);

		// loadHeadIcon runs inside this constructor, before a subclass's own field initializers
		// and constructor body, so it can only rely on what is ready by then.
		loadHeadIcon(toAvatarView);
		toNameView.setText(toName);
		toIdView.setText(toId);
		contactNickNameView.setText(contactMeta.getNickName());
		
		DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The text is read before doClickOK runs, and afterClickOK gets the EditText
				// itself only after doClickOK returns.
				String toSayStr = toSay.getText().toString();
				doClickOK(toSayStr);
				
				afterClickOK(toSay);
			}
		};

		DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				doClickCancel(toSay);
			}
		};

		AlertDialog dlg = new AlertDialog.Builder(activity)
			.setTitle(null)
			.setView(textEntryView)
			.setPositiveButton("发送", okClick)
			.setNegativeButton(activity.getResources().getString(R.string.general_cancel), cancelClick)
			.show();
		
		// Touches outside the dialog don't close it, so it is meant to be ended through its
		// buttons.
		dlg.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 加载当前选按的名片所对应的头像时。
	 * 
	 * @param imageView
	 */
	protected abstract void loadHeadIcon(ImageView imageView);
	/**
	 * 正在点确认时。
	 * 
	 * @param toSayStr
	 */
	protected abstract void doClickOK(String toSayStr);
	/**
	 * 点确认后执接的动作。
	 * 
	 * @param toSay
	 */
	protected abstract void afterClickOK(EditText toSay);
	/**
	 * 正点取消时。
	 */
	protected abstract void doClickCancel(EditText toSay);
}
