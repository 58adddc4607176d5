// Stand-in for the music player module's MusicPlayerManager (com.music.player.lib.manager): the
// app-wide audio player (a MediaPlayer) and its settings.
package com.music.player.lib.manager;

import android.content.Context;
import android.media.MediaPlayer;

import com.music.player.lib.bean.BaseAudioInfo;
import com.music.player.lib.listener.MusicInitializeCallBack;
import com.music.player.lib.listener.MusicPlayerInfoListener;
import com.music.player.lib.model.MusicPlayerConfig;

public class MusicPlayerManager {

    private static final MusicPlayerManager INSTANCE = new MusicPlayerManager();

    private Context context;
    private MediaPlayer mediaPlayer;
    private MusicPlayerConfig config;
    private boolean notificationEnable;
    private boolean lockForeground;
    private String playerActivityName;
    private String lockActivityName;
    private MusicPlayerInfoListener playInfoListener;
    private BaseAudioInfo currentMusic;

    public static MusicPlayerManager getInstance() {
        return INSTANCE;
    }

    public MusicPlayerManager init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public MusicPlayerManager setMusicPlayerConfig(MusicPlayerConfig config) {
        this.config = config;
        return this;
    }

    public MusicPlayerManager setNotificationEnable(boolean enable) {
        notificationEnable = enable;
        return this;
    }

    public MusicPlayerManager setLockForeground(boolean lockForeground) {
        this.lockForeground = lockForeground;
        return this;
    }

    /** The screen a click on the playing track opens. */
    public MusicPlayerManager setPlayerActivityName(String className) {
        playerActivityName = className;
        return this;
    }

    /** The lock-screen player (null: none). */
    public MusicPlayerManager setLockActivityName(String className) {
        lockActivityName = className;
        return this;
    }

    public MusicPlayerManager setPlayInfoListener(MusicPlayerInfoListener listener) {
        playInfoListener = listener;
        return this;
    }

    /** Makes the player ready and reports it. */
    public void initialize(Context context, MusicInitializeCallBack callBack) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /** The track loaded in the player; null when none is. */
    public BaseAudioInfo getCurrentPlayerMusic() {
        return currentMusic;
    }

    /**
     * Shows the floating mini-player for the current track. This stand-in has no floating window:
     * the track goes on playing in the background.
     */
    public void createWindowJukebox() {
    }

    /** Stops playback and frees the player. */
    public void unInitialize(Context context) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentMusic = null;
    }
}
