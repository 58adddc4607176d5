/*
 * Builds four single-digit EditText boxes with equal weight in a centred row. Each box's text
 * watcher and key listener move focus forward on input and back on delete. Every text change hands
 * the concatenated digits to the listener.
 */
package com.weldatia.yuecoolchat.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of one-digit boxes for an SMS code. Typing moves to the next box, delete on an empty box
 * goes back; the listener gets the code typed so far after each change.
 */
public class VerificationCodeInput extends LinearLayout {

    public interface Listener {
        void onComplete(String code);
    }

    /**
     * Sets both the array size and the number of digits the code can hold.
     */
    private static final int BOX_COUNT = 4;

    private final EditText[] boxes = new EditText[BOX_COUNT];
    private Listener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < BOX_COUNT; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The one-character limit is what lets afterTextChanged treat length 1 as a filled
            // box.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The last box keeps focus once filled. The listener also receives partial
                    // strings, e.g. "12" after two digits, so a full code is one of length 4.
                    if (s.length() == 1 && index < BOX_COUNT - 1) {
                        boxes[index + 1].requestFocus();
                    }
                    if (listener != null) {
                        listener.onComplete(getEditStr());
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Delete on an already empty box clears the previous box and focuses it. That
                // clear fires the previous box's watcher, which reports the shorter code.
                // Returning true consumes the key event.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].length() == 0 && index > 0) {
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            });
            boxes[i] = box;
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    /** The digits typed, in order. */
    public String getEditStr() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) {
            // Empty boxes add nothing, so a gap in the middle shortens the string instead of
            // leaving a hole.
            sb.append(box.getText());
        }
        return sb.toString();
    }
}
