// Stand-in for the music player module's MusicPlayerInfoListener (com.music.player.lib.listener).
package com.music.player.lib.listener;

import com.music.player.lib.bean.BaseAudioInfo;

public interface MusicPlayerInfoListener {

    /** A track starts playing (state is the player's state then). */
    void onPlayMusiconInfo(BaseAudioInfo playMusicInfo, int state);
}
