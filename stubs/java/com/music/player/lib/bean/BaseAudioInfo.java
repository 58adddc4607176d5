// Stand-in for the music player module's BaseAudioInfo (com.music.player.lib.bean): one track. The
// app only hands it from the player to the history, reading none of its fields.
package com.music.player.lib.bean;

public class BaseAudioInfo {
}
