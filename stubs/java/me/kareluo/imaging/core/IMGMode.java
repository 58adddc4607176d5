// Stand-in for the image editor library's IMGMode (me.kareluo.imaging.core): what a touch on the
// IMGView does.
package me.kareluo.imaging.core;

public enum IMGMode {
    /** Touches move stickers. */
    NONE,
    /** Touches draw lines in the pen colour. */
    DOODLE,
    /** Touches pixelate the image under them. */
    MOSAIC,
    /** Touches move the clip frame; doRotate turns the image. */
    CLIP
}
