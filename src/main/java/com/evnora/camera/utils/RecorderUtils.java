package com.evnora.camera.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.weldatia.yuecoolchat.http.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths and ffmpeg command lines of the video editor. A command reads the file after "-i" and
 * writes the last argument.
 */
public class RecorderUtils {

    /**
     * The folder of a video's cover frames: next to the video, named after it.
     */
    public static String getThumb(String videoPath) {
        return baseName(videoPath) + "_thumbs";
    }

    /**
     * The path pattern of a video's cover frames, with %d for the frame number (1 to 8).
     */
    public static String getThumbPath(String videoPath) {
        return getThumb(videoPath) + File.separator + "thumb_%d.jpg";
    }

    public static String getThumbPath(String videoPath, int index) {
        return String.format(Locale.US, getThumbPath(videoPath), index);
    }

    /**
     * The command that takes count frames spread over a video of the given length (seconds).
     */
    public static String ffmpegFindThumbMultipleCmd(String videoPath, String outPattern, float seconds, int count) {
        float rate = seconds > 0 ? count / seconds : 1;
        return "ffmpeg -y -i " + videoPath + " -vf fps=" + rate + " -frames:v " + count + " " + outPattern.replace("%d", "%01d");
    }

    /**
     * A new video file, named by the time, in the app's movie folder.
     */
    public static String getVideoFileByTime() {
        File dir = Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = Utils.getContext().getFilesDir();
        }
        dir.mkdirs();
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4";
        return new File(dir, name).getAbsolutePath();
    }

    public static String ffmpegComprerssCmd(String videoPath, String outPath) {
        return "ffmpeg -y -i " + videoPath + " -c:v libx264 -crf 28 -preset veryfast -c:a aac " + outPath;
    }

    /**
     * The file of a video played at another speed, for example a_speed1.5.mp4 for a.mp4 at 1.5x.
     */
    public static String changeFileNameBySpeed(String videoPath, float times) {
        return baseName(videoPath) + "_speed" + times + ".mp4";
    }

    /**
     * The file of an edited video, for example a_vol.mp4 for a.mp4 edited as "vol".
     */
    public static String changeFileName(String videoPath, String edit) {
        return baseName(videoPath) + "_" + edit + ".mp4";
    }

    /**
     * The command that raises (or lowers, when negative) the sound by the given decibels.
     */
    public static String ffmpegVolumeCmd(String videoPath, String outPath, int decibels) {
        return "ffmpeg -y -i " + videoPath + " -af volume=" + decibels + "dB -c:v copy " + outPath;
    }

    /**
     * Saves the first frame of a video as its cover.
     *
     * @return the cover's path, or null when no frame can be read
     */
    public static String saveThumbByStrote(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            String path = getThumbPath(videoPath, 0);
            FileUtil.saveFileByBitmap(frame, getThumb(videoPath), path);
            return path;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String baseName(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
    }
}
