/*
 * Image editor screen that decodes the source image at a capped size, lets the user doodle,
 * mosaic, clip, rotate and add stickers or text, then sends the result as a chat image. On done,
 * the edited bitmap is written as JPEG to a fixed temp file and reloaded downsampled into
 * mBmOriginalForView. It is then recompressed over the source file and renamed after its MD5. The
 * new name reaches processedFileName through an Observer that renameUseMD5 calls synchronously, so
 * it is set before doSendLogic picks the friend, guest or group data helper from the chat type
 * string.
 */
package com.selsatec.android.widget.imageedit;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsatec.android.BitmapHelper;
import com.selsatec.android.UriToFileHelper;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.file.FileHelper;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.ChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_guest.utils.TChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;
import me.kareluo.imaging.core.file.IMGAssetFileDecoder;
import me.kareluo.imaging.core.file.IMGDecoder;
import me.kareluo.imaging.core.file.IMGFileDecoder;
import me.kareluo.imaging.core.util.IMGUtils;

import net.x52im.mobileimsdk.server.protocal.Protocal;

public class IMGEditActivity extends IMGEditBaseActivity {

    private static final String TAG = IMGEditActivity.class.getSimpleName();

    //最大宽高
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;
    private final int COMPRESS_QUALITY = 75;

    /**
     * Set by the rename Observer in onDoneClick to the MD5-based file name; it is not updated when
     * the rename fails.
     */
    private String processedFileName = null;
    /**
     * Cached after the first successful lookup, so every edit in this activity reuses the same
     * temp path.
     */
    private String tempImageFileLocation = null;


    /**
     * Tells decreaseAndRenameSize how to read its source string: FILE_PATH as a plain path, URI as
     * a URI string resolved to a file; URL has no branch there and only logs a warning.
     */
    public interface ImageDataType {
        int FILE_PATH = 0;
        int URI = 1;
        int URL = 2;
    }

    @Override
    public void onCreated() {

    }

