package com.weldatia.yuecoolchat.logic.profile.voice;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatec.android.widget.WidgetUtils;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;

import java.io.File;

/**
 * Records a profile voice: show() starts recording; "完成" stops it and hands the file (named
 * with its length, see SendVoiceHelper) to processUploadVoice; "取消", hide() and dismiss() stop
 * and throw it away.
 */
public abstract class UploadPVoiceDialog
{
	private static final String TAG = UploadPVoiceDialog.class.getSimpleName();
	/** Shorter recordings are not kept. */
	private static final int MIN_SECONDS = 1;

	private final Activity activity;
	private final Dialog dialog;
	private MediaRecorder recorder = null;
	private File recordingFile = null;
	private long startTime = 0;

	public UploadPVoiceDialog(Activity activity)
	{
		this.activity = activity;
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView tip = new TextView(activity);
		tip.setText("正在录音…");
		tip.setGravity(Gravity.CENTER);
		root.addView(tip);
		LinearLayout buttons = new LinearLayout(activity);
		Button cancel = new Button(activity);
		cancel.setText("取消");
		Button ok = new Button(activity);
		ok.setText("完成");
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		dialog = new Dialog(activity);
		dialog.setContentView(root);
		dialog.setCancelable(false);
		cancel.setOnClickListener(v -> dismiss());
		ok.setOnClickListener(v -> finishRecording());
	}

	/** Starts recording. */
	public void show()
	{
		stopRecording(true);
		try
		{
			recordingFile = new File(UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(activity), "recording.amr");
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
			WidgetUtils.showToast(activity, "无法录音，请检查录音权限！", WidgetUtils.ToastType.WARN);
		}
	}

	public void hide()
	{
		stopRecording(true);
		dialog.hide();
	}

	public void dismiss()
	{
		stopRecording(true);
		dialog.dismiss();
	}

	/** Gets the recorded voice file (its full path) to upload. */
	protected abstract void processUploadVoice(String savedVoiceAbsPathName);

	private void finishRecording()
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
			WidgetUtils.showToast(activity, "说话时间太短！", WidgetUtils.ToastType.INFO);
			return;
		}
		File voice = new File(recorded.getParentFile(), SendVoiceHelper.constructVoiceFileName(seconds));
		if (recorded.renameTo(voice))
			processUploadVoice(voice.getAbsolutePath());
		else
			WidgetUtils.showToast(activity, "语音保存失败！", WidgetUtils.ToastType.WARN);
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
				Log.w(TAG, "Recording stopped without data", e);
			}
			recorder.release();
			recorder = null;
			if (discard && recordingFile != null)
				recordingFile.delete();
		}
	}
}
