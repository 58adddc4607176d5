/*
 * Builds a bottom dialog in code: a row of 取消 and 确定 above an Xcoverbar of the video's frames, on
 * a translucent black panel. show(pattern) opens it and loads the frames, which picks the first.
 * Each pick reaches the listener through the coverbar. Either button closes the dialog before
 * calling cancel or confirm.
 */
package com.evnora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Choosing a video's cover: its frames in an {@link Xcoverbar} at the bottom of the screen, with
 * 取消 and 确定. The listener hears the frames picked, then the frame kept or the choice dropped.
 */
public class SelectCoverDialog extends Dialog {

    private final Xcoverbar mCoverbar;

    public SelectCoverDialog(Context context, final Xcoverbar.OnChangeListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#CC000000"));
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        // Weight 1 with width 0 gives each button half the row.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = button(context, "确定");
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        mCoverbar = new Xcoverbar(context);
        mCoverbar.setOnChangeListener(listener);
        root.addView(mCoverbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(64)));
        cancel.setOnClickListener(v -> {
            dismiss();
            listener.cancel();
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            // Hands over the picked frame's path, which is null if no covers were set.
            listener.confirm(mCoverbar.getSelectedPath());
        });
        // The back key and outside taps don't close it, so the choice ends through the two
        // buttons.
        setCancelable(false);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets only the panel's own colour show, pinned to the
            // bottom at full width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int pad = ConvertUtils.dp2px(12);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    /**
     * Shows the frames of a path pattern with %d for the frame number.
     */
    public void show(String coverPattern) {
        // The dialog is shown first; setCovers then picks the first frame, so the listener hears
        // change with that frame's path.
        show();
        mCoverbar.setCovers(coverPattern);
    }
}
