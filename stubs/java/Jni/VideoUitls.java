// Stand-in for EpMedia's VideoUitls (Jni): facts about a video file, read with
// MediaMetadataRetriever instead of native code.
package Jni;

import android.media.MediaMetadataRetriever;

public class VideoUitls {

    /** The video's length in microseconds (the unit ffmpeg progress uses); 0 when unreadable. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) * 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
