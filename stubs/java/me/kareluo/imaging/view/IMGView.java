// Stand-in for the image editor library's IMGView (me.kareluo.imaging.view), with the fork's
// addStickerView(int). It shows the image fitted in the view and edits it as the mode asks: DOODLE
// draws lines in the pen colour, MOSAIC pixelates under the finger, NONE drags the text and image
// stickers, CLIP moves a clip frame (a corner resizes it) which doClip cuts to, with doRotate
// turning the image a quarter. saveBitmap gives the edited image at its own size.
package me.kareluo.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;

/**
 * A plain View that draws the image and its edits itself and reads one pointer at a time. The
 * library's IMGView is a FrameLayout whose stickers are child views that can also be resized and
 * turned, and it zooms with a pinch. Here a sticker can only be dragged and the image always stays
 * fitted to the view.
 */
public class IMGView extends View {

    /** Line widths in view pixels, turned into image pixels when a stroke starts. */
    private static final float DOODLE_WIDTH = 12f;
    private static final float MOSAIC_WIDTH = 48f;
    private static final float CORNER_TOUCH = 64f;

    /** A drawn line in image coordinates. */
    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    /** A text or drawable placed on the image, centred at (x, y) in image coordinates. */
    private static class Sticker {
        final IMGText text;
        final Drawable drawable;
        final float size;
        float x;
        float y;

        Sticker(IMGText text, Drawable drawable, float size, float x, float y) {
            this.text = text;
            this.drawable = drawable;
            this.size = size;
            this.x = x;
            this.y = y;
        }

        RectF bounds(Paint textPaint) {
            float w = size;
            float h = size;
            if (text != null) {
                textPaint.setTextSize(size);
                w = textPaint.measureText(text.getText());
            }
            return new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        }
    }

    private Bitmap image;
    private Bitmap mosaicImage;
    private final List<Stroke> doodles = new ArrayList<>();
    private final List<Stroke> mosaics = new ArrayList<>();
    private final List<Sticker> stickers = new ArrayList<>();
    private IMGMode mode = IMGMode.NONE;
    private int penColor = Color.RED;

    /** The state when CLIP mode started, for cancelClip and resetClip. */
    private Bitmap clipStartImage;
    private Bitmap clipStartFlat;
    private List<Stroke> clipStartDoodles;
    private List<Stroke> clipStartMosaics;
    private List<Sticker> clipStartStickers;
    private final RectF clipRect = new RectF();

    private final Matrix toView = new Matrix();
    private final Matrix toImage = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Stroke currentStroke;
    private Sticker dragged;
    private int clipCorner = -1;
    private float lastX;
    private float lastY;

    public IMGView(Context context) {
        super(context);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The image to edit; earlier edits are dropped. */
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        mosaicImage = null;
        doodles.clear();
        mosaics.clear();
        stickers.clear();
        mode = IMGMode.NONE;
        invalidate();
    }

    public IMGMode getMode() {
        return mode;
    }

