package com.weldatia.yuecoolchat.logic.chat_root.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.selsatec.android.VoicePlayer;
import com.selsatec.android.widget.WidgetUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_friend.agora.SendUtils;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageEventClickFire;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.logic.chat_root.utils.VoicePlayerEx;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Plays the voice messages of a chat list, one at a time: a voice not yet on the device is
 * fetched first. When a voice ends, a burn-after-reading one is deleted (pos, fbId), and the next
 * unheard received voice of the messages after it (setmList, forId) plays on.
 * The subclass keeps which message is playing (the list draws it as playing).
 */
public abstract class VoicePlayerWrapper
{
	/** List position, burn flag, sender and fingerprint of the voice playing. */
	public int pos;
	public int isReadDel;
	public String uid;
	public String fbId;
	/** Index in the following messages (setmList) where the search for the next voice goes on. */
	public int forId;

	private final Context context;
	private final BaseAdapter listAdapter;
	private final VoicePlayer voicePlayer;
	private List<Message> mList = new ArrayList<Message>();
	/** List position of the first of the following messages, less one. */
	private int basePos;
	private boolean needDump = true;

	public VoicePlayerWrapper(Context context, BaseAdapter listAdapter)
	{
		this.context = context;
		this.listAdapter = listAdapter;
		this.voicePlayer = new VoicePlayerEx(context, true);
		this.voicePlayer.setOnCompletionObserver(new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				onVoiceEnded();
			}
		});
	}

	protected abstract Message getCurrentVoicePlayingCME();

	protected abstract void setCurrentVoicePlayingCME(Message cme);

	/** @return true when this message is the one playing */
	public boolean isEntityVoicePlaying(Message cme)
	{
		return getCurrentVoicePlayingCME() != null && getCurrentVoicePlayingCME() == cme;
	}

	public void setPlayingStatus(Message cme, boolean refreshNow)
	{
		setCurrentVoicePlayingCME(cme);
		if (refreshNow)
			listAdapter.notifyDataSetChanged();
	}

	public void clearPlayingStatus(boolean refreshNow)
	{
		setPlayingStatus(null, refreshNow);
	}

	/** The messages after the one just started, for playing on. */
	public void setmList(List<Message> list)
	{
		this.mList = list;
		this.basePos = pos;
	}

	public void stopVoice()
	{
		voicePlayer.stop();
		clearPlayingStatus(true);
	}

	public void release()
	{
		voicePlayer.release();
	}

	/**
	 * Plays the voice of a message (setPlayingStatus must have marked it), fetching it first when
	 * it is not on the device.
	 *
	 * @param needDump false when the service may drop the voice once it is fetched
	 * @return true when playing (or fetching) began
	 */
	public boolean playVoice(final Message entity, boolean needDump)
	{
		this.needDump = needDump;
		String fileName = entity.getText();
		if (getCurrentVoicePlayingCME() == null || fileName == null)
			return false;
		markHeard(entity);
		final String dir = SendVoiceHelper.getSendVoiceSavedDirHasSlash(context);
		File local = new File(dir + fileName);
		if (local.exists())
			return play(local.getAbsolutePath());

		entity.getDownloadStatus().setStatus(Message.DownloadStatus.PROCESSING);
		listAdapter.notifyDataSetChanged();
		MyApplication.getInstance(context).getBigFileDownloadManager().download("voice", fileName, entity.getFingerPrintOfProtocal(), dir, new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				if (arg instanceof Integer)
				{
					entity.getDownloadStatus().setProgress((Integer) arg);
				}
				else if (arg instanceof File)
				{
					entity.getDownloadStatus().setStatus(Message.DownloadStatus.PROCESS_OK);
					// Only when the user still waits for this voice.
					if (isEntityVoicePlaying(entity))
						play(((File) arg).getAbsolutePath());
				}
				else
				{
					entity.getDownloadStatus().setStatus(Message.DownloadStatus.PROCESS_FAILD);
					WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild4), WidgetUtils.ToastType.WARN);
					if (isEntityVoicePlaying(entity))
						clearPlayingStatus(false);
				}
				listAdapter.notifyDataSetChanged();
			}
		});
		return true;
	}

	private boolean play(String path)
	{
		try
		{
			voicePlayer.play(path);
			return true;
		}
		catch (Exception e)
		{
			WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild), WidgetUtils.ToastType.WARN);
			clearPlayingStatus(true);
			return false;
		}
	}

	private void markHeard(Message entity)
	{
		if (!entity.isOutgoing() && entity.getIsClick() == 0)
		{
			entity.setIsClick(1);
			MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().updateIsClick(context, entity.getFingerPrintOfProtocal());
		}
	}

	/** A voice ended: burn it if it asks so, then play the next unheard received voice. */
	private void onVoiceEnded()
	{
		if (isReadDel != 0)
			EventBus.getDefault().post(new MessageEventClickFire("delete", pos, fbId));
		while (mList != null && forId < mList.size())
		{
			Message next = mList.get(forId);
			forId++;
			if (next.getMsgType() == 2 && !next.isOutgoing() && next.getIsClick() == 0)
			{
				pos = basePos + forId;
				isReadDel = next.getIsReadDel();
				uid = next.getSenderId();
				fbId = next.getFingerPrintOfProtocal();
				setPlayingStatus(next, true);
				if (isReadDel != 0)
					SendUtils.sendRead((Activity) context, uid, fbId, 1);
				if (!playVoice(next, needDump))
					clearPlayingStatus(true);
				return;
			}
		}
		clearPlayingStatus(true);
	}
}
