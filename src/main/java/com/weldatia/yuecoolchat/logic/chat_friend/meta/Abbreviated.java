/*
 * Lets list items report the initial used to group them.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.meta;

/**
 * 首字母
 */
public interface Abbreviated {
    String getInitial();
}