    /** Switches what touches do; entering CLIP puts a clip frame round the whole image. */
    public void setMode(IMGMode newMode) {
        if (newMode == null || newMode == mode || image == null && newMode == IMGMode.CLIP) {
            return;
        }
        if (mode == IMGMode.CLIP) {
            cancelClip();
        }
        if (newMode == IMGMode.CLIP) {
            clipStartImage = image;
            clipStartDoodles = new ArrayList<>(doodles);
            clipStartMosaics = new ArrayList<>(mosaics);
            clipStartStickers = new ArrayList<>(stickers);
            clipStartFlat = saveBitmap();
            useFlat(clipStartFlat);
        }
        mode = newMode;
        invalidate();
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void undoDoodle() {
        if (!doodles.isEmpty()) {
            doodles.remove(doodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mosaics.isEmpty()) {
            mosaics.remove(mosaics.size() - 1);
            invalidate();
        }
    }

    /** Puts the text in its colour at the middle of the image. */
    public void addStickerText(IMGText text) {
        if (image == null || text == null || text.getText() == null) {
            return;
        }
        stickers.add(new Sticker(text, null, Math.min(image.getWidth(), image.getHeight()) / 10f,
                image.getWidth() / 2f, image.getHeight() / 2f));
        invalidate();
    }

    /** Puts the drawable resourceId at the middle of the image. */
    public void addStickerView(int resourceId) {
        if (image == null) {
            return;
        }
        Drawable drawable = getContext().getResources().getDrawable(resourceId, getContext().getTheme());
        stickers.add(new Sticker(null, drawable, Math.min(image.getWidth(), image.getHeight()) / 4f,
                image.getWidth() / 2f, image.getHeight() / 2f));
        invalidate();
    }

    /** Leaves CLIP mode, putting back the image and edits it had when CLIP mode started. */
    public void cancelClip() {
        if (mode != IMGMode.CLIP) {
            return;
        }
        image = clipStartImage;
        mosaicImage = null;
        restore(doodles, clipStartDoodles);
        restore(mosaics, clipStartMosaics);
        restore(stickers, clipStartStickers);
        endClip();
    }

    /** Cuts the image to the clip frame and leaves CLIP mode. */
    public void doClip() {
        if (mode != IMGMode.CLIP) {
            return;
        }
        Rect r = new Rect();
        clipRect.round(r);
        r.intersect(0, 0, image.getWidth(), image.getHeight());
        if (r.width() > 0 && r.height() > 0) {
            useFlat(Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height()));
        }
        endClip();
    }

    /** Undoes the turns and the frame moves made since CLIP mode started. */
    public void resetClip() {
        if (mode != IMGMode.CLIP) {
            return;
        }
        useFlat(clipStartFlat);
        invalidate();
    }

    /** Turns the image a quarter clockwise (in CLIP mode). */
    public void doRotate() {
        if (mode != IMGMode.CLIP) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(90);
        useFlat(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true));
        invalidate();
    }

