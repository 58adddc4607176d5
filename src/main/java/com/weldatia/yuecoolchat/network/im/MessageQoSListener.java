package com.weldatia.yuecoolchat.network.im;

import android.content.Context;
import android.util.Log;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.MessagesProvider;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;

import java.util.ArrayList;

import net.x52im.mobileimsdk.android.event.MessageQoSEvent;
import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * Receives the IM library's delivery reports of messages sent with QoS: a message the receiver
 * got is marked delivered, one that was never confirmed is marked failed, in the friend or group
 * message provider that is waiting for it.
 */
public class MessageQoSListener implements MessageQoSEvent
{
	private static final String TAG = MessageQoSListener.class.getSimpleName();

	private Context context = null;

	public MessageQoSListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void messagesLost(ArrayList<Protocal> lostMessages)
	{
		for (Protocal p : lostMessages)
		{
			Log.w(TAG, "Not confirmed, fp=" + p.getFp());
			update(p.getFp(), false);
		}
	}

	@Override
	public void messagesBeReceived(String theFingerPrint)
	{
		Log.d(TAG, "Delivered, fp=" + theFingerPrint);
		update(theFingerPrint, true);
	}

	private void update(String fp, boolean received)
	{
		if (fp == null)
			return;
		MyApplication app = MyApplication.getInstance(context);
		for (MessagesProvider provider : new MessagesProvider[]{app.getIMClientManager().getMessagesProvider()
				, app.getIMClientManager().getGroupsMessagesProvider()})
		{
			// After a logout the providers are gone and there is nobody left to tell.
			if (provider == null)
				continue;
			Message m = provider.getAllFriendsMessagesGhostForNoReceived().get(fp);
			if (m == null)
				continue;
			m.setSendStatus(received ? Message.SendStatus.beReceived : Message.SendStatus.sendFaild);
			if (received)
				provider.friendReceivedMessage(fp);
			else
				provider.sendToFriendFaild(fp);
			provider.notifyAllObserver();
		}
	}
}
