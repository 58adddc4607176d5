/*
 * Holds static call settings: a receiver action string, video and audio mode values, and a mode
 * key.
 */
package com.weldatia.yuecoolchat.logic.voip.utils;

public class Constans {

    /*消息通道监听*/
    public static String ACTION_CALL_RECEIVER = "com.yuku.en.im.Receiver";

    public static final int VIDEO_MODE = 0;

    public static final int AUDIO_MODE = 1;

    public static final String CALL_MODE = "mode";
}