    /** The edited image at its own size; null when there is no image. */
    public Bitmap saveBitmap() {
        if (image == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        render(new Canvas(out));
        return out;
    }

    private void useFlat(Bitmap flat) {
        image = flat;
        mosaicImage = null;
        doodles.clear();
        mosaics.clear();
        stickers.clear();
        clipRect.set(0, 0, flat.getWidth(), flat.getHeight());
    }

    private void endClip() {
        clipStartImage = null;
        clipStartFlat = null;
        clipStartDoodles = null;
        clipStartMosaics = null;
        clipStartStickers = null;
        mode = IMGMode.NONE;
        invalidate();
    }

    private static <T> void restore(List<T> list, List<T> saved) {
        list.clear();
        if (saved != null) {
            list.addAll(saved);
        }
    }

    /** Draws the image and its edits in image coordinates. */
    private void render(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, null);
        if (!mosaics.isEmpty()) {
            int layer = canvas.saveLayer(0, 0, image.getWidth(), image.getHeight(), null);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
            for (Stroke s : mosaics) {
                p.setStrokeWidth(s.width);
                canvas.drawPath(s.path, p);
            }
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mosaic(), 0, 0, p);
            canvas.restoreToCount(layer);
        }
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeCap(Paint.Cap.ROUND);
        line.setStrokeJoin(Paint.Join.ROUND);
        for (Stroke s : doodles) {
            line.setColor(s.color);
            line.setStrokeWidth(s.width);
            canvas.drawPath(s.path, line);
        }
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextAlign(Paint.Align.CENTER);
        for (Sticker s : stickers) {
            if (s.text != null) {
                text.setColor(s.text.getColor());
                text.setTextSize(s.size);
                canvas.drawText(s.text.getText(), s.x, s.y - (text.ascent() + text.descent()) / 2, text);
            } else {
                Rect b = new Rect();
                s.bounds(text).round(b);
                s.drawable.setBounds(b);
                s.drawable.draw(canvas);
            }
        }
    }

    /** The image in coarse blocks (about 40 across the shorter side). */
    private Bitmap mosaic() {
        if (mosaicImage == null) {
            int block = Math.max(1, Math.min(image.getWidth(), image.getHeight()) / 40);
            Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / block),
                    Math.max(1, image.getHeight() / block), false);
            mosaicImage = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), false);
        }
        return mosaicImage;
    }

    /** Fits the image in the view, centred; keeps the matrices both ways. */
    private void updateMatrix() {
        toView.reset();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
            toView.postScale(scale, scale);
            toView.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        }
        toView.invert(toImage);
    }

    /** View pixels to image pixels at the current fit. */
    private float toImageLength(float viewLength) {
        return toImage.mapRadius(viewLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(toView);
        render(canvas);
        if (mode == IMGMode.CLIP) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, image.getWidth(), clipRect.top, paint);
            canvas.drawRect(0, clipRect.bottom, image.getWidth(), image.getHeight(), paint);
            canvas.drawRect(0, clipRect.top, clipRect.left, clipRect.bottom, paint);
            canvas.drawRect(clipRect.right, clipRect.top, image.getWidth(), clipRect.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(toImageLength(3));
            canvas.drawRect(clipRect, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        updateMatrix();
        float[] pt = {event.getX(), event.getY()};
        toImage.mapPoints(pt);
        float x = pt[0];
        float y = pt[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                dragged = null;
                clipCorner = -1;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void touchDown(float x, float y) {
        if (mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC) {
            boolean doodle = mode == IMGMode.DOODLE;
            currentStroke = new Stroke(penColor, toImageLength(doodle ? DOODLE_WIDTH : MOSAIC_WIDTH));
            currentStroke.path.moveTo(x, y);
            currentStroke.path.lineTo(x, y);
            (doodle ? doodles : mosaics).add(currentStroke);
        } else if (mode == IMGMode.CLIP) {
            clipCorner = -1;
            float[][] corners = {{clipRect.left, clipRect.top}, {clipRect.right, clipRect.top},
                    {clipRect.left, clipRect.bottom}, {clipRect.right, clipRect.bottom}};
            float reach = toImageLength(CORNER_TOUCH);
            for (int i = 0; i < corners.length; i++) {
                if (Math.hypot(corners[i][0] - x, corners[i][1] - y) <= reach) {
                    clipCorner = i;
                    break;
                }
            }
            if (clipCorner < 0 && clipRect.contains(x, y)) {
                clipCorner = 4;
            }
        } else {
            dragged = null;
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).bounds(paint).contains(x, y)) {
                    dragged = stickers.get(i);
                    break;
                }
            }
        }
    }

    private void touchMove(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        if (currentStroke != null) {
            currentStroke.path.lineTo(x, y);
        } else if (dragged != null) {
            dragged.x += dx;
            dragged.y += dy;
        } else if (mode == IMGMode.CLIP && clipCorner >= 0) {
            moveClip(x, y, dx, dy);
        }
    }

    /** Moves the grabbed corner (0-3) or the whole frame (4), inside the image, at least 1/10 of it. */
    private void moveClip(float x, float y, float dx, float dy) {
        float w = image.getWidth();
        float h = image.getHeight();
        float min = Math.min(w, h) / 10f;
        if (clipCorner == 4) {
            dx = Math.max(-clipRect.left, Math.min(dx, w - clipRect.right));
            dy = Math.max(-clipRect.top, Math.min(dy, h - clipRect.bottom));
            clipRect.offset(dx, dy);
            return;
        }
        x = Math.max(0, Math.min(x, w));
        y = Math.max(0, Math.min(y, h));
        if (clipCorner == 0 || clipCorner == 2) {
            clipRect.left = Math.min(x, clipRect.right - min);
        } else {
            clipRect.right = Math.max(x, clipRect.left + min);
        }
        if (clipCorner == 0 || clipCorner == 1) {
            clipRect.top = Math.min(y, clipRect.bottom - min);
        } else {
            clipRect.bottom = Math.max(y, clipRect.top + min);
        }
    }
}
