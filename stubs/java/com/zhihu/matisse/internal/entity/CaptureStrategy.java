// Stand-in for Matisse (com.zhihu.matisse.internal.entity.CaptureStrategy): where a camera shot is saved.
package com.zhihu.matisse.internal.entity;

/**
 * isPublic puts the shot under the shared Pictures folder (else the app's own Pictures folder),
 * in directory; authority is the FileProvider that hands its uri to the camera.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
