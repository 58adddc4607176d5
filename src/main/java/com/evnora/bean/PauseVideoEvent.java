package com.evnora.bean;

/**
 * Posted on the event bus to start (true) or pause (false) the feed's video.
 */
public class PauseVideoEvent {

    private final boolean playOrPause;

    public PauseVideoEvent(boolean playOrPause) {
        this.playOrPause = playOrPause;
    }

    public boolean isPlayOrPause() {
        return playOrPause;
    }
}
