package com.weldatia.yuecoolchat.logic.chat_root.sendvoice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.selsatec.android.widget.WidgetUtils;

import java.io.File;

/**
 * The "hold to talk" recorder: show() starts recording with a small prompt, send() stops it and
 * sends the voice, dismiss() or hide() stop it and throw it away.
 */
public class SendVoiceDialog
{
	private static final String TAG = SendVoiceDialog.class.getSimpleName();
	/** Shorter recordings are not sent. */
	private static final int MIN_SECONDS = 1;

	private final Context context;
	private final String toId;
	private final String chatType;
	private final Dialog dialog;
	private final TextView tipView;

	private MediaRecorder recorder = null;
	private File recordingFile = null;
	private long startTime = 0;

	/**
	 * @param toId the friend uid or group id the voice goes to
	 * @param chatType Const.CHAT_TYPE_FREIDN$CHAT, CHAT_TYPE_GUEST$CHAT or CHAT_TYPE_GROUP$CHAT
	 */
	public SendVoiceDialog(Context context, String toId, String chatType)
	{
		this.context = context;
		this.toId = toId;
		this.chatType = chatType;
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
		stopRecording(true);
		setTip("手指上滑,取消发送");
		try
		{
			recordingFile = new File(SendVoiceHelper.getSendVoiceSavedDirHasSlash(context), "recording.amr");
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordingFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			dialog.show();
		}
		catch (Exception e)
		{
			Log.w(TAG, "Recording could not start", e);
			stopRecording(true);
			WidgetUtils.showToast(context, "无法录音，请检查录音权限！", WidgetUtils.ToastType.WARN);
		}
	}

	public void setTip(String tip)
	{
		tipView.setText(tip);
	}

	/** Stops recording and sends the voice, unless it is too short. */
	public void send()
	{
		if (recorder == null)
			return;
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		File recorded = recordingFile;
		stopRecording(false);
		dialog.dismiss();
		if (seconds < MIN_SECONDS)
		{
			recorded.delete();
			WidgetUtils.showToast(context, "说话时间太短！", WidgetUtils.ToastType.INFO);
			return;
		}
		File voice = new File(recorded.getParentFile(), SendVoiceHelper.constructVoiceFileName(seconds));
		if (recorded.renameTo(voice))
			SendVoiceProcessor.doSendLogic(context, toId, chatType, voice.getName());
		else
			WidgetUtils.showToast(context, "语音保存失败！", WidgetUtils.ToastType.WARN);
	}

	/** Stops recording, throws the recording away and hides the prompt. */
	public void hide()
	{
		stopRecording(true);
		dialog.hide();
	}

	/** Stops recording, throws the recording away and closes the prompt. */
	public void dismiss()
	{
		stopRecording(true);
		dialog.dismiss();
	}

	private void stopRecording(boolean discard)
	{
		if (recorder != null)
		{
			try
			{
				recorder.stop();
			}
			catch (Exception e)
			{
				// Stopping right after the start leaves no usable recording.
				Log.w(TAG, "Recording stopped without data", e);
			}
			recorder.release();
			recorder = null;
			if (discard && recordingFile != null)
				recordingFile.delete();
		}
	}
}
