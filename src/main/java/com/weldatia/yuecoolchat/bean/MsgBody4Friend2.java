/*
 * Friend chat message body extended with a read-and-delete flag, an order number and both parties'
 * names. constructFriendChatMsgBody builds it, and parseFromSender reads it back from JSON.
 */
package com.weldatia.yuecoolchat.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.x52im.rainbowchat.im.dto.MsgBody4Friend;

/**
 * 发送消息的内容部分协议类。
 */
public class MsgBody4Friend2 extends MsgBody4Friend{
    private int isReadDel;
    private int order;
    private String myName;
    private String toName;


    public int getIsReadDel() {
        return isReadDel;
    }

    public void setIsReadDel(int isReadDel) {
        this.isReadDel = isReadDel;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public static MsgBody4Friend2 constructFriendChatMsgBody(String fromUid, String toUid, String msgStr, int ty)
    {
        // Only sender, receiver, content and type are set; isReadDel and order stay 0 and the
        // names stay null until their setters are called.
        MsgBody4Friend2 mb = new MsgBody4Friend2();
        mb.setF(fromUid);
        mb.setT(toUid);
        mb.setM(msgStr);

        mb.setTy(ty);

        return mb;
    }

    /**
     * 从JSON串解析出消息内容对象。
     *
     * @param s JSON串
     * @return 解析结果，JSON格式错误时返回null
     */
    public static MsgBody4Friend2 parseFromSender(String s)
    {
        try
        {
            // Only a syntax error becomes null; other Gson exceptions propagate, and JSON keys
            // with no matching field are ignored.
            Gson gson = new Gson();
            return gson.fromJson(s, MsgBody4Friend2.class);
        }
        catch (JsonSyntaxException e)
        {
            return null;
        }


    }

}
