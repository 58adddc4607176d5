/*
 * A notice dialog, centered on screen, that shows a message supplied by the caller under a blank
 * title. It closes through its cancel icon, not by a touch outside it. The message must be passed
 * to setSomething before the dialog is first shown, because onCreate reads it into the text view
 * only once.
 */
package com.weldatia.yuecoolchat.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatia.yuecoolchat.R;

/**
 * 自定义对话框
 */
public class CustomerNotify2Dialog extends Dialog {
    private TextView tvNotify;
    private String notifyDesc;
    private ImageView imgCancel;
    private TextView dialogNotifyTitle;

    public CustomerNotify2Dialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public void setSomething(String notifyDesc) {
        this.notifyDesc = notifyDesc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_notify);
        /**
         * 点击对话框区域外时不取消对话框
         */
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvNotify = findViewById(R.id.dialog_notify_tv);
        imgCancel = findViewById(R.id.dialog_notify_cancel);
        dialogNotifyTitle=findViewById(R.id.dialog_notify_title);
        // The title is overwritten with a single space, so any title text in the layout never
        // shows.
        dialogNotifyTitle.setText(" ");
        tvNotify.setText(notifyDesc);

        // 以下代码可以控制对话框总是距离屏幕两边一定的距离
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 90% of the screen width from OtherUtil, and the cast drops the fraction:
        // for example, a 1080 px screen gives a 972 px dialog.
        params.width = (int) (OtherUtil.getScreenWidth() * 0.9);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        initEvent();
    }

    private void initEvent() {
        imgCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

}
