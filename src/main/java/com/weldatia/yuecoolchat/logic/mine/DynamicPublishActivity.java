/*
 * Lets the local user compose a post of trimmed text plus either up to nine images or one video,
 * choose who may see it, and send it to the server. The grid is backed by imagePathsList, where
 * type 1 marks an image, type 2 a video and a trailing type -1 entry is the "add" tile; picker
 * results (request 4099) and preview results rebuild that list and hand it back to the adapter.
 * Tapping mRight starts a background thread running uploadDynamic, which sends the images, or the
 * video with a generated JPEG cover, through up() in one multipart request together with the text.
 * With no media it calls commitDynamic instead. The visibility choice returns from
 * SeeCircleActivity (request 8195) into currentSelected, idList and nameList, which commitDynamic
 * forwards.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.lzy.okgo.request.PostRequest;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.dynamic.adapter.DynamicPostAdapter;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicPostBean;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicSuccessEvent;
import com.weldatia.yuecoolchat.dynamic.bean.FileBean;
import com.weldatia.yuecoolchat.dynamic.utils.ImagePreviewDialog;
import com.weldatia.yuecoolchat.dynamic.utils.VideoPreviewDialog;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.LogUtil;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.widgets.MyGridView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DynamicPublishActivity extends BaseDataLoadActivity implements View.OnClickListener{
    private final String TAG = "EditDynamic";

    private static final int REQUEST_CAMERA_CODE = 10;
    /**
     * Request code whose result carries a "pathList_result" string list that replaces every entry
     * in the grid.
     */
    private static final int REQUEST_PREVIEW_CODE = 20;
    private static final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Local user, assigned in init before isTeacher runs, because isTeacher reads its user id.
     */
    public RosterElementEntity u = null;

    private DynamicPostAdapter adapter;

    private MyGridView myGridView;
    private EditText dynamic_edit_txt;



    private TextView mRight;
    private ImageView mLeftImg;
    private Toolbar toolbar;
    /**
     * Cap on grid entries: the add tile is re-appended only while fewer than 9 entries remain, so
     * 8 images plus the tile make 9 entries, and 9 images leave no tile.
     */
    private static final int INT_MAXSIZE_IMG = 9;

    /**
     * Its checked state makes commitDynamic send 1, otherwise 4.
     */
    private RadioButton cbGong = null;
    private RadioButton cbFeiGong = null;




    private  TextView tvSee;

    @Override
    public void initToolbar() {
        // Removes the Toolbar's default start and end content insets so its custom child views
        // reach the edges; it needs the toolbar field that initView assigns.
        toolbar.setContentInsetsAbsolute(0, 0);
    }
    /**
     * Default scope sent when the visibility screen never returns; replaced verbatim by its
     * "currentSelected" result.
     */
    private String currentSelected="1";//查看权限

    //查看权限限制范围的用户id和用户Name
    private String idList="";
    private String nameList="";

    @Override
    public void init() throws Exception {
        // Pans the window instead of resizing it when the keyboard opens, so the grid layout keeps
        // its size while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        MyApplication app = MyApplication.getInstance(this);
        u = app.getIMClientManager().getLocalUserInfo();
        setTitle("发布动态");
        // Must run before the listener is attached, because initView is where dynamic_edit_txt is
        // looked up.
        initView();
        dynamic_edit_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every branch enables mRight, so any edit re-enables publishing even after a
                // deletion disabled it.
                if (!TextUtils.isEmpty(charSequence)) {
                    int size = imagePathsList == null ? 0 : imagePathsList.size();
                    if (size > 0 && imagePathsList.get(0).getType() != -1) {
                        mRight.setEnabled(true);
                    } else {
                        mRight.setEnabled(true);
                    }
                } else {
                    mRight.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        isTeacher();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        cbGong=(RadioButton) findViewById(R.id.register_form_manCb);
        cbFeiGong= (RadioButton) findViewById(R.id.register_form_womanCb);
        mRight = findViewById(R.id.mRight);
        mLeftImg = findViewById(R.id.mLeftImg);
        toolbar = findViewById(R.id.toolbar);
        myGridView = findViewById(R.id.myGridView);
        dynamic_edit_txt = findViewById(R.id.dynamic_edit_txt);
        tvSee=findViewById(R.id.tv_see);

        mRight.setOnClickListener(this);
        mLeftImg.setOnClickListener(this);

        // Seeds the list with the add tile so an empty grid still offers a way to pick media.
        imagePathsList.add(new DynamicPostBean(-1));
        adapter = new DynamicPostAdapter(imagePathsList, this);

        // After the adapter reports a deletion, publishing is disabled and hasSelectImg cleared
        // until new text or a new selection enables it again.
        adapter.setActionListenter(new DynamicPostAdapter.ActionListenter() {
            @Override
            public void onDelecteComplete() {
                hasSelectImg = false;
                mRight.setEnabled(false);
            }
        });

        myGridView.setAdapter(adapter);
        myGridView.setOnItemClickListener((parent, view, position, id) -> {
            DynamicPostBean dynamicPostBean = (DynamicPostBean) parent.getItemAtPosition(position);
            int imageType = dynamicPostBean.getType();
            // Tapping the add tile first requests camera and audio permissions; the picker opens
            // only from the granted callback.
            if (imageType == -1) {
                // The count passed is 10 minus the list size, which includes the add tile: with 3
                // images the list holds 4 entries, so 6 more are allowed and the total stays at 9.
                PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(this, new Observer() {
                    @Override
                    public void update(Observable o, @Nullable Object arg) {
                        // the list still holds the "add" placeholder item
                        chooseImages(10 - imagePathsList.size(), true, true, hasSelectImg);
                    }
                }, null);
            } else {
                // Any media tile opens a preview instead; grid positions equal list indexes
                // because the adapter shows the list in order.
                toPickPhoto(position, dynamicPostBean);
            }
        });

        // Result comes back under request code 8195 and is handled in onActivityResult.
        findViewById(R.id.rl_see).setOnClickListener(view->{
            Intent intent=new Intent(DynamicPublishActivity.this, SeeCircleActivity.class);
            startActivityForResult(intent,8195);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored whatever its request code, so nothing in the list
        // or scope changes.
        if (data == null) return;

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> list = data.getStringArrayListExtra("pathList_result");
                    if (imagePathsList != null) {
                        imagePathsList.clear();
                    }
                    for (String url : list) {
                        imagePathsList.add(new DynamicPostBean(1, url));
                    }
                    // A non-empty result re-enables publishing, then the add tile is re-appended
                    // while under the 9-entry cap.
                    if (imagePathsList.size() > 0) {
                        mRight.setEnabled(true);
                    }
                    if (imagePathsList.size() < INT_MAXSIZE_IMG) {
                        imagePathsList.add(new DynamicPostBean(-1));
                    }
                    // The adapter is created here only if it does not exist yet; otherwise the
                    // same list is handed to it again.
                    if (adapter == null) {
                        adapter = new DynamicPostAdapter(imagePathsList, this);
                        myGridView.setAdapter(adapter);
                    } else {
                        adapter.setList(imagePathsList);
                    }
                    break;
                // Picker result: Matisse supplies both the picked items and their file paths, and
                // updateGridView merges them into the grid.
                case 4099:
                    List<Item> itemList = Matisse.obtainResultList(data);
                    List<String> pathList = Matisse.obtainPathResult(data);
                    updateGridView(itemList, pathList);
                    break;
                case 8195:
                    //查看权限的回调
                    currentSelected=data.getStringExtra("currentSelected");
                    // Both extras overwrite the previous values outright, so a second visit
                    // replaces the earlier choice rather than adding to it.
                    idList=data.getStringExtra("idList");
                    nameList=data.getStringExtra("nameList");
                    tvSee.setText(nameList);
                    break;
            }
        }
    }

    private void toPickPhoto(int position, DynamicPostBean dynamicPostBean) {
        int fileType = dynamicPostBean.getType();
        // A video occupies the grid alone, so deleting it from the preview resets the list to just
        // the add tile.
        if (fileType == 2) {
            VideoPreviewDialog videoPreviewDialog = new VideoPreviewDialog();
            videoPreviewDialog.setActionListener(() -> {
                imagePathsList.clear();
                imagePathsList.add(new DynamicPostBean(-1));
                adapter.setList(imagePathsList);
            });
            String url = dynamicPostBean.getUrl();
            Bundle bundle = new Bundle();
            if (url != null) {
                bundle.putString("url", url);
            }
            // The "delete" flag is always true here, so the video preview is always opened with
            // deletion allowed.
            bundle.putBoolean("delete", true);
            videoPreviewDialog.setArguments(bundle);
            videoPreviewDialog.show(getSupportFragmentManager(), "VideoPreviewDialog");
        } else if (fileType == 1) {
            // The page count excludes the trailing add tile: for [image, image, add] it is 2, so
            // the preview pages cover indexes 0 and 1 only.
            int size = imagePathsList.size();
            if (size > 0 && imagePathsList.get(size - 1).getType() == -1) {
                size--;
            }
            ImagePreviewDialog previewDialog = new ImagePreviewDialog();
            previewDialog.setImageInfo(size, position, false,new ImagePreviewDialog.ActionListener() {
                @Override
                public void loadImage(ImageView imageView, int position) {
                    // Pages map directly to list indexes, which holds because the add tile, when
                    // present, is always last.
                    DynamicPostBean post = imagePathsList.get(position);
                    GlideUtil.display(DynamicPublishActivity.this, post.getUrl(), imageView);
                }

                @Override
                public void onDeleteClick(int position) {

                }
            });
            previewDialog.show(getSupportFragmentManager(), "ImagePreviewDialog");
        }
    }

    /**
     * Reused buffer of local image paths rebuilt by asStringImgList on each publish attempt.
     */
    private List<String> stringImgList;

    /**
     * Collects only type 1 URLs, skipping the add tile and any video; clearing first keeps
     * repeated presses from duplicating paths.
     */
    private void asStringImgList() {
        if (stringImgList == null) {
            stringImgList = new ArrayList<>();
        } else {
            stringImgList.clear();
        }
        for (DynamicPostBean imagePath : imagePathsList) {
            int imageType = imagePath.getType();
            if (imageType == 1) {
                stringImgList.add(imagePath.getUrl());
            }
        }
    }

    /**
     * Merges a picker result into imagePathsList: video items become type 2, other items type 1,
     * and camera captures are skipped. When itemList is null, only the first path of pathList is
     * added, as an image.
     */
    private void asDynamicPostList(List<Item> itemList, List<String> pathList) {
        if (imagePathsList == null) {
            imagePathsList = new ArrayList<>();
        } else {
            int size = imagePathsList.size();
            // The add tile is removed first so new media lands after the existing entries and
            // updateGridView can put the tile back at the end.
            if (size > 0 && imagePathsList.get(size - 1).getType() == -1) {
                imagePathsList.remove(size - 1);
            }
        }

        if (itemList != null) {
            for (Item item : itemList) {
                if (!item.isCapture()) { //不添加相机图片
                    int type = item.isVideo() ? 2 : 1;
                    imagePathsList.add(new DynamicPostBean(type, PathUtils.getPath(this, item.getContentUri())));
                }
            }
        } else {
            if (pathList != null) {
                imagePathsList.add(new DynamicPostBean(1, pathList.get(0)));
            }
        }
    }


    /**
     * True after an image selection, false after a video or a deletion; passed to the picker call
     * so it can tell which kind of media is already chosen.
     */
    boolean hasSelectImg;
    /**
     * Backing data for the grid: media entries in display order, optionally followed by one type
     * -1 add tile; every picker, preview and publish path reads or rewrites it.
     */
    ArrayList<DynamicPostBean> imagePathsList = new ArrayList<>();

    private void updateGridView(List<Item> itemList, List<String> pathList) {
        asDynamicPostList(itemList, pathList);
        if (imagePathsList.size() > 0) {
            mRight.setEnabled(true);
        }
        //limit image size
        int size = imagePathsList.size();
        // Only the first entry decides the mode. A video list gets no add tile, while images do:
        // picking 3 images into an empty grid gives 3 entries, below 9, so the tile is appended
        // for 4.
        boolean isVideoType = size > 0 && imagePathsList.get(0).getType() == 2;
        if (!isVideoType && size < INT_MAXSIZE_IMG) {
            imagePathsList.add(new DynamicPostBean(-1));
        }
        hasSelectImg = !isVideoType;
        if (adapter == null) {
            adapter = new DynamicPostAdapter(imagePathsList, this);
            myGridView.setAdapter(adapter);
        } else {
            adapter.setList(imagePathsList);
        }
    }

    /**
     * Upload mode shared by uploadDynamic and the upload callbacks: 0 for images, 1 for video, -1
     * for no media.
     */
    int type = -1;

    /**
     * Runs on the worker thread started by onClick, so the wait dialog has to be posted to the UI
     * thread.
     */
    private void uploadDynamic() {
        runOnUiThread(() -> WaitDialog.show(this, "上传中"));
        asStringImgList();
        if (stringImgList != null && stringImgList.size() > 0) {
            List<File> fileList = new ArrayList<>();
            for (String url : stringImgList) {
                fileList.add(new File(url));
            }
            // Images take priority: once any type 1 path exists, the video branch below is
            // skipped.
            type = 0;
            up(fileList, 1);
        }

        if (type != 0) {
            if (imagePathsList != null && imagePathsList.size() > 0) {
                DynamicPostBean postBean = imagePathsList.get(0);
                // An entry without a URL (only the add tile, for example) sets mode -1, which
                // leads to a text-only commit with null media URLs.
                if (!StringUtils.isEmpty(postBean.getUrl())) {
                    String url = postBean.getUrl();
                    int postType = postBean.getType();
                    if (postType == 2) {
                        List<File> fileList = new ArrayList<>();
                        fileList.add(new File(url));
                        // If no frame could be read, the cover is null and only the video file is
                        // sent.
                        File cover = createVideoCoverImage(postBean.getUrl());
                        if (cover != null) fileList.add(cover);
                        type = 1;
                        up(fileList,2);
                    }
                } else {
                    type = -1;
                }
            }
        }
        LogUtil.e("===postfile==" + type);

        // Only the no-media case commits here; the media paths finish inside up()'s callback.
        if (type == -1) {
            commitDynamic();
        }
    }

    /**
     * Sends a single multipart POST with the user id, the trimmed text, the files under "file" and
     * fileType (1 for images, 2 for video). On success it announces DynamicSuccessEvent and closes
     * the screen.
     */
    private void up(List<File> list,int fileType){
        String content = dynamic_edit_txt.getText().toString().trim();
        RosterElementEntity localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        com.lzy.okgo.request.PostRequest request = (com.lzy.okgo.request.PostRequest) HttpClient.getInstance().postRetryCount("publishs/addUploadPublishs","Tag")
                .params("userId", localUserInfo.getUser_uid());
        request.params("content",content);
        request.addFileParams("file", list);
        request.params("type", fileType);
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                ToastUtils.showShort("上传成功");
                EventBusUtil.post(new DynamicSuccessEvent());
                DynamicPublishActivity.this.finish();
            }

                @Override
                public void onFinish() {
                   super.onFinish();
                   // The wait dialog closes either way. If onSuccess ran first, its finish() makes
                   // isDestroy true, so the failure toast appears only when the request did not
                   // succeed.
                   WaitDialog.dismiss();
                   if(!isDestroy(DynamicPublishActivity.this)){
                       ToastUtils.showShort("发布失败");
                   }
                }
            });
    }

    /**
     * Treats null, finishing or destroyed activities alike; the SDK check guards isDestroyed,
     * which exists only from API 17.
     */
    public static boolean isDestroy(Activity mActivity) {  // 传入我们的Activity对象
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }

    }

   private void uploadFile(List<File> list,int fileType){
        if (list!=null){HttpUtil.postFile(list, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                LogUtil.e("===postfile===" + data);
                if (isSuccessCode(code)) {
                    List<FileBean> fileBeans = JSON.parseArray(data, FileBean.class);

                    if (fileType == 0) {
                        mImgSuc = true;
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < fileBeans.size(); i++) {
                            builder.append(fileBeans.get(i).getImgUrl());
                            if (i != fileBeans.size() - 1) builder.append(",");
                        }
                        picUrl = builder.toString();
                        LogUtil.e("postfile==picUrl=" + picUrl);
                    } else if (fileType == 2) {
                        mVideoSuc = true;
                        String url1 = fileBeans.get(0).getImgUrl();
                        String url2 = fileBeans.get(1).getImgUrl();
                        if (url1.endsWith(".jpg")) {
                            videoImgUrl = url1;
                            videoUrl = url2;
                        } else {
                            videoUrl = url1;
                            videoImgUrl = url2;
                        }
                        LogUtil.e("postfile==videoUrl=" + videoUrl);
                        LogUtil.e("postfile==videoImgUrl=" + videoImgUrl);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtil.e("postfile==onFinish=");
                if (type == 0 && mImgSuc || type == 1 && mVideoSuc) {
                    commitDynamic();
                }
                if (type != -1 && !mImgSuc && !mVideoSuc) {
                    ToastUtils.showShort("发布失败");
                    WaitDialog.dismiss();
                }
            }
        });
        }
   }

    /**
     * Media URLs forwarded by commitDynamic; they stay null when no upload result was stored, as
     * in the text-only path.
     */
    private String picUrl;
    private String videoUrl;
    private String videoImgUrl;

    private boolean mImgSuc;
    private boolean mVideoSuc;

    /**
     * Posts the publisher id, text, media URLs, the 1-or-4 value from cbGong, the scope and the id
     * list. Success announces DynamicSuccessEvent and finishes; the wait dialog is dismissed in
     * onFinish whatever the outcome.
     */
    private void commitDynamic() {
        String content = dynamic_edit_txt.getText().toString().trim();
        String pubId = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid();
        HttpUtil.postDynamic(pubId, StringUtils.isEmpty(content) ? "" : content, picUrl, videoUrl, videoImgUrl, cbGong.isChecked()?1:4,currentSelected,idList, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                if (isSuccessCode(code)) {
                    EventBusUtil.post(new DynamicSuccessEvent());
                    DynamicPublishActivity.this.finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Grabs the frame closest to time 0 and writes it as a quality-100 JPEG beside the video;
     * returns null if no frame is read or the write fails.
     */
    private File createVideoCoverImage(String videoFilePath) {
        MediaMetadataRetriever retr = null;
        Bitmap bitmap = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(videoFilePath);
            bitmap = retr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retr != null) {
                try {
                    retr.release();
                } catch (Throwable t) {
                    // A failure while releasing is rethrown unchecked through sneakyThrow, so it
                    // leaves this method even though it is not declared.
                    throw sneakyThrow(t);
                }
            }
        }
        if (bitmap == null) return null;
        // The JPEG path is derived from the video path: "/v/clip.mp4" becomes "/v/clip.jpg", while
        // "/v/clip.mov" has no match, so ".jpg" is appended to give "/v/clip.mov.jpg".
        String path = videoFilePath.replace(".mp4", ".jpg");
        if (path.equals(videoFilePath)) path = videoFilePath + ".jpg";
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The bitmap is recycled on the failure path as well, so its pixel memory is freed
            // before returning null.
            bitmap.recycle();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap!=null) bitmap.recycle();
        return file;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }

    @Override
    public void onBackPressed() {
        // Any non-blank text, or more than one list entry, triggers the confirm dialog; a lone add
        // tile with empty text exits directly.
        if (!TextUtils.isEmpty(dynamic_edit_txt.getText().toString().trim())
                || imagePathsList.size() > 1) {
            showExitTip();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitTip() {
        MessageDialog.show(this, "提示", "退出后当前编辑内容将会清空，确定退出？", "确定", "取消")
                .setOnOkButtonClickListener((baseDialog, v) ->{
                    // Only the confirm button closes the screen; cancel leaves the draft in place.
                    finish();
                    return false;
                })
                .setOnCancelButtonClickListener((baseDialog, v) ->{
                return false;
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mRight:
                // The upload runs on a new plain thread; uploadDynamic marshals its dialog work
                // onto the UI thread itself.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadDynamic();
                    }
                }).start();
                break;
            case R.id.mLeftImg:
                finish();
                break;

        }
    }
    /**
     * Sends the user id; only the exact body "true" shows radioGroup1, any other body hides it,
     * and a failed request leaves the layout's own visibility untouched.
     */
    private void isTeacher(){
        com.lzy.okgo.request.PostRequest request = (com.lzy.okgo.request.PostRequest) HttpClient.getInstance()
                .post("lecturer/isLecturer",Tag)
                .params("userId", u.getUser_uid());
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                if("true".equals(data)){
                    findViewById(R.id.radioGroup1).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.radioGroup1).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void refreshToView(Object result) {

    }

    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    public int setInflateId() {
        // Layout inflated for this screen; it must contain every view id that initView looks up.
        return R.layout.activity_postdynamic;
    }

}
