// Stand-in for the music player module's MusicInitializeCallBack (com.music.player.lib.listener).
package com.music.player.lib.listener;

public interface MusicInitializeCallBack {

    /** The player is ready. */
    void onSuccess();
}
