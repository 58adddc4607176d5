package com.yk.shopping.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;

/**
 * The shop's pay-password dialog: the same as the app's (setAction, setMoney, OnInputFinishListener).
 */
public class PayPasswordVerifysDialog extends PayPasswordVerifyDialog {

    public PayPasswordVerifysDialog(Activity activity) {
        super(activity);
    }

    /** No amount (confirming receipt passes "") shows none, rather than a bare "￥". */
    @Override
    public void setMoney(String money) {
        if (!TextUtils.isEmpty(money)) {
            super.setMoney(money);
        }
    }
}
