// Stand-in for the (forked) JieCao video player's OnJcvdListener (fm.jiecao.jcvideoplayer_lib):
// playback state reported by JCMediaManager.
package fm.jiecao.jcvideoplayer_lib;

public interface OnJcvdListener {

    /** The video is ready and playing (also after a paused video resumes). */
    void onPrepared();

    void onCompletion();

    void onError();

    void onReset();

    void onPause();
}
