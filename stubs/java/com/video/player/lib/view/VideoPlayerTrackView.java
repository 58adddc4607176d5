// Stand-in for the video player module's VideoPlayerTrackView (com.video.player.lib.view): a VideoView
// with the title over it; a tap pauses or resumes. Its lifecycle is driven by VideoPlayerManager.
package com.video.player.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.video.player.lib.manager.VideoPlayerManager;

public class VideoPlayerTrackView extends FrameLayout {

    private final VideoView videoView;
    private final TextView titleView;
    private String url;
    private boolean preparing;
    private boolean prepared;

    public VideoPlayerTrackView(Context context) {
        this(context, null);
    }

    public VideoPlayerTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 16, 24, 16);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        videoView.setOnPreparedListener(mp -> {
            preparing = false;
            prepared = true;
            mp.setLooping(VideoPlayerManager.getInstance().isLoop());
        });
        videoView.setOnCompletionListener(mp -> prepared = false);
        videoView.setOnErrorListener((mp, what, extra) -> {
            preparing = false;
            prepared = false;
            return false;
        });
        setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                pause();
            } else if (isWorking()) {
                resume();
            } else if (url != null) {
                startPlayVideo(url, titleView.getText().toString());
            }
        });
    }

    /** Loads url with its title without starting it; a video that was playing stops. */
    public void setDataSource(String url, String title) {
        stop();
        this.url = url;
        titleView.setText(title);
    }

    /** Loads url with its title and plays it. */
    public void startPlayVideo(String url, String title) {
        setDataSource(url, title);
        VideoPlayerManager.getInstance().setCurrent(this);
        preparing = true;
        videoView.setVideoPath(url);
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isWorking() {
        return preparing || (prepared && !videoView.isPlaying());
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        videoView.start();
    }

    public void stop() {
        videoView.stopPlayback();
        preparing = false;
        prepared = false;
    }
}
