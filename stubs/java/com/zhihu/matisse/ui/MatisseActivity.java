// Stand-in for Matisse (com.zhihu.matisse.ui.MatisseActivity): the grid of the device's pictures and videos.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the MediaStore pictures (and videos, when asked) newest first. Tapping a cell selects it,
 * up to the limit; the confirm button returns the selection. Without a confirm button a tap
 * returns that item at once. The camera cell returns the shot's path alone.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "mime_types";
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_COUNTABLE = "countable";
    public static final String EXTRA_CAPTURE = "capture";
    public static final String EXTRA_CAPTURE_PUBLIC = "capture_public";
    public static final String EXTRA_CAPTURE_AUTHORITY = "capture_authority";
    public static final String EXTRA_CAPTURE_DIRECTORY = "capture_directory";
    public static final String EXTRA_MAX_SELECTABLE = "max_selectable";
    public static final String EXTRA_GRID_SIZE = "grid_size";
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_THUMBNAIL_SCALE = "thumbnail_scale";
    public static final String EXTRA_SHOW_BOTTOM = "show_bottom";
    public static final String EXTRA_SHOW_CANCEL = "show_cancel";
    public static final String EXTRA_SHOW_SURE = "show_sure";
    public static final String EXTRA_IMAGES_ONLY = "images_only";

    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final String STATE_CAPTURE_PATH = "capture_path";

    /** Set by SelectionCreator.imageEngine; loads the thumbnails. */
    public static GlideEngine sImageEngine;

    private final List<Item> mItems = new ArrayList<>();
    private final ArrayList<Item> mSelected = new ArrayList<>();
    private GlideEngine mEngine;
    private int mMaxSelectable;
    private boolean mCountable;
    private boolean mHasConfirm;
    private int mThumbnailSize;
    private String mCapturePath;
    private TextView mSureView;
    private TextView mBottomView;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCapturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
        }
        int orientation = intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }
        mEngine = sImageEngine != null ? sImageEngine : new GlideEngine();
        mMaxSelectable = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        mCountable = intent.getBooleanExtra(EXTRA_COUNTABLE, false);
        boolean showBottom = intent.getBooleanExtra(EXTRA_SHOW_BOTTOM, true);
        boolean showCancel = intent.getBooleanExtra(EXTRA_SHOW_CANCEL, false);
        boolean showSure = intent.getBooleanExtra(EXTRA_SHOW_SURE, false);
        mHasConfirm = showBottom || showSure;
        float density = getResources().getDisplayMetrics().density;
        int gridSize = intent.getIntExtra(EXTRA_GRID_SIZE, (int) (120 * density));
        mThumbnailSize = Math.max(1, (int) (gridSize * intent.getFloatExtra(EXTRA_THUMBNAIL_SCALE, 0.5f)));
        int pad = (int) (12 * density);

        if (intent.getBooleanExtra(EXTRA_CAPTURE, false)) {
            mItems.add(new Item(Item.ITEM_ID_CAPTURE, null, null));
        }
        loadMedia(intent.getStringArrayListExtra(EXTRA_MIME_TYPES), intent.getBooleanExtra(EXTRA_IMAGES_ONLY, false));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        if (showCancel) {
            TextView cancel = barText("取消", pad);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            top.addView(cancel);
        }
        TextView title = barText(mItems.size() > 0 ? "图片和视频" : "没有图片或视频", pad);
        title.setGravity(Gravity.CENTER);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (showSure) {
            mSureView = barText("", pad);
            mSureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnSelection();
                }
            });
            top.addView(mSureView);
        }
        root.addView(top);

        GridView grid = new GridView(this);
        grid.setColumnWidth(gridSize);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        int spacing = (int) (4 * density);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        mAdapter = new MediaAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(mItems.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (showBottom) {
            mBottomView = barText("", pad);
            mBottomView.setGravity(Gravity.END);
            mBottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnSelection();
                }
            });
            root.addView(mBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        updateConfirm();
    }

    private TextView barText(String text, int pad) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Fills mItems from MediaStore with the entries of the given mime types, newest first. */
    private void loadMedia(List<String> mimeTypes, boolean imagesOnly) {
        List<String> types = new ArrayList<>();
        if (mimeTypes != null) {
            for (String type : mimeTypes) {
                if (!imagesOnly || type.startsWith("image/")) {
                    types.add(type);
                }
            }
        }
        if (types.isEmpty()) {
            return;
        }
        String selection = MediaStore.MediaColumns.MIME_TYPE + " IN ("
                + TextUtils.join(",", java.util.Collections.nCopies(types.size(), "?")) + ")";
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE};
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = getContentResolver().query(files, projection, selection,
                types.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String mime = cursor.getString(1);
                Uri base = mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mItems.add(new Item(id, mime, ContentUris.withAppendedId(base, id)));
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        }
    }

    private void onCellClick(Item item) {
        if (item.isCapture()) {
            startCapture();
            return;
        }
        if (!mHasConfirm) {
            mSelected.clear();
            mSelected.add(item);
            returnSelection();
            return;
        }
        if (mSelected.contains(item)) {
            mSelected.remove(item);
        } else if (mSelected.size() >= mMaxSelectable) {
            Toast.makeText(this, "最多只能选择" + mMaxSelectable + "个", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(item);
        }
        mAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        String text = "确定(" + mSelected.size() + "/" + mMaxSelectable + ")";
        if (mSureView != null) {
            mSureView.setText(text);
            mSureView.setEnabled(!mSelected.isEmpty());
        }
        if (mBottomView != null) {
            mBottomView.setText(text);
            mBottomView.setEnabled(!mSelected.isEmpty());
        }
    }

    private void returnSelection() {
        if (mSelected.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : mSelected) {
            paths.add(PathUtils.getPath(this, item.getContentUri()));
        }
        Intent result = new Intent();
        // Puts the selected Item objects under EXTRA_RESULT_SELECTION, with their file paths from
        // PathUtils beside them. Matisse's own activity puts the items' content Uris there
        // instead, and Matisse.obtainResult reads them as Uris.
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, mSelected);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private void startCapture() {
        Intent intent = getIntent();
        String authority = intent.getStringExtra(EXTRA_CAPTURE_AUTHORITY);
        String directory = intent.getStringExtra(EXTRA_CAPTURE_DIRECTORY);
        File parent = intent.getBooleanExtra(EXTRA_CAPTURE_PUBLIC, false)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (parent == null || authority == null) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = directory == null ? parent : new File(parent, directory);
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if ((!dir.isDirectory() && !dir.mkdirs()) || capture.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        mCapturePath = file.getAbsolutePath();
        capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, file));
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAPTURE_PATH, mCapturePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE || resultCode != RESULT_OK || mCapturePath == null) {
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{mCapturePath}, null, null);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(mCapturePath);
        Intent result = new Intent();
        // Only the photo's file path goes back. Matisse also puts the photo's content Uri under
        // EXTRA_RESULT_SELECTION, so a caller reading that extra gets null from this stub after a
        // capture.
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A square cell: the thumbnail, a video mark and the selection mark. */
    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            FrameLayout cell = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            cell.setBackgroundColor(Color.LTGRAY);
            Item item = mItems.get(position);
            if (item.isCapture()) {
                TextView camera = new TextView(context);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                cell.addView(camera, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return cell;
            }
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mEngine.loadThumbnail(context, mThumbnailSize, image, item.getContentUri());
            if (item.isVideo()) {
                cell.addView(mark(context, "▶"), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            }
            int index = mSelected.indexOf(item);
            if (index >= 0) {
                cell.addView(mark(context, mCountable ? String.valueOf(index + 1) : "✓"),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            return cell;
        }

        private TextView mark(Context context, String text) {
            TextView mark = new TextView(context);
            mark.setText(text);
            mark.setTextColor(Color.WHITE);
            mark.setBackgroundColor(0x99000000);
            mark.setPadding(8, 2, 8, 2);
            return mark;
        }
    }
}
