// Stand-in for the (forked) JieCao video player's VideotillManager (fm.jiecao.jcvideoplayer_lib):
// controls the JCVideoViewbyXuan that played last.
package fm.jiecao.jcvideoplayer_lib;

public class VideotillManager {

    private static final VideotillManager INSTANCE = new VideotillManager();

    private JCVideoViewbyXuan current;

    public static VideotillManager instance() {
        return INSTANCE;
    }

    void setCurrent(JCVideoViewbyXuan view) {
        current = view;
    }

    boolean isCurrent(JCVideoViewbyXuan view) {
        return current == view;
    }

    /** Resumes the current video (or loads it again when it is not paused). */
    public void play() {
        if (current != null) {
            current.play("");
        }
    }

    public void pause() {
        if (current != null) {
            current.pause();
        }
    }

    /** Stops the current video and forgets it. */
    public void releaseVideo() {
        if (current != null) {
            current.reset();
            current = null;
        }
    }
}
