// Stand-in for the video player module's VideoPlayerManager (com.video.player.lib.manager): settings
// of the players and the lifecycle of the VideoPlayerTrackView that plays now.
package com.video.player.lib.manager;

import com.video.player.lib.view.VideoPlayerTrackView;

public class VideoPlayerManager {

    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    private VideoPlayerTrackView current;
    private boolean loop;
    private int displayType;
    private String playerActivityClassName;
    private boolean pausedByLifecycle;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /** How the picture fits the view (0: keep the video's aspect, centred). */
    public void setVideoDisplayType(int type) {
        displayType = type;
    }

    public VideoPlayerManager setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public boolean isLoop() {
        return loop;
    }

    /** The screen that opens a playing video full size. */
    public VideoPlayerManager setPlayerActivityClassName(String className) {
        playerActivityClassName = className;
        return this;
    }

    /** Called by a track view that starts playing: it becomes the one the lifecycle acts on. */
    public void setCurrent(VideoPlayerTrackView view) {
        if (current != null && current != view) {
            current.stop();
        }
        current = view;
    }

    public boolean isPlaying() {
        return current != null && current.isPlaying();
    }

    /** True while a video is loading or paused in the middle. */
    public boolean isWorking() {
        return current != null && current.isWorking();
    }

    public void onResume() {
        if (pausedByLifecycle && current != null) {
            current.resume();
        }
        pausedByLifecycle = false;
    }

    public void onPause() {
        if (isPlaying()) {
            current.pause();
            pausedByLifecycle = true;
        }
    }

    /** This player has no full-screen mode to leave first, so back always goes on. */
    public boolean isBackPressed() {
        return true;
    }

    public void onDestroy() {
        if (current != null) {
            current.stop();
            current = null;
        }
        pausedByLifecycle = false;
    }
}
