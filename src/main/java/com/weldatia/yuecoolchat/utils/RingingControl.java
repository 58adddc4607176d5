/*
 * Plays the device's default ringtone for incoming calls through one shared Ringtone held in a
 * static field. All three methods synchronize on the class, so the ringtone is created only once
 * and starting and stopping never interleave.
 */
package com.weldatia.yuecoolchat.utils;

import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.weldatia.yuecoolchat.MyApplication;

/**
 * The ringtone of incoming calls: ring() readies the phone's default ringtone, startRing() plays
 * it on a loop, stopRing() stops it.
 */
public class RingingControl {

    /**
     * Null until ring() resolves a ringtone. If no default ringtone can be resolved it stays null,
     * and the next call tries again.
     */
    private static Ringtone ringtone;

    public static synchronized void ring() {
        if (ringtone == null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(MyApplication.getInstance2(), uri);
            if (ringtone != null) {
                ringtone.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
                // Looping exists only from Android 9. On older systems the ringtone plays once per
                // startRing().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ringtone.setLooping(true);
                }
            }
        }
    }

    public static synchronized void startRing() {
        ring();
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }

    public static synchronized void stopRing() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
