package com.weldatia.yuecoolchat.logic.chat_root.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The "new messages" balloon of a chat screen: it counts the messages that arrive while the list
 * is not at its end and shows the count; a tap hides it and calls fireOnClickBallon (the screen
 * scrolls to the end).
 */
public abstract class UnreadMessageBallonWrapper
{
	private final TextView ballon;
	private int unreadCount = 0;

	/**
	 * @param ballonResId the id of the balloon view (a TextView or Button) in the activity
	 */
	public UnreadMessageBallonWrapper(Activity activity, int ballonResId)
	{
		ballon = (TextView) activity.findViewById(ballonResId);
		ballon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetUnreadCount();
				fireOnClickBallon();
			}
		});
		refresh();
	}

	/** The user tapped the balloon. */
	protected abstract void fireOnClickBallon();

	public void addUnreadCount(int count)
	{
		unreadCount += count;
		refresh();
	}

	public void resetUnreadCount()
	{
		unreadCount = 0;
		refresh();
	}

	private void refresh()
	{
		ballon.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
		ballon.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
	}
}
