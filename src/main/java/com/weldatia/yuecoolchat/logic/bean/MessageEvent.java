package com.weldatia.yuecoolchat.logic.bean;

/**
 * EventBus event carrying a number: the collected item (by list position) to delete.
 */
public class MessageEvent {

    private final int message;

    private MessageEvent(int message) {
        this.message = message;
    }

    public static MessageEvent getInstance(int message) {
        return new MessageEvent(message);
    }

    public int getMessage() {
        return message;
    }
}
