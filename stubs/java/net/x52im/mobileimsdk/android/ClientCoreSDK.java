// Stand-in for the MobileIMSDK client core (net.x52im.mobileimsdk, not served): holds the events
// and the login state; the link itself is android/core/ImConnection.java.
package net.x52im.mobileimsdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.x52im.mobileimsdk.android.core.ImConnection;
import net.x52im.mobileimsdk.android.event.ChatBaseEvent;
import net.x52im.mobileimsdk.android.event.ChatMessageEvent;
import net.x52im.mobileimsdk.android.event.MessageQoSEvent;

/**
 * The IM client: one per process. Every event is called on the main thread.
 */
public class ClientCoreSDK
{
	private static ClientCoreSDK instance = null;

	private volatile Context context = null;
	private volatile ChatBaseEvent chatBaseEvent = null;
	private volatile ChatMessageEvent chatMessageEvent = null;
	private volatile MessageQoSEvent messageQoSEvent = null;

	public static synchronized ClientCoreSDK getInstance()
	{
		if (instance == null)
			instance = new ClientCoreSDK();
		return instance;
	}

	/** Makes the client ready to log in. */
	public void init(Context context)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Drops the link (no logout is sent, no event is called) and forgets the login. */
	public void release()
	{
		ImConnection.get().close();
		context = null;
	}

	public boolean isInitialized()
	{
		return context != null;
	}

	/** The uid of the last login, or null after a logout or release. */
	public String getCurrentLoginUserId()
	{
		return ImConnection.get().getLoginUserId();
	}

	/** True while logged in over a live link. */
	public boolean isConnectedToServer()
	{
		return ImConnection.get().isLoggedIn();
	}

	/** Runs r on the main thread, where the events are called. */
	public void runOnMainThread(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	public ChatBaseEvent getChatBaseEvent()
	{
		return chatBaseEvent;
	}

	public void setChatBaseEvent(ChatBaseEvent chatBaseEvent)
	{
		this.chatBaseEvent = chatBaseEvent;
	}

	public ChatMessageEvent getChatMessageEvent()
	{
		return chatMessageEvent;
	}

	public void setChatMessageEvent(ChatMessageEvent chatMessageEvent)
	{
		this.chatMessageEvent = chatMessageEvent;
	}

	public MessageQoSEvent getMessageQoSEvent()
	{
		return messageQoSEvent;
	}

	public void setMessageQoSEvent(MessageQoSEvent messageQoSEvent)
	{
		this.messageQoSEvent = messageQoSEvent;
	}
}
