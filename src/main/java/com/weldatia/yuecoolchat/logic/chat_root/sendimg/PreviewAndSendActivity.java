package com.weldatia.yuecoolchat.logic.chat_root.sendimg;

import com.selsatec.android.widget.imageedit.IMGEditActivity;

/**
 * The picture preview-and-send screen is the image editor: its doSendLogic adds the picture as
 * an outgoing message of a friend, temp or group chat.
 */
public class PreviewAndSendActivity extends IMGEditActivity
{
}
