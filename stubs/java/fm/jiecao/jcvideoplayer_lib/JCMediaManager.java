// Stand-in for the (forked) JieCao video player's JCMediaManager (fm.jiecao.jcvideoplayer_lib). The
// served JieCao is built on the old support library and lacks the fork's API, so this stand-in
// holds the one MediaPlayer all JCVideoViewbyXuan views play through, and the listener that gets
// its state.
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;

public class JCMediaManager {

    private static final JCMediaManager INSTANCE = new JCMediaManager();

    private static OnJcvdListener listener;

    private MediaPlayer mediaPlayer;

    public static JCMediaManager instance() {
        return INSTANCE;
    }

    /** Sets the one listener that gets playback state; null removes it. */
    public static void addOnJcvdListener(OnJcvdListener onJcvdListener) {
        listener = onJcvdListener;
    }

    static OnJcvdListener listener() {
        return listener;
    }

    /** The shared player, made anew after releaseMediaPlayer. */
    MediaPlayer mediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
