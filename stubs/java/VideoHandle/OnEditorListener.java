// Stand-in for EpMedia's OnEditorListener (VideoHandle): progress and outcome of a video edit.
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    /** progress runs from 0 to 1. */
    void onProgress(float progress);
}
