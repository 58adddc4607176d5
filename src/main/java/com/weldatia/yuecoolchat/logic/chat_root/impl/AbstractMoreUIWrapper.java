package com.weldatia.yuecoolchat.logic.chat_root.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.selsatec.android.widget.SimpleGridView;
import com.selsatec.android.widget.emoji.AbstractEmojiUIWrapper;

import java.util.ArrayList;

/**
 * The "more" panel of a chat screen (picture, camera, file, call, red packet…): a grid of the
 * functions a subclass lists in createChatFunctionsData, in the parent's bottom area; a tap on
 * an item calls fireChatFunctionsAction with its id.
 */
public abstract class AbstractMoreUIWrapper extends AbstractEmojiUIWrapper
{
	public AbstractMoreUIWrapper(Activity parentActivity, FrameLayout moreLayoutRoot)
	{
		super(parentActivity, moreLayoutRoot);
		// The grid's layout root (the GridView is inside it) becomes this panel's content.
		addView(createGridViewObj(parentActivity, createChatFunctionsData()).getGridview().getRootView()
				, new FrameLayout.LayoutParams(-1, -1));
	}

	/** The functions the panel offers, in display order. */
	protected abstract ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData();
}
