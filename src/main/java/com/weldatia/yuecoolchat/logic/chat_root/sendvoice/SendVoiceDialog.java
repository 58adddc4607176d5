package com.weldatia.yuecoolchat.logic.chat_root.sendvoice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

/**
 * The "hold to talk" recorder: show() starts recording with a small prompt, send() stops it and
 * sends the voice, dismiss() or hide() stop it and throw it away.
 */
public class SendVoiceDialog
{
	private final Context context;
	private final String toId;
	private final String chatType;
	private final Dialog dialog;
	private final TextView tipView;

	private final VoiceRecorder recorder;

	/**
	 * @param toId the friend uid or group id the voice goes to
	 * @param chatType Const.CHAT_TYPE_FREIDN$CHAT, CHAT_TYPE_GUEST$CHAT or CHAT_TYPE_GROUP$CHAT
	 */
	public SendVoiceDialog(Context context, String toId, String chatType)
	{
		this.context = context;
		this.toId = toId;
		this.chatType = chatType;
		recorder = new VoiceRecorder(context);
		tipView = new TextView(context);
		tipView.setTextColor(Color.WHITE);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tipView.setGravity(Gravity.CENTER);
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		tipView.setPadding(pad, pad, pad, pad);
		tipView.setBackgroundColor(0xB0000000);
		dialog = new Dialog(context);
		dialog.setContentView(tipView);
		dialog.setCancelable(false);
		if (dialog.getWindow() != null)
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Starts recording and shows the prompt. */
	public void show()
	{
		setTip("手指上滑,取消发送");
		if (recorder.start(SendVoiceHelper.getSendVoiceSavedDirHasSlash(context)))
			dialog.show();
	}

	public void setTip(String tip)
	{
		tipView.setText(tip);
	}

	/** Stops recording and sends the voice, unless it is too short. */
	public void send()
	{
		if (!recorder.isRecording())
			return;
		File voice = recorder.stop();
		dialog.dismiss();
		if (voice != null)
			SendVoiceProcessor.doSendLogic(context, toId, chatType, voice.getName());
	}

	/** Stops recording, throws the recording away and hides the prompt. */
	public void hide()
	{
		recorder.discard();
		dialog.hide();
	}

	/** Stops recording, throws the recording away and closes the prompt. */
	public void dismiss()
	{
		recorder.discard();
		dialog.dismiss();
	}
}
