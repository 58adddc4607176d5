// Stand-in for the music player module's SqlLiteCacheManager (com.music.player.lib.manager): the
// history of played tracks, newest first (kept for the running process).
package com.music.player.lib.manager;

import com.music.player.lib.bean.BaseAudioInfo;

import java.util.LinkedList;

public class SqlLiteCacheManager {

    private static final SqlLiteCacheManager INSTANCE = new SqlLiteCacheManager();

    private final LinkedList<BaseAudioInfo> history = new LinkedList<>();

    public static SqlLiteCacheManager getInstance() {
        return INSTANCE;
    }

    /** Puts the track at the head of the history (once). */
    public synchronized void insertHistroyAudio(BaseAudioInfo audio) {
        if (audio == null) {
            return;
        }
        history.remove(audio);
        history.addFirst(audio);
    }
}
