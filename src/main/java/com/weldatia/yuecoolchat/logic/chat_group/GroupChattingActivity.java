package com.weldatia.yuecoolchat.logic.chat_group;

/**
 * The group chat screen (opened by IntentFactory.createGroupChatIntent). It is
 * GroupAllChattingActivity, which also opens at a searched message when the intent carries a
 * "time"; without one it opens at the latest messages.
 */
public class GroupChattingActivity extends GroupAllChattingActivity
{
}
