package com.evnora.camera.utils;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

/**
 * Runs an ffmpeg command of the video editor (see {@link RecorderUtils}), reporting progress against
 * the input's duration.
 */
public class VideoCompressUtil {

    public static void exec(String cmd, long duration, OnEditorListener listener) {
        EpEditor.execCmd(cmd, duration, listener);
    }
}
