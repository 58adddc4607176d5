/*
 * Parses incoming guest chat payloads from JSON and offers one send helper per content type. The
 * public send methods all funnel into sendMessageAsync with a numeric type (0 text, 1 image, 2
 * voice, 5 file, 6 short video, 7 contact, 8 location), passing object payloads as Gson JSON. That
 * method only shows a warning toast and never calls their observers; in the text, contact and
 * location variants those observers are what add the outgoing entry through TChatDataHelper.
 * Separately, sendChatMessage builds a MsgBody4Guest with the local user as sender, tags it as
 * android and hands its JSON to SendDataHelper addressed to "0" with protocol type 42.
 */
package com.weldatia.yuecoolchat.logic.chat_guest.utils;

import android.app.Activity;
import android.content.Context;

import com.selsatec.android.widget.WidgetUtils;
import com.google.gson.Gson;
import com.x52im.rainbowchat.im.dto.MsgBody4Guest;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.network.im.SendDataHelper;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

public class TMessageHelper {
    private final static String TAG = TMessageHelper.class.getSimpleName();

    /**
     * A new Gson instance maps the JSON onto MsgBody4Guest; malformed JSON makes Gson throw
     * JsonSyntaxException rather than return a value.
     */
    public static MsgBody4Guest parseTempChatMsg_SERVER$TO$B_Message(String rawMessage) {
        // The raw payload is printed before parsing, so it shows up even when parsing throws.
        System.out.println("!!!!!!收到服务端发过来的临时聊天信息：" + rawMessage);

        MsgBody4Guest cma = new Gson().fromJson(rawMessage, MsgBody4Guest.class);
        return cma;
    }

