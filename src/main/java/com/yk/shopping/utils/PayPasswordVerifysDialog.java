package com.yk.shopping.utils;

import android.app.Activity;

import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;

/**
 * The shop's pay-password dialog: the same as the app's (setAction, setMoney, OnInputFinishListener).
 */
public class PayPasswordVerifysDialog extends PayPasswordVerifyDialog {

    public PayPasswordVerifysDialog(Activity activity) {
        super(activity);
    }
}
