/*
 * Sends money to a friend. init shows the friend's name and avatar and lets the user attach an
 * optional note. On the send button, it checks the amount against the maximum in the app config.
 * The pay password typed into PayPasswordVerifyDialog is MD5-hashed and checked by the server; a
 * reply of "1" leads to sendRedPacket. That call creates the transfer and hands it back to the
 * caller as the "transfer" extra with RESULT_OK. checkHasPayPassword runs first and sends the user
 * to the password setup screen when no pay password exists.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.logic.mine.ChangePayPasswordActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

public class TransferMoneyActivity extends BaseRootActivity {
    RosterElementEntity localUserInfo = null;
    EditText et_transfer;
    private Button transfer_btn;
    TextView transfer_desc_tv, transfer_edit_desc_tv;
    String words;
    private ImageView head;
    private TextView name;
    /**
     * The friend's uid from the "friendUID" extra. It is used for the name lookup, the avatar and
     * as the receiver of the transfer.
     */
    private String toUserId;
    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_transfer_money;
    }
    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("转账");
        toUserId = getIntent().getStringExtra("friendUID");
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        name = findViewById(R.id.tm_tv);
        head = findViewById(R.id.tm_iv);
        et_transfer = findViewById(R.id.et_transfer);
        transfer_btn = findViewById(R.id.transfer_btn);
        transfer_edit_desc_tv = findViewById(R.id.transfer_edit_desc_tv);
        transfer_desc_tv = findViewById(R.id.transfer_desc_tv);

        // Runs after localUserInfo is set, because the server check sends the user's uid.
        checkHasPayPassword();
        RosterElementEntity friend = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getFriendInfoByUserId(toUserId);
        name.setText(friend.getNickname());
        new ShowUserAvatar(this, toUserId
                , head, true, 197, 197).showCahedAvatar();
        // The note is kept only as the text of transfer_desc_tv. Empty input clears and hides it
        // and resets the link text; otherwise the note is shown and the link changes to the edit
        // label.
        transfer_edit_desc_tv.setOnClickListener(view -> InputDialog.show(this, "提示", "添加转账说明", "确定", "取消")
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        words = inputStr;
                        if (TextUtils.isEmpty(inputStr)) {
                            transfer_desc_tv.setText("");
                            transfer_desc_tv.setVisibility(View.GONE);
                            transfer_edit_desc_tv.setText("添加转账说明");
                        } else {
                            transfer_desc_tv.setText(inputStr);
                            transfer_desc_tv.setVisibility(View.VISIBLE);
                            transfer_edit_desc_tv.setText("修改");
                        }
                        return false;
                    }
                }));

        transfer_btn.setOnClickListener(view -> {
            // Empty input stops here; text that is not a number is caught by the parse below.
            if (StringUtils.isEmpty(et_transfer.getText().toString())) {
                ToastUtils.showShort("金额不能为空");
                return;
            }
            AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
            double transferAmount;
            try {
                transferAmount = Double.parseDouble(et_transfer.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtils.showShort("金额格式不正确");
                return;
            }
            // Amounts equal to the maximum pass. For example, with a maximum of 200, an input of
            // 200 goes on and 200.01 shows the limit toast.
            if (transferAmount > appConfigBean.getMaxTransferAmount()) {
                ToastUtils.showShort("最大金额不能超过" + appConfigBean.getMaxTransferAmount());
                return;
            }
            PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
            dialog.setAction("转账");
            // The dialog shows the typed text, not the parsed number, so "5.0" is displayed as
            // typed.
            dialog.setMoney(et_transfer.getText().toString());
            dialog.setOnInputFinishListener(s -> {
                // Hides the soft keyboard of the dialog's focused view before the network call.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Only the MD5 of the entered password is sent; a reply of "1" counts as a match,
                // and anything else shows the wrong-password toast.
                HttpUtil.isPws(localUserInfo.getUser_uid(), Md5Util.md5(s), Tag, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String info) {
                        if (info.equals("1")) {
                            // The same amount text is passed as both amount and piece, and an
                            // empty note becomes "".
                            sendRedPacket(4, et_transfer.getText().toString(), et_transfer.getText().toString(), StringUtils.isEmpty(transfer_desc_tv.getText().toString()) ? "" : transfer_desc_tv.getText().toString());
                        } else {
                            ToastUtils.showShort("密码错误");
                        }
                    }
                });
            });
            // Any exception from showing the dialog is caught and ignored, so the click then has
            // no visible effect.
            try {
                dialog.show();
            } catch (Exception e) {
            }
        });
    }

    /**
     * A true flag in SharedPreferences skips the server query. Once the server confirms that a
     * password exists, the flag is stored, so later visits make no query. If the server replies
     * with anything but "1", the user is sent to ChangePayPasswordActivity and this screen closes.
     */
    private void checkHasPayPassword() {
        boolean pws = SharedPreferencesUtils.getPws(this);
        if (!pws) {
            HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws")
                    .params("userId", localUserInfo.getUser_uid())
                    .execute(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String info) {
                            if (info.equals("1")) {
                                SharedPreferencesUtils.putPws(TransferMoneyActivity.this, true);
                            } else {
                                ToastUtils.showShort("请先设置支付密码");
                                Intent intent = new Intent(TransferMoneyActivity.this, ChangePayPasswordActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

        }
    }

    @Override
    public void initToolbar() throws Exception {

    }

    /**
     * On success, the server's JSON becomes the bean returned to the caller. isOpen is set to 0
     * before it is returned. Its word is the note, or, when there is none, the "transfer to" text
     * followed by the friend's displayed name.
     */
    final void sendRedPacket(int redType, String amount, String piece, String words) {
        HttpUtil.sendRedPacketFriend(redType, localUserInfo.getUser_uid(), amount, piece, toUserId, words, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                SentRedPacketFriendBean bean = JSONObject.parseObject(info, SentRedPacketFriendBean.class);
                bean.setIsOpen(0);
                if (StringUtils.isEmpty(transfer_desc_tv.getText().toString())) {
                    bean.setWord("转账给：" + name.getText().toString());
                } else {
                    bean.setWord(transfer_desc_tv.getText().toString());
                }
                Intent intent = new Intent();
                intent.putExtra("transfer", bean);
                setResult(RESULT_OK, intent);
                finish();
            }

            // A failure only shows the server message and keeps the screen open, so the user can
            // try again.
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }
}