    public static void sendPlainTextMessageAsync(final Activity activity,
                                                 final String tempChatUIDForInit, final String nickName, final String text,
                                                 final Observer sucessObsExtra) {
        // _fp is left unassigned here and set once inside the call's arguments, which keeps it
        // effectively final so the anonymous Observer can capture the same fingerprint that is
        // sent.
        String _fp;
        sendMessageAsync(activity, 0, tempChatUIDForInit, nickName, text, _fp = Protocal.genFingerPrint(), new Observer() {

            // When updated, builds an outgoing text entry tagged with that fingerprint, stores it
            // under the peer uid, then tells the caller's observer with null arguments.
            @Override
            public void update(Observable o, Object arg) {
                // 如果发送成功，就显示出自已的消息
                TChatDataHelper.addChatMessageData_outgoing(activity, tempChatUIDForInit,
                        MessageExt.createChatMsgEntity_OUTGO_TEXT(text, _fp));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * The caller supplies the fingerprint, and the local image path is sent as the text; this
     * callback adds no local entry and only forwards to the caller's observer.
     */
    public static void sendImageMessageAsync(final Activity activity, final String uid, final String nickName, String localImagePath, String fingerPrint, final Observer sucessObsExtra) {
        sendMessageAsync(activity, 1, uid, nickName, localImagePath, fingerPrint, new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    public static void sendVoiceMessageAsync(final Activity activity, final String uid, final String nickName, String path, String fingerPrint, final Observer sucessObsExtra) {
        // Type 2, with the voice file path as text; the callback forwards only, as in the image
        // variant.
        sendMessageAsync(activity, 2, uid, nickName, path, fingerPrint, new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    public static void sendFileMessageAsync(final Activity activity, final String uid, final String nickName, FileMeta fm, final String fingerPrint, final Observer sucessObsExtra) {
        // The FileMeta is serialized to JSON by Gson and sent as type 5.
        sendMessageAsync(activity, 5, uid, nickName, new Gson().toJson(fm), fingerPrint
                , new Observer() {

                    @Override
                    public void update(Observable o, Object arg) {
                        if (sucessObsExtra != null)
                            sucessObsExtra.update(null, null);
                    }
                });
    }

    public static void sendShortVideoMessageAsync(final Activity activity, final String uid, final String nickName, FileMeta fm, final String fingerPrint, final Observer sucessObsExtra) {
        // Short video uses FileMeta and the same JSON payload form as files, under type 6.
        sendMessageAsync(activity, 6, uid, nickName, new Gson().toJson(fm), fingerPrint
                , new Observer() {

                    @Override
                    public void update(Observable o, Object arg) {
                        if (sucessObsExtra != null)
                            sucessObsExtra.update(null, null);
                    }
                });
    }

    public static void sendContactMessageAsync(final Activity activity,
                                               final String tempChatUIDForInit, final String nickName, final ContactMeta cm,
                                               final Observer sucessObsExtra) {
        String _fp;
        // Same fingerprint pattern as plain text; the ContactMeta goes out as JSON under type 7,
        // and the callback rebuilds the outgoing entry from the object, not the JSON.
        sendMessageAsync(activity, 7, tempChatUIDForInit, nickName, new Gson().toJson(cm), _fp = Protocal.genFingerPrint(), new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                // 如果发送成功，就显示出自已的消息
                TChatDataHelper.addChatMessageData_outgoing(activity, tempChatUIDForInit,
                        MessageExt.createChatMsgEntity_OUTGO_CONTACT(cm, _fp));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    public static void sendLocationMessageAsync(final Activity activity,
                                                final String tempChatUIDForInit, final String nickName, final LocationMeta lm,
                                                final Observer sucessObsExtra) {
        String _fp;
        // Location mirrors the contact path: LocationMeta is sent as JSON under type 8, and the
        // outgoing entry is rebuilt from lm with the shared fingerprint.
        sendMessageAsync(activity, 8, tempChatUIDForInit, nickName, new Gson().toJson(lm), _fp = Protocal.genFingerPrint(), new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                // 如果发送成功，就显示出自已的消息
                TChatDataHelper.addChatMessageData_outgoing(activity, tempChatUIDForInit,
                        MessageExt.createChatMsgEntity_OUTGO_LOCATION(lm, _fp));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * Null or empty text returns with no toast; any other text gets one of two warning toasts and
     * returns, so the observer is not called on any path.
     */
    private static void sendMessageAsync(final Activity activity, final int contentType,
                                         final String tempChatUIDForInit, final String nickName, final String text,
                                         final String fingerPrint,
                                         final Observer sucessObsExtra) {
        // 临时聊天消息不会真正发出，只给出相应提示
        if (text != null && text.length() > 0) {

            // Whether the peer uid is already in the friend roster decides which warning is shown.
            if (MyApplication.getInstance(activity)
                    .getIMClientManager().getFriendsListProvider()
                    .isUserInRoster(tempChatUIDForInit)) {
                // The nickname, or "He/She" when it is null, fills the first argument of the
                // formatted string resource.
                WidgetUtils.showToastLong(activity, MessageFormat.format(activity.getString(R.string.temp_chat_has_already_be_friend), nickName == null ? "He/She" : nickName), WidgetUtils.ToastType.WARN);
                return;
            }
            // A peer outside the roster gets the fixed prompt saying that only friends can be sent
            // messages.
            WidgetUtils.showToastLong(activity, "加为好友才可以发送消息", WidgetUtils.ToastType.WARN);
            return;
        }
    }

    public static int sendChatMessage(Context context, int contentType, String uid, String nickName, String localRecordPathName) {
        // Each call makes a new fingerprint and always passes true as the save flag; the result is
        // the code returned by SendDataHelper.
        return sendTempChatMsg_A$TO$SERVER_Message(context, contentType, uid, localRecordPathName, true, Protocal.genFingerPrint());
    }

    /**
     * 将临时聊天消息发送给服务器。
     *
     * @param context       上下文对象
     * @param msgType       消息类型
     * @param toUid         消息接收者的uid
     * @param msgContent    真实的消息内容
     * @param saveToLocalDB 传给发送实现的保存标记
     * @param fingerPrint   消息指纹
     * @return 发送实现的返回码
     */
    private static int sendTempChatMsg_A$TO$SERVER_Message(Context context, int msgType, String toUid, String msgContent, boolean saveToLocalDB, String fingerPrint) {
        MsgBody4Guest msgBody = constructTempChatMsgDTOForSend(context, msgType, toUid, msgContent);
        // The source tag must be set before the overload below serializes the body, since only the
        // JSON string is passed on.
        msgBody.setM3("android");// 给消息加上来源android标记
        return sendTempChatMsg_A$TO$SERVER_Message(context, msgBody, saveToLocalDB, fingerPrint);
    }

    /**
     * 将临时聊天消息发送给服务器。
     *
     * @param context        上下文对象
     * @param msgBody        消息实体对象
     * @param saveToLocalLMD 传给发送实现的保存标记
     * @param fingerPrint    消息指纹
     * @return 发送实现的返回码
     */
    private static int sendTempChatMsg_A$TO$SERVER_Message(Context context, MsgBody4Guest msgBody, boolean saveToLocalLMD, String fingerPrint) {
        // 接收者为"0"（服务端），协议类型为42
        return SendDataHelper.sendMessageImpl(context, "0", new Gson().toJson(msgBody), saveToLocalLMD, fingerPrint, 42);
    }

    /**
     * 以本地用户为发送者构造MsgBody4Guest对象。
     *
     * @param context    上下文对象
     * @param msgContent 消息内容
     * @return
     */
    private static MsgBody4Guest constructTempChatMsgDTOForSend(Context context, int msgType, String toUid, String msgContent) {
        // Sender uid and nickname are read from the local user info each time a body is built.
        MsgBody4Guest msgBody = MsgBody4Guest.constructGuestChatMsgBody(msgType,
                MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid(),
                MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getNickname(),
                toUid, msgContent);

        return msgBody;
    }

    /**
     * 构造MsgBody4Guest对象。
     *
     * @return
     */
    public static MsgBody4Guest constructTempChatMsgDTO(int msgType, String fromUid, String fromNickName, String toUid, String msgContent) {
        // Unlike the send-side builder, this one takes the sender from the caller, so bodies can
        // be built for any sender.
        MsgBody4Guest msgBody = MsgBody4Guest.constructGuestChatMsgBody(msgType, fromUid, fromNickName, toUid, msgContent);
        return msgBody;
    }
}
