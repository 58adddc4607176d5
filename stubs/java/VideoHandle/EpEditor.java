// Stand-in for EpMedia's EpEditor (VideoHandle). The real editor runs ffmpeg through native code,
// which can't be had here: each edit copies its input video to the asked output path unchanged
// and reports completion, so the caller goes on with a playable file.
package VideoHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EpEditor {

    /** Which streams a speed change applies to. */
    public enum PTS {
        ALL
    }

    /** Mixes background music into a video (here: the video is kept as it is). */
    public static void music(String videoIn, String audioIn, String out, float videoVolume, float audioVolume,
                             OnEditorListener listener) {
        copy(videoIn, out, listener);
    }

    /** Changes the playback speed by times (here: the video is kept as it is). */
    public static void changePTS(String videoIn, String out, float times, PTS pts, OnEditorListener listener) {
        copy(videoIn, out, listener);
    }

    /**
     * Runs an ffmpeg command line (here: the file after "-i" is copied to the last argument).
     * duration is the input's length, used by ffmpeg for progress.
     */
    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        String[] args = cmd.trim().split("\\s+");
        String in = null;
        for (int i = 0; i < args.length - 1; i++) {
            if ("-i".equals(args[i])) {
                in = args[i + 1];
                break;
            }
        }
        if (in == null || args.length < 2) {
            listener.onFailure();
            return;
        }
        copy(in, args[args.length - 1], listener);
    }

    private static void copy(String in, String out, OnEditorListener listener) {
        File src = new File(in);
        File dst = new File(out);
        if (!src.isFile()) {
            listener.onFailure();
            return;
        }
        if (!src.getAbsoluteFile().equals(dst.getAbsoluteFile())) {
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            } catch (Exception e) {
                dst.delete();
                listener.onFailure();
                return;
            }
        }
        listener.onProgress(1f);
        listener.onSuccess();
    }
}
