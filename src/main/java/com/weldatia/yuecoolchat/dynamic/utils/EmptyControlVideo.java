/*
 * A video player view built on StandardGSYVideoPlayer that uses its own layout, turns off swipe
 * gestures for seeking, volume and brightness, and ignores double taps.
 */
package com.weldatia.yuecoolchat.dynamic.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.weldatia.yuecoolchat.R;

public class EmptyControlVideo extends StandardGSYVideoPlayer {


    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 禁止滑动调节进度、音量和亮度
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // The flags are cleared after the superclass has handled the move, so on every move event
        // its choice of seek, volume or brightness is cancelled.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }


    // 忽略双击
    @Override
    protected void touchDoubleUp() {

    }
}
