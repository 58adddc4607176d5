// Stand-in for Matisse (com.zhihu.matisse.SelectionCreator): the picker's settings, then forResult.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Collects the settings into the intent of MatisseActivity.
 */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Intent mIntent = new Intent();
    private final ArrayList<String> mMimeTypes = new ArrayList<>();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        for (MimeType type : mimeTypes) {
            mMimeTypes.add(type.toString());
        }
    }

    public SelectionCreator theme(int themeId) {
        mIntent.putExtra(MatisseActivity.EXTRA_THEME, themeId);
        return this;
    }

    /** Whether a selected item shows its place in the selection instead of a tick. */
    public SelectionCreator countable(boolean countable) {
        mIntent.putExtra(MatisseActivity.EXTRA_COUNTABLE, countable);
        return this;
    }

    /** Whether the first cell takes a photo with the camera. */
    public SelectionCreator capture(boolean enable) {
        mIntent.putExtra(MatisseActivity.EXTRA_CAPTURE, enable);
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mIntent.putExtra(MatisseActivity.EXTRA_CAPTURE_PUBLIC, captureStrategy.isPublic);
        mIntent.putExtra(MatisseActivity.EXTRA_CAPTURE_AUTHORITY, captureStrategy.authority);
        mIntent.putExtra(MatisseActivity.EXTRA_CAPTURE_DIRECTORY, captureStrategy.directory);
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mIntent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    /** The width, in pixels, the grid's columns aim at. */
    public SelectionCreator gridExpectedSize(int size) {
        mIntent.putExtra(MatisseActivity.EXTRA_GRID_SIZE, size);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mIntent.putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation);
        return this;
    }

    /** Thumbnails are decoded at this fraction of the column width. */
    public SelectionCreator thumbnailScale(float scale) {
        mIntent.putExtra(MatisseActivity.EXTRA_THUMBNAIL_SCALE, scale);
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        MatisseActivity.sImageEngine = imageEngine;
        return this;
    }

    /** Whether the grid holds only the types chosen; this grid never lists any other type. */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    /** Whether a bottom bar with the confirm button and the count is shown. */
    public SelectionCreator showBottom(boolean showBottom) {
        mIntent.putExtra(MatisseActivity.EXTRA_SHOW_BOTTOM, showBottom);
        return this;
    }

    public SelectionCreator showTopLeftCancelTv(boolean show) {
        mIntent.putExtra(MatisseActivity.EXTRA_SHOW_CANCEL, show);
        return this;
    }

    public SelectionCreator showTopRightSureTv(boolean show) {
        mIntent.putExtra(MatisseActivity.EXTRA_SHOW_SURE, show);
        return this;
    }

    /** Pictures are already chosen: only images are offered, as they cannot mix with a video. */
    public SelectionCreator hasSelectImage(boolean hasSelectImage) {
        mIntent.putExtra(MatisseActivity.EXTRA_IMAGES_ONLY, hasSelectImage);
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        mIntent.setClass(activity, MatisseActivity.class);
        mIntent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, mMimeTypes);
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(mIntent, requestCode);
        } else {
            activity.startActivityForResult(mIntent, requestCode);
        }
    }
}