    @Nullable
    @Override
    public Bitmap getBitmap() {
        if (getIntent() == null) {
            return null;
        }
        // mImageDataSrc is treated as a local file path here, so the URI gets the file scheme.
        Uri uri = Uri.fromFile(new File(mImageDataSrc));

        if (uri == null) {
            return null;
        }
        // 解析图片
        IMGDecoder decoder = null;

        if (!TextUtils.isEmpty(uri.getPath())) {
            switch (uri.getScheme()) {
                case ContentResolver.SCHEME_FILE:
                    decoder = new IMGFileDecoder(uri);
                    break;
                case "asset":
                    decoder = new IMGAssetFileDecoder(this, uri);
                    break;
                default:
                    break;
            }
        }

        if (decoder == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        decoder.decode(options);

        // Example: a 3000-pixel width gives 3000/1024 ≈ 2.93, rounded to 3, which
        // IMGUtils.inSampleSize turns into the sample size used.
        if (options.outWidth > MAX_WIDTH) {
            options.inSampleSize = IMGUtils.inSampleSize(Math.round(options.outWidth * 1.0f / MAX_WIDTH));
        }
        if (options.outHeight > MAX_HEIGHT) {
            // The larger of the width and height factors is kept, so the stricter dimension
            // decides the sampling.
            options.inSampleSize = Math.max(options.inSampleSize, IMGUtils.inSampleSize(Math.round(options.outHeight * 1.0f / MAX_HEIGHT)));
        }
        options.inJustDecodeBounds = false;

        Bitmap bitmap = decoder.decode(options);
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    @Override
    public void onText(IMGText text) {
        mImgView.addStickerText(text);
    }

    @Override
    public void onSticker(int resourceId) {
        mImgView.addStickerView(resourceId);
    }

    @Override
    public void onModeClick(@NonNull IMGMode mode) {
        // Clicking the active mode again switches it off.
        if (mImgView.getMode() == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();

        if (mode == IMGMode.CLIP) {
            // Display 1 is used while in CLIP mode, matching the clip done and cancel handlers,
            // which pick 1 for CLIP and 0 otherwise.
            setOpDisplay(1);
        }
    }

    @Override
    public void onUndoClick() {
        IMGMode mode = mImgView.getMode();
        // Only doodle and mosaic have undo; in any other mode the click does nothing.
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    @Override
    public void onCancelClick() {
        finish();
    }

    @Override
    public void onDoneClick() {
        String tempFileLocation = getTempImageFileLocation();
        // mImageDataSrc now names the temp file, so the reload and recompression below work on the
        // edited image rather than the original source.
        mImageDataSrc = getTempImageFileLocation();

        // A null temp path, left by a failed directory lookup, skips writing the edited bitmap.
        if (!TextUtils.isEmpty(tempFileLocation)) {
            Bitmap data = mImgView.saveBitmap();

            if (data != null) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(tempFileLocation);
                    // Quality 80 for this first save; decreaseAndRenameSize later recompresses the
                    // reloaded bitmap at COMPRESS_QUALITY, which is 75.
                    data.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        try {
            // Reloads the edited file with a sample size from BitmapHelper.computeSampleSize2 for
            // 648 and 864, giving the bitmap that gets compressed and sent. A failure is only
            // logged and leaves mBmOriginalForView null, which makes decreaseAndRenameSize return
            // false.
            loadImageFromFile(mImageDataSrc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Observer o = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Called synchronously inside renameUseMD5 with the new file name, so the value is
                // ready when doSendLogic runs below.
                processedFileName = (String)arg;
            }
        };
        //接下来就可以发送了
        boolean decreaseWareAndRenameSucess = decreaseAndRenameSize(
                this, mImageDataType,
                mImageDataSrc,
                mBmOriginalForView,
                COMPRESS_QUALITY,
                o);

        // 质量压缩后的图片成功完成
        if(decreaseWareAndRenameSucess)
        {
            // Sends only after both recompression and rename succeed; otherwise the activity stays
            // open.
            doSendLogic(this, mExData1, mExData2, processedFileName);
            finish();
        }

    }

    @Override
    public void onCancelClipClick() {
        mImgView.cancelClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onDoneClipClick() {
        mImgView.doClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onResetClipClick() {
        mImgView.resetClip();
    }

    @Override
    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    @Override
    public void onColorChanged(int checkedColor) {
        mImgView.setPenColor(checkedColor);
    }

    public static void doSendLogic(Context context, String dataPath, String dataType, String fileName) {
        // One fingerprint per send; the group path also passes it separately to its helper.
        String fingerPrint = Protocal.genFingerPrint();
        // A chat type matching none of the three constants sends nothing.
        if(Const.CHAT_TYPE_FREIDN$CHAT.equals(dataType)){
            ChatDataHelper.addChatMessageData_outgoing(context, dataPath, MessageExt.createChatMsgEntity_OUTGO_IMAGE(fileName, fingerPrint));
        }
        else if(Const.CHAT_TYPE_GUEST$CHAT.equals(dataType)){
            TChatDataHelper.addChatMessageData_outgoing(context, dataPath, MessageExt.createChatMsgEntity_OUTGO_IMAGE(fileName, fingerPrint));
        }
        else if(Const.CHAT_TYPE_GROUP$CHAT.equals(dataType)){
            GChatDataHelper.addChatMessageData_outgoing(context, dataPath, MessageExt.createChatMsgEntity_OUTGO_IMAGE(fileName, fingerPrint), fingerPrint);
        }
    }

    public static boolean decreaseAndRenameSize(Context context,
                                                int imageDataType,
                                                String imageDataSrc,
                                                Bitmap originBitmap,
                                                int compressQuality,
                                                final Observer renamedObserver)
    {
        boolean sucess = false;

        // Without a loaded bitmap there is nothing to compress.
        if(originBitmap == null)
        {
            return false;
        }

        // 指向原始待压缩、重命名的文件
        File imageDataSrcFile = null;

        try
        {
            if(imageDataType == ImageDataType.FILE_PATH)
            {
                imageDataSrcFile  = new File(imageDataSrc);
            }
            else if(imageDataType == ImageDataType.URI)
            {
                imageDataSrcFile  = UriToFileHelper.uri2File(context, Uri.parse(imageDataSrc));
            }
            else
            {
                Log.w(IMGEditActivity.TAG, "无效的imageDataType="+imageDataType);
            }

            if(imageDataSrcFile != null)
            {
                // Overwrites the source file with the bitmap at compressQuality, so the file
                // renamed next holds the compressed data.
                boolean saveBitmapAsFileOK = BitmapHelper.saveBitmapToFile(originBitmap, compressQuality, imageDataSrcFile);

                // 压缩并保存成功！
                if(saveBitmapAsFileOK)
                {
                    Log.d(TAG, "【SendPic】质量压缩完成，压缩质量为："+compressQuality+", 临时文件保存路径是："+imageDataSrcFile);

                    // The result is true only when the rename succeeds too.
                    boolean renameOK = renameUseMD5(context, imageDataSrcFile, renamedObserver);
                    if (renameOK) {
                        Log.d(TAG, "【SendPic】要发送的图片重命名完成.");
                        sucess = true;
                    } else {
                        Log.e(TAG, "【SendPic】要发送的图片重命名失败！");
                    }


                }
                else
                {
                    Log.w(IMGEditActivity.TAG, "【SendPic】质量压缩失败！！！压缩质量为："+compressQuality+", 将要保存路径是："+imageDataSrcFile);
                }
            }
            else
            {
                Log.e(IMGEditActivity.TAG, "【SendPic】质量压缩时，压缩完成后将要保存的路径居然是null ？！savedPath="+imageDataSrcFile);
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from the URI-to-file conversion, ends with false.
            Log.e(IMGEditActivity.TAG, "【SendPic】降低图片质量的过程中出错了！", e);
        }

        return sucess;
    }

    /**
     * Reads the whole file into memory and hashes it. The file is renamed in its own directory to
     * a name that SendImageHelper.constructImageFileName builds from the MD5. The observer hears
     * the new name only after renameTo succeeds.
     */
    private static boolean renameUseMD5(Context context, File originalFile, Observer renamedObserver)
    {
        boolean renameOK = false;

        File newFile = null;
        try
        {
            // 读取图片文件数据
            byte[] fileData = FileHelper.readFileWithBytes(originalFile);
            if (fileData == null)
                return false;

            /// 构建新文件名（用原图文件的MD5码）
            String renameMD5 = getTempFileMD5(fileData);
            // A null MD5 means hashing threw; no rename is tried.
            if (renameMD5 == null)
                return renameOK;

            // 用新文件名保存在与原图目录相同位置
            String newFileName = SendImageHelper.constructImageFileName(renameMD5);
            try
            {
                newFile = new File(originalFile.getParent() + "/" + newFileName);

                // renameTo reports failure as false rather than throwing, so this check is what
                // stops the flow.
                if(!originalFile.renameTo(newFile))
                    return renameOK;

                if(renamedObserver!= null)
                {
                    renamedObserver.update(null, newFile.getName());
                }

                renameOK = true;
            }
            catch (Exception e)
            {
                Log.e(IMGEditActivity.TAG, "【SendPic】将临时文件"+originalFile+"重命名失败了，上传将不能继续！", e);
                try
                {
                    newFile.delete();
                }
                catch (Exception ee)
                {}
            }
        }
        catch (Exception e)
        {
            Log.e(IMGEditActivity.TAG, "【SendPic】尝试将图片临时文件数据读取出来时出错了，"+e.getMessage()+"，上传将不能继续！", e);
        }
        // 抓捕oom错误
        catch (OutOfMemoryError e)
        {
            // Reading the whole image into a byte array can run out of memory; that is caught here
            // and shown as a toast, and the method returns false.
            WidgetUtils.showToast(context, context.getString(R.string.chat_sendpic_preview_and_send_oom), WidgetUtils.ToastType.WARN);
            Log.e(IMGEditActivity.TAG, "【SendPic】将图片文件数据读取到内存时内存溢出了，上传没有继续！", e);
        }

        return renameOK;
    }

    /**
     * Wraps FileHelper.getFileMD5 so that any exception becomes a logged null.
     */
    private static String getTempFileMD5(byte[] fileData)
    {
        try
        {
            String tempFileMD5 = FileHelper.getFileMD5(fileData);
            return tempFileMD5;

        }
        catch (Exception e)
        {
            Log.w(IMGEditActivity.TAG, "【SendPic】计算MD5码时出错了，" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 用于压缩、发送的图片对象。
     */
    protected Bitmap mBmOriginalForView = null;

    /**
     * 加载指定的文件路径的图片对象。
     *
     * @param imageFilePath 本地图片文件路径
     */
    private void loadImageFromFile(String imageFilePath) throws Exception
    {
        // 把目前已有的图片进行图片释放
        recycle();

        mBmOriginalForView = BitmapHelper.loadLocalBitmap(imageFilePath,
                BitmapHelper.computeSampleSize2(imageFilePath, 648, 864));
    }

    /**
     * 释放图片对象。
     */
    private void recycle() {
        // Recycling before a reload frees the old pixels at once instead of waiting for garbage
        // collection.
        if (mBmOriginalForView != null && !mBmOriginalForView.isRecycled()) {
            mBmOriginalForView.recycle();
            mBmOriginalForView = null;
        }
    }

    private String getTempImageFileLocation() {
        try {
            // Creates the send-pictures directory if needed and caches the path; on error the
            // field stays null, which onDoneClick treats as no temp file.
            if (tempImageFileLocation == null) {
                String sendPicSavedDir = SendImageHelper.getSendPicSavedDir(this);
                File f = new File(sendPicSavedDir);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // A fixed name, reused by each edit; the rename step then moves the file to its
                // MD5 name.
                tempImageFileLocation = f.getAbsolutePath() + "/local_sendpic_temp.jpg";
            }
        } catch (Exception e) {
            Log.e(TAG, "【SendPic】读取本地用户的发送图片临时存储路径时出错了，" + e.getMessage(), e);
        }
        Log.d(TAG, "【SendPic】正在获取本地用户的发送图片临时存储路径：" + tempImageFileLocation);
        return tempImageFileLocation;
    }

}
