package com.evnora.utils;

/**
 * The buttons over a playing video.
 */
public interface OnVideoControllerListener {

    void onHeadClick();

    void onLikeClick();

    void onCommentClick();

    void onShareClick();
}
