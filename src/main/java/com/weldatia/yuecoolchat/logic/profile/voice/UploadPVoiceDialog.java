package com.weldatia.yuecoolchat.logic.profile.voice;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.VoiceRecorder;

import java.io.File;

/**
 * Records a profile voice: show() starts recording; "完成" stops it and hands the file (named
 * with its length, see SendVoiceHelper) to processUploadVoice; "取消", hide() and dismiss() stop
 * and throw it away.
 */
public abstract class UploadPVoiceDialog
{
	private final Activity activity;
	private final Dialog dialog;
	private final VoiceRecorder recorder;

	public UploadPVoiceDialog(Activity activity)
	{
		this.activity = activity;
		recorder = new VoiceRecorder(activity);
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
		if (recorder.start(UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(activity)))
			dialog.show();
	}

	public void hide()
	{
		recorder.discard();
		dialog.hide();
	}

	public void dismiss()
	{
		recorder.discard();
		dialog.dismiss();
	}

	/** Gets the recorded voice file (its full path) to upload. */
	protected abstract void processUploadVoice(String savedVoiceAbsPathName);

	private void finishRecording()
	{
		if (!recorder.isRecording())
			return;
		File voice = recorder.stop();
		dialog.dismiss();
		if (voice != null)
			processUploadVoice(voice.getAbsolutePath());
	}
}
