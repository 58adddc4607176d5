package com.weldatia.yuecoolchat.logic.bean;

/**
 * Message type codes. The values after TYPE_AT are chained from TYPE_SHORTVIDEO: 6 + 10 = 16 for
 * TYPE_TRANSMIT_GROUP, then 17 through 21 for TYPE_MEET. Changing TYPE_SHORTVIDEO shifts all six.
 */
public interface MsgTypes {
    //文本
    int TYPE_TEXT = 0;
    //图片
    int TYPE_IMAGE = 1;
    //语音
    int TYPE_VOICE = 2;
    //礼物-赠送消息
    int TYPE_GIFT$SEND = 3;
    //礼物-提取消息
    int TYPE_GIFT$GET = 4;
    //文件
    int TYPE_FILE = 5;
    //小视频
    int TYPE_SHORTVIDEO = 6;
    //名片
    int TYPE_CONTACT = 7;
    //位置信息
    int TYPE_LOCATION = 8;
    //红包
    int TYPE_RED = 10;
    //点击领取的红包
    int TYPE_1 = 11;
    //已领取的红包
    int TYPE_2 = 12;
    //抢完红包空包
    int TYPE_ROB_RED = 13;
    //设置管理员
    int TYPE_SET_ADMIN = 14;
    //@
    int TYPE_AT = 15;
    //选择的群消息转发
    int TYPE_TRANSMIT_GROUP = TYPE_SHORTVIDEO + 10;
    //转账
    int TYPE_TRANSFER = TYPE_TRANSMIT_GROUP + 1;
    //领取转账
    int TYPE_TO_TRANSFER = TYPE_TRANSFER + 1;
    //回复消息
    int TYPE_REPLY = TYPE_TO_TRANSFER + 1;
    //音视频消息
    int TYPE_AV = TYPE_REPLY + 1;
    //面对面建群
    int TYPE_MEET = TYPE_AV + 1;

    //系统消息-特殊的
    int TYPE_SYSTEAM$INFO = 90;
}
