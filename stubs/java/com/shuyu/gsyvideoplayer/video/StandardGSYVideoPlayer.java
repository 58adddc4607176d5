// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video): plays a URL
// through a VideoView; a tap toggles pause, a double tap goes to touchDoubleUp, and a drag seeks
// (sideways) or sets the volume (right half) or brightness (left half) as touchSurfaceMoveFullLogic
// decides. A subclass may give getLayoutId() a layout that is laid over the video.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {

    /** Drag distance (px) that starts a gesture. */
    private static final int THRESHOLD = 80;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private final VideoView videoView;
    private final GestureDetector gestureDetector;
    private VideoAllCallBack videoAllCallBack;
    private String url;
    private boolean looping;
    private float downX;
    private float downY;
    private int downPosition;
    private int downVolume;
    private float downBrightness;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        // fullFlag is ignored here, while in GSYVideoPlayer it marks a player instance built for
        // full screen.
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(looping);
            if (videoAllCallBack != null) {
                videoAllCallBack.onPrepared(url);
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (videoAllCallBack != null) {
                videoAllCallBack.onAutoComplete(url);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap pauses or resumes here, whereas GSYVideoPlayer's single tap shows
                // or hides its control bar.
                if (videoView.isPlaying()) {
                    onVideoPause();
                } else {
                    onVideoResume();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }
        });
    }

    /** A layout laid over the video; 0 for none. */
    public int getLayoutId() {
        // Gives 0, so nothing is laid over the video, where the library's StandardGSYVideoPlayer
        // returns its standard controls layout.
        return 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Sets the video to play; cacheWithPlay and title are not used by this player. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        GSYVideoManager.add(this);
        return true;
    }

    public void startPlayLogic() {
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void onVideoPause() {
        videoView.pause();
    }

    public void onVideoResume() {
        videoView.start();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        videoAllCallBack = callBack;
    }

    /** Stops playback and frees the media player. */
    public void release() {
        videoView.stopPlayback();
    }

    /** Picks the gesture of a drag: sideways seeks, up/down sets volume (right) or brightness (left). */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD) {
            if (absDeltaX >= THRESHOLD) {
                mChangePosition = true;
            } else if (downX < getWidth() * 0.5f) {
                mBrightness = true;
            } else {
                mChangeVolume = true;
            }
        }
    }

    /** A double tap toggles play and pause. */
    protected void touchDoubleUp() {
        if (videoView.isPlaying()) {
            onVideoPause();
        } else {
            onVideoResume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downPosition = videoView.getCurrentPosition();
                downVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                downBrightness = getContext() instanceof Activity
                        ? ((Activity) getContext()).getWindow().getAttributes().screenBrightness : -1f;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = downY - event.getY();
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(dx), Math.abs(dy));
                }
                int w = Math.max(getWidth(), 1);
                int h = Math.max(getHeight(), 1);
                // Seeks on every move, while the library shows a progress dialog during the drag
                // and seeks once, when the finger lifts.
                if (mChangePosition && videoView.getDuration() > 0) {
                    int pos = downPosition + (int) (dx / w * videoView.getDuration());
                    videoView.seekTo(Math.max(0, Math.min(pos, videoView.getDuration())));
                } else if (mChangeVolume) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int vol = downVolume + (int) (dy / h * max);
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(vol, max)), 0);
                } else if (mBrightness && getContext() instanceof Activity) {
                    WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
                    float base = downBrightness < 0 ? 0.5f : downBrightness;
                    lp.screenBrightness = Math.max(0.01f, Math.min(1f, base + dy / h));
                    ((Activity) getContext()).getWindow().setAttributes(lp);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
