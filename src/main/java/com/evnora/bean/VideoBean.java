package com.evnora.bean;

/**
 * A short video.
 */
public class VideoBean {

    /**
     * The user who posted a short video.
     */
    public static class UserBean {
    }
}
