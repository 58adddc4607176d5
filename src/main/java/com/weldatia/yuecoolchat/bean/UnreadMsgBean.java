package com.weldatia.yuecoolchat.bean;

/**
 * Sticky event with the unread count of a main tab (msg is the tab's name).
 */
public class UnreadMsgBean {

    private final String msg;
    private final int count;

    public UnreadMsgBean(String msg, int count) {
        this.msg = msg;
        this.count = count;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }
}
