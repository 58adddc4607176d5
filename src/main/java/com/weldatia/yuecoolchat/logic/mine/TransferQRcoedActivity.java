/*
 * Sends the signed-in user's chat history for a list of contacts over a one-shot TCP connection on
 * the Wi-Fi network, and shows a QR code that carries the address and port to connect to. init
 * copies the intent's id list and uid into static fields. It then works in the background: it
 * binds a server socket, posts the QR code to the UI, waits for one client and writes
 * length-prefixed frames to it. For each contact it writes an "ownerId,friendId" header frame,
 * then one JSON frame per message. moveToFront reuses the static fields to reopen the screen while
 * flag is set, and onDestroy clears flag and closes the socket.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.utils.AsyncUtils;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * 二维码界面
 */
public class TransferQRcoedActivity extends BaseRootActivity {
    /**
     * Static so that moveToFront can rebuild the launch intent without an instance; they hold the
     * values from the most recent init.
     */
    private static List<String> mList = new ArrayList<>();
    private static String userId;
    /**
     * Set in init and cleared in onDestroy; moveToFront returns without doing anything while it is
     * false.
     */
    public static boolean flag;
    private ImageView qrcode;
    private ServerSocket mServerSocket;
    private String mStringExtra;

    public static void moveToFront(Context activity) {
        if (flag == false) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the given Context may not be an Activity.
        Intent intent = new Intent(activity, TransferQRcoedActivity.class);
        intent.putExtra("selectedUserIdList", OtherUtil.strListToString(mList));
        intent.putExtra("uid", userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_transfer_qrcoed;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("聊天记录迁移");
        flag = true;
        mStringExtra = getIntent().getStringExtra("selectedUserIdList");
        userId = getIntent().getStringExtra("uid");
        // Uses the string-to-list overload to parse back the same string form that moveToFront
        // builds with the list-to-string overload.
        mList = OtherUtil.strListToString(mStringExtra);
        qrcode = findViewById(R.id.qrcode);
        TransferQRcoedActivity activity = this;
        AsyncUtils.doAsync(this, throwable -> {
            // The failure toast is shown only while the screen is still open; after finishing, the
            // error is only logged.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                });
                ToastUtils.showShort("导出聊天记录失败，请检查网络");
            } else {
                Log.w("TAG", "导出聊天记录失败，请检查网络", throwable);
            }
        }, asyncContext -> {
            String ip = getIPAddress();
            // Port 0 lets the system pick a free port, and backlog 1 queues a single pending
            // connection. The reference is kept in mServerSocket so onDestroy can close it, which
            // also ends a blocked accept.
            try (ServerSocket serverSocket = mServerSocket = new ServerSocket(0, 1, InetAddress.getByName(ip))) {
                Log.i("TAG", "bind: " + serverSocket);
                asyncContext.uiThread(e -> {
                    // The port is known only after bind, so the QR code is drawn from inside the
                    // background block and posted to the UI thread.
                    showQrCode(ip, serverSocket.getLocalPort());
                });
                // Blocks until one client connects; only that connection is served, then both
                // sockets close.
                try (Socket socket = serverSocket.accept()) {
                    asyncContext.uiThread(e -> {
                    });
                    ToastUtils.showShort("已连接，正在迁移聊天记录");
                    try (DataOutputStream os = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()))) {
                        String ownerId = userId;
                        for (String friend : mList) {
                            Log.i("TAG", "write: ownerId=" + ownerId + ", friendId=" + friend);
                            List<Message> list = new ArrayList<>();
                            // Header frame for each contact; for example, owner "100001" and
                            // friend "200002" give "100001,200002", and that contact's message
                            // frames follow it.
                            write(os, ownerId + "," + friend);
                            // six-character ids are single users, the rest are groups
                            if (friend.length() == 6) {
                                list = MyApplication.getInstance(activity).getIMClientManager().getMessagesProvider().getHistoryToUserTransfer(activity, userId, friend);
                            } else {
                                list = MyApplication.getInstance(activity).getIMClientManager().getGroupsProvider().getHistoryToUserTransfer(activity, userId, friend);
                            }
                            for (Message message : list) {
                                write(os, new Gson().toJson(message));
                            }
                        }
                        // The stream is buffered, so flush pushes the remaining frames out before
                        // the socket closes.
                        os.flush();
                    }
                }
            }
            // Reached only if every frame was written; an exception leaves the block before this
            // line.
            ToastUtils.showShort("发送聊天记录成功");
            asyncContext.uiThread(e -> {
            });
        });
    }

    public String getIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ipString = Formatter.formatIpAddress(ip);
        return ipString;
    }

    @Override
    protected void onDestroy() {
        flag = false;
        // The null check covers a destroy that happens before the background block has bound the
        // socket.
        if (mServerSocket != null && !mServerSocket.isClosed()) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                Log.e("TAG", "onDestroy: serverSocket关闭失败", e);
            }
        }
        super.onDestroy();
    }

    private void showQrCode(String ip, int localPort) {
        String url = new HttpUrl.Builder().scheme("http").host("api.transfer.example").addQueryParameter("action", "sendChatHistory").addQueryParameter("ip", ip).addQueryParameter("port", String.valueOf(localPort)).addQueryParameter("userId", userId).build().toString();
        Bitmap qrCode = OtherUtil.createQRCode(url, 814, 814);
        qrcode.setImageBitmap(qrCode);
    }

    // length-prefixed frame: int byte count followed by the bytes
    private void write(DataOutputStream os, String msg) throws IOException {
        // The prefix counts bytes, not characters: two Chinese characters encode to 6 UTF-8 bytes,
        // so writeInt writes 6 as four big-endian bytes before them.
        byte[] bytes = msg.getBytes();
        os.writeInt(bytes.length);
        os.write(bytes);
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
