/*
 * A seek bar fixed at 0 to 100 that starts at 50 and hands its value to one listener only when a
 * drag ends.
 */
package com.evnora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The sound level of the video editor, 0 to 100 (50 = unchanged), reported when the finger lifts.
 */
public class Xvolumebar extends SeekBar {

    private OnChangeListener mListener;

    public Xvolumebar(Context context) {
        this(context, null);
    }

    public Xvolumebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setProgress(50);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Moves during a drag are not reported; only the value at lift is.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Values set from code are never reported, since only the end of a touch reaches
                // the listener.
                if (mListener != null) {
                    mListener.change(seekBar.getProgress());
                }
            }
        });
    }

    public void addOnChangeListener(OnChangeListener listener) {
        // Replaces any earlier listener.
        mListener = listener;
    }

    public interface OnChangeListener {
        void change(int progress);
    }
}
