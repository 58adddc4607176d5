package com.x52im.rainbowchat.im.dto;

import com.weldatia.yuecoolchat.logic.bean.MsgTypes;

/**
 * The chat message type codes (the "ty" of a message body); they are declared in MsgTypes.
 */
public interface MsgType extends MsgTypes
{
}
