/*
 * Receives migrated chat history from another device over a plain TCP socket. start passes in a
 * scanned QR string. init checks that the string's userId matches the local user and reads ip and
 * port from it. It then shows a wait dialog that cannot be cancelled and, on a background task,
 * connects and reads length-prefixed records until the stream ends. Header records switch the
 * current conversation, and each JSON record is stored as an incoming friend or group message
 * unless its fingerprint is already saved.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.WaitDialog;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.FriendsListProvider;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.network.im.ChatMessageEventListener;
import com.weldatia.yuecoolchat.utils.AsyncUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import okhttp3.HttpUrl;

public class ReceiveChatHistoryActivity extends BaseRootActivity {
    private ImageView qrcode;
    private RosterElementEntity u = null;

    private String ip;
    private int port;
    private ServerSocket serverSocket;
    private Socket socket;

    public static void start(Context context, String qrCodeResult) {
        Intent intent = new Intent(context, ReceiveChatHistoryActivity.class);
        intent.putExtra("qrCodeResult", qrCodeResult);
        context.startActivity(intent);
    }

    /**
     * This is only a substring test, so any string that contains the marker anywhere passes; a
     * caller can run it on a scan before calling start.
     */
    public static boolean checkQrCode(String qrCodeResult) {
        return qrCodeResult.contains("action=sendChatHistory");
    }

    /**
     * TextUtils.equals treats two nulls as equal and null against a non-null value as unequal, so
     * a QR without a userId parameter fails whenever the local uid is set.
     */
    private boolean checkUserId(HttpUrl httpUrl) {
        String userId = httpUrl.queryParameter("userId");
        return TextUtils.equals(userId, u.getUser_uid());
    }

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_transfer_qrcoed;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("聊天记录迁移");
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        String qrCodeResult = getIntent().getStringExtra("qrCodeResult");
        qrcode = findViewById(R.id.qrcode);
        qrcode.setVisibility(View.GONE);
        findViewById(R.id.tvTip).setVisibility(View.GONE);

        if (TextUtils.isEmpty(qrCodeResult)) {
            finish();
            return;
        }

        // The QR result is parsed as a URL whose query carries the userId, ip and port parameters
        // that are read below.
        HttpUrl httpUrl = HttpUrl.parse(qrCodeResult);
        if (!this.checkUserId(httpUrl)) {
            ToastUtils.showShort("请登录相同账号迁移聊天记录");
            finish();
            return;
        }

        ip = httpUrl.queryParameter("ip");
        String _port = httpUrl.queryParameter("port");
        port = Integer.parseInt(_port);
        WaitDialog.show(this, "正在迁移聊天记录").setCancelable(false);

        AsyncUtils.doAsync(this, e -> {

        }, asyncContext -> {
            // Pauses one second before connecting; the sending side must already be listening on
            // ip and port when the connect runs, or the connect fails into the outer catch.
            Thread.sleep(1000);
            try (Socket socket = new Socket(ip, port)) {
                // Storing the socket in the field lets onDestroy close it; the blocked read then
                // throws an IOException that is not an EOFException, so it lands in the outer
                // catch and shows the failure toast.
                this.socket = socket;
                try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                    // These persist across records, so each JSON record belongs to the most recent
                    // header read before it.
                    String ownerId = "";
                    String friendId = null;
                    while (true) {
                        String s = readLine(in);
                        // Lines that are not JSON carry "ownerId,friendId" for the messages that follow
                        if (!s.startsWith("{")) {
                            // For a header such as "a,123456", ownerId becomes "a" and friendId
                            // becomes "123456"; ownerId is only logged.
                            String[] split = s.split(",");
                            ownerId = split[0];
                            friendId = split[1];
                            Log.i("TAG", "read: ownerId=" + ownerId + ", friendId=" + friendId);
                            continue;
                        }
                        Gson gson = new Gson();
                        Message chatMessage = gson.fromJson(s, Message.class);
                        Log.i("TAG", "input chatMessage, fromUserName: " + chatMessage.getTitle() + ", content: " + chatMessage.getText());
                        // A 6-character id is a friend's uid, anything else is a group id
                        if (friendId.length() == 6) {
                            // selectFP looks up the fingerprint under the local uid, and only a
                            // result of 0 leads to storing, so rerunning a migration does not
                            // store already saved messages again.
                            final int rse = MyApplication.getInstance(ReceiveChatHistoryActivity.this).getIMClientManager().getMessagesProvider().selectFP(ReceiveChatHistoryActivity.this, u.getUser_uid(), chatMessage.getFingerPrintOfProtocal());
                            final FriendsListProvider friendsListProvider = MyApplication.getInstance(ReceiveChatHistoryActivity.this).getIMClientManager().getFriendsListProvider();
                            // Only store messages whose fingerprint is not saved yet
                            if (friendsListProvider != null && rse == 0) {
                                // The message is stored as incoming from the friend whose uid came
                                // from the header, and its human-readable date is converted to a
                                // long by CommonUtils.getLongValue.
                                ChatMessageEventListener.addChatMessageData_incoming(ReceiveChatHistoryActivity.this, friendsListProvider.getFriendInfoByUid(friendId), chatMessage.getText(),
                                        CommonUtils.getLongValue(chatMessage.getDateHuman()), false, false, chatMessage.getMsgType()
                                        , chatMessage.getFingerPrintOfProtocal()
                                );
                            }
                        } else {
                            final int rse = MyApplication.getInstance(ReceiveChatHistoryActivity.this).getIMClientManager().getGroupsProvider().selectFP(ReceiveChatHistoryActivity.this, u.getUser_uid(), chatMessage.getFingerPrintOfProtocal());
                            if (rse == 0) {
                                GroupEntity groupInfoByGid = MyApplication.getInstance(ReceiveChatHistoryActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(friendId);
                                // The group body is rebuilt locally from the message type, the
                                // sender id, the group's locally known name and id, and the text,
                                // then stored with the same timestamp conversion.
                                MsgBody4Group gmb = MsgBody4Group.constructGroupChatMsgBody(chatMessage.getMsgType(), chatMessage.getSenderId(), groupInfoByGid.getG_name(), friendId, chatMessage.getText());
                                GChatDataHelper.addChatMessageData_incoming(ReceiveChatHistoryActivity.this, friendId, groupInfoByGid.getG_name(), gmb, CommonUtils.getLongValue(chatMessage.getDateHuman()), false, false, chatMessage.getFingerPrintOfProtocal());
                            }
                        }
                    }
                } catch (EOFException e) {
                    // End of stream means the transfer is complete
                    Log.e("jz", e.toString());
                    Log.i("TAG", "读取完成");
                    // Both an EOF at a record boundary and one inside a record, which readLine
                    // throws itself, end up here: the dialog is dismissed, the success toast is
                    // shown and the screen closes.
                    WaitDialog.dismiss();
                    ToastUtils.showShort("接收聊天记录成功");
                    finish();
                }

                asyncContext.uiThread(ctx -> {
                });

            } catch (Exception e) {
                // Any other failure, such as a refused connect, a reset, a socket closed by
                // onDestroy or malformed JSON, shows this toast and dismisses the dialog but
                // leaves the activity open.
                ToastUtils.showShort("导出聊天记录失败，请检查网络");
                WaitDialog.dismiss();
                Log.e("jzq", e.toString());
            }
        });

    }


    @Override
    public void initToolbar() throws Exception {
    }

    /**
     * Converts the Wi-Fi connection's IPv4 address from an int into dotted form with
     * Formatter.formatIpAddress.
     */
    public String getIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAsInt = wifiManager.getConnectionInfo().getIpAddress();
        String ip = Formatter.formatIpAddress(ipAsInt);
        return ip;
    }

    @Override
    protected void onDestroy() {
        // Closes the socket only if one was opened and the try-with-resources has not already
        // closed it.
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("TAG", "onDestroy: socket关闭失败", e);
            }
        }
        super.onDestroy();
    }

    // Reads one length-prefixed record: an int length followed by that many bytes
    private String readLine(DataInputStream in) throws IOException {
        // readInt consumes four big-endian bytes, so the sender must write the length the same
        // way; an EOF here at a record boundary is the normal end of the transfer.
        int len = in.readInt();
        if (len < 0) {
            throw new IOException("Invalid record length: " + len);
        }
        // The initial capacity is capped at 8192 so that a large length does not allocate
        // everything up front; for len 20000 the loop reads at most 8192, 8192, then 3616 bytes,
        // or more passes if read returns fewer.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] buffer = new byte[8192];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        // The bytes are decoded with the platform default charset, so the sender has to encode
        // records in that charset.
        return new String(out.toByteArray());
    }

}
