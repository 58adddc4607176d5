// Stand-in for the music player module's MusicPlayerConfig (com.music.player.lib.model): the
// player's defaults.
package com.music.player.lib.model;

public class MusicPlayerConfig {

    private int defaultAlarmModel;
    private int defaultPlayModel;

    public static MusicPlayerConfig Build() {
        return new MusicPlayerConfig();
    }

    /** The sleep-timer mode to start in (0: off). */
    public MusicPlayerConfig setDefaultAlarmModel(int model) {
        defaultAlarmModel = model;
        return this;
    }

    /** The play order to start in (0: play the list in order). */
    public MusicPlayerConfig setDefaultPlayModel(int model) {
        defaultPlayModel = model;
        return this;
    }
}
