package com.weldatia.yuecoolchat.logic.chat_root.sendvoice;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.selsatec.android.widget.WidgetUtils;

import java.io.File;

/**
 * Records one AMR voice: start() records into a folder, stop() keeps the file named with its
 * length (see SendVoiceHelper), discard() throws it away. Used by the chat's and the profile's
 * voice dialogs.
 */
public class VoiceRecorder
{
	private static final String TAG = VoiceRecorder.class.getSimpleName();
	/** Shorter recordings are not kept. */
	private static final int MIN_SECONDS = 1;

	private final Context context;
	private MediaRecorder recorder = null;
	private File recordingFile = null;
	private long startTime = 0;

	public VoiceRecorder(Context context)
	{
		this.context = context;
	}

	public boolean isRecording()
	{
		return recorder != null;
	}

	/** Starts recording into the folder; false, after a toast, when recording can't start. */
	public boolean start(String dir)
	{
		discard();
		try
		{
			recordingFile = new File(dir, "recording.amr");
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordingFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			return true;
		}
		catch (Exception e)
		{
			Log.w(TAG, "Recording could not start", e);
			discard();
			WidgetUtils.showToast(context, "无法录音，请检查录音权限！", WidgetUtils.ToastType.WARN);
			return false;
		}
	}

	/** Stops recording: the voice file, or null, after a toast, when it is too short or can't be saved. */
	public File stop()
	{
		if (recorder == null)
			return null;
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		File recorded = recordingFile;
		release(false);
		if (seconds < MIN_SECONDS)
		{
			recorded.delete();
			WidgetUtils.showToast(context, "说话时间太短！", WidgetUtils.ToastType.INFO);
			return null;
		}
		File voice = new File(recorded.getParentFile(), SendVoiceHelper.constructVoiceFileName(seconds));
		if (recorded.renameTo(voice))
			return voice;
		WidgetUtils.showToast(context, "语音保存失败！", WidgetUtils.ToastType.WARN);
		return null;
	}

	/** Stops recording and throws the recording away. */
	public void discard()
	{
		release(true);
	}

	private void release(boolean discard)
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
