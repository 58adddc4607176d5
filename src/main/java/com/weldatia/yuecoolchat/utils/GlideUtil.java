/*
 * Static wrappers that start Glide image loads into ImageViews with resource disk caching, plus
 * helpers that fetch a bitmap synchronously and clear requests or the memory cache. Each display
 * method builds a request from the given context. It may add a thumbnail, placeholder, error
 * image, size override or crop transform, then hands the request to the view. The rounded variants
 * convert the corner radius from dp to pixels when needDP is true, so callers must say which unit
 * they pass.
 */
package com.weldatia.yuecoolchat.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.concurrent.ExecutionException;

public class GlideUtil {

    public static void display(Context context, Object url, int errorIv, ImageView view) {
        // A null context returns at once and nothing is loaded, so the view keeps whatever it
        // showed before.
        if (context == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestBuilder.error(errorIv).into(view);
    }

    public static void display(Context context, Object url, ImageView view) {
        if (context == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // thumbnail(0.1f) first shows a copy at a tenth of the target size, and dontAnimate drops
        // the cross-fade so the full image swaps in directly.
        requestBuilder.thumbnail(0.1f).dontAnimate().into(view);
    }

    public static void display(Context context, Object url, ImageView view, Drawable error, int width, int height) {
        if (context == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).centerInside().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // One drawable serves as the error image, the fallback for a null model and the
        // placeholder; override decodes to width by height pixels instead of the view's size.
        requestBuilder.thumbnail(0.1f).error(error).fallback(error).placeholder(error).override(width, height).dontAnimate().into(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void displayCircle(Context context, Object url, ImageView view) {
        if (context == null) {
            return;
        }
        // A destroyed Activity returns early, because Glide.with rejects a destroyed activity;
        // isDestroyed needs API 17, which is why the method carries the RequiresApi annotation.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestBuilder.thumbnail(0.1f).apply(RequestOptions.circleCropTransform()).into(view);
    }

    /**
     * 显示 圆角 图片
     * @param needDP 传入的角度 是否为 dp ，true为 dp ,false 为 按 像素算
     */
    public static void displayRound(Context context, Object url, ImageView view, int angle, boolean needDP) {
        // For example, with needDP true an angle of 8 on a screen of density 2.0 becomes 16 px
        // before RoundedCorners receives it.
        if (needDP) {
            angle = ConvertUtils.dp2px(angle);
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // CenterCrop runs before RoundedCorners, so the corners are cut from the already cropped
        // bitmap that fills the view.
        requestBuilder.thumbnail(0.1f).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(angle))).into(view);
    }

    /**
     * 显示 圆角 图片（带有 error 图片）
     * @param needDP 传入的角度 是否为 dp ，true为 dp ,false 为 按 像素算
     */
    public static void displayRound(Context context, Object url, ImageView view, int angle, boolean needDP, int errorIv) {
        if (needDP) {
            angle = ConvertUtils.dp2px(angle);
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestBuilder.error(errorIv).thumbnail(0.1f).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(angle))).into(view);
    }

    /**
     * 显示 圆角 图片（带有 placeholder 图片，角度按 dp 算）
     */
    public static void displayRound(Context context, Object url, ImageView view, int angle, int placeholderIv) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Unlike the overloads that take needDP, this one always treats angle as dp.
        requestBuilder.placeholder(placeholderIv).thumbnail(0.1f).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(ConvertUtils.dp2px(angle)))).into(view);
    }

    /**
     * 显示 圆角 图片（指定宽高）
     * @param needDP 传入的角度 是否为 dp ，true为 dp ,false 为 按 像素算
     */
    public static void displayRound(Context context, Object url, ImageView view, int angle, boolean needDP, int width, int height) {
        if (needDP) {
            angle = ConvertUtils.dp2px(angle);
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestBuilder.thumbnail(0.1f).override(width, height).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(angle))).into(view);
    }

    /**
     * 显示 圆角 GIF动态图片（带有 placeholder 图片）
     * @param needDP 传入的角度 是否为 dp ，true为 dp ,false 为 按 像素算
     */
    public static void displayRound(Context context, Object url,
                                    ImageView view, int errorIv, int angle, boolean needDP,
                                    boolean topLeftRound, boolean topRightRound,
                                    boolean bottomLeftRound, boolean bottomRightRound) {
        if (needDP) {
            angle = ConvertUtils.dp2px(angle);
        }
        // asGif accepts only animated GIF data, so other formats fail to load; errorIv is used
        // here as the placeholder, not as an error image.
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif().load(url).placeholder(errorIv).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestBuilder.thumbnail(0.1f).apply(new RequestOptions().transforms(
                new CenterCrop()
                , new RoundedCornersTransform(context, angle).setNeedCorner(topLeftRound, topRightRound, bottomLeftRound, bottomRightRound))).into(view);
    }

    /**
     * Same per-corner rounding as the GIF overload, but it loads any Drawable and sets no
     * placeholder.
     */
    public static void displayRound(Context context, Object url,
                                    ImageView view, int angle, boolean needDP,
                                    boolean topLeftRound, boolean topRightRound,
                                    boolean bottomLeftRound, boolean bottomRightRound) {
        if (needDP) {
            angle = ConvertUtils.dp2px(angle);
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestBuilder.thumbnail(0.1f).apply(new RequestOptions().transforms(
                new CenterCrop()
                , new RoundedCornersTransform(context, angle).setNeedCorner(topLeftRound, topRightRound, bottomLeftRound, bottomRightRound))).into(view);
    }

    public static void displayGif(Context context, Object url, ImageView view) {
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif().load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestBuilder.thumbnail(0.1f).into(view);
    }

    public static Bitmap getBitmap(Context context, Object url) {
        Bitmap resource = null;
        try {
            // get() blocks until the full-size bitmap is decoded; Glide throws if this is called
            // on the main thread, so callers must run it in the background.
            resource = Glide.with(context).asBitmap().load(url).centerCrop().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return resource;
    }

    public static void clearViews(Context context, ImageView imageView) {
        try {
            // Clearing happens only on the main thread; a call from any other thread does nothing,
            // and any exception is logged instead of thrown.
            if (context != null && Util.isOnMainThread()) {
                Glide.with(context).clear(imageView);
            }
        } catch (Exception e) {
            Log.e("Glide clear", e.getMessage());
        }
    }

    public static void clearMemoryCache(Context context) {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(context).clearMemory();
        // System.gc only asks for a collection once the cache is emptied; the collection may not
        // run right away.
        System.gc();
    }
}
