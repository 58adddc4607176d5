// Stand-in for the video player module's VideoWindowManager (com.video.player.lib.manager): the
// floating mini-player window. This stand-in never opens one, so there is nothing to close.
package com.video.player.lib.manager;

public class VideoWindowManager {

    private static final VideoWindowManager INSTANCE = new VideoWindowManager();

    public static VideoWindowManager getInstance() {
        return INSTANCE;
    }

    public void onDestroy() {
    }
}
