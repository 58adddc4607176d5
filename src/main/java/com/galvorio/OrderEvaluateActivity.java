/*
 * Collects a rating, a written review and up to three pictures for a finished consultation and
 * posts them to the server. init parses the order from the "bean" extra and wires five check
 * boxes, a character counter, a picture grid and the submit button. imagePathsList backs the grid:
 * type 1 is a local picture, 2 a video and -1 the trailing "add" placeholder. Picker and preview
 * results come back through onActivityResult and rewrite that list. On submit, uploadFile sends
 * any local pictures first and calls addEvaluation only once their URLs are known, or straight
 * away when there are none.
 */
package com.galvorio;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.ConsultationRecordBean;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.dynamic.adapter.DynamicPostAdapter;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicPostBean;
import com.weldatia.yuecoolchat.dynamic.bean.FileBean;
import com.weldatia.yuecoolchat.dynamic.utils.ImagePreviewDialog;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.LogUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.PermissionHelper;
import com.weldatia.yuecoolchat.widgets.MyGridView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import educontext.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderEvaluateActivity extends BaseDataLoadActivity {
    private CheckBox ck1;
    private CheckBox ck2;
    private CheckBox ck3;
    private CheckBox ck4;
    private CheckBox ck5;
    private EditText et;
    private TextView tvNum;
    private MyGridView myGridView;
    private TextView tvSubmit;
    /**
     * Comma-joined server URLs of the uploaded pictures; it stays null when nothing was uploaded
     * and is sent as commentPic.
     */
    private String picUrl;
    private ConsultationRecordBean mBean;
    private RadioGroup rg;
    /**
     * Number of ticked check boxes, 0 to 5, recounted on every submit and sent as praiseRate.
     */
    private int evaluation;
    private long id;
    /**
     * Set only when the picture upload returns a success code; onFinish checks it to decide
     * whether to post the review.
     */
    private boolean mImgSuc;

    private List<CheckBox> ckList = new ArrayList<>();
    private static final int REQUEST_CAMERA_CODE = 10;
    private DynamicPostAdapter adapter;
    /**
     * Grid contents in display order. A -1 placeholder, when present, is always the last entry.
     * The code that strips it and the count in toPickPhoto rely on that.
     */
    ArrayList<DynamicPostBean> imagePathsList = new ArrayList<>();
    //图片最大限制
    private static final int INT_MAXSIZE_IMG = 3;
    private static final int REQUEST_PREVIEW_CODE = 20;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_order_evaluate;
    }

    @Override
    public void initToolbar() throws Exception {
        findViewById(com.guoxuerongmei.app.R.id.cancel).setOnClickListener(v -> finish());
    }

    @Override
    public void init() throws Exception {
        String bean = getIntent().getStringExtra("bean");
        mBean = JSONObject.parseObject(bean, ConsultationRecordBean.class);

        ck1 = findViewById(com.guoxuerongmei.app.R.id.ck1);
        ck2 = findViewById(com.guoxuerongmei.app.R.id.ck2);
        ck3 = findViewById(com.guoxuerongmei.app.R.id.ck3);
        ck4 = findViewById(com.guoxuerongmei.app.R.id.ck4);
        ck5 = findViewById(com.guoxuerongmei.app.R.id.ck5);
        et = findViewById(com.guoxuerongmei.app.R.id.et);
        tvNum = findViewById(com.guoxuerongmei.app.R.id.tvNum);
        myGridView = findViewById(com.guoxuerongmei.app.R.id.myGridView);
        tvSubmit = findViewById(com.guoxuerongmei.app.R.id.tvSubmit);

        ckList.add(ck1);
        ckList.add(ck2);
        ckList.add(ck3);
        ckList.add(ck4);
        ckList.add(ck5);

        // Kept for the userId parameter in addEvaluation.
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        // -1: the "add picture" placeholder item
        imagePathsList.add(new DynamicPostBean(-1));

        adapter = new DynamicPostAdapter(imagePathsList, this);
        myGridView.setAdapter(adapter);
        // Tapping the placeholder opens the picker once permissions are granted. Any other entry
        // goes to toPickPhoto. For example, with one picture plus the placeholder the picker may
        // add 3 + 1 - 2 = 2 more.
        myGridView.setOnItemClickListener((adapterView, view, i, l) -> {
            DynamicPostBean bean1 = (DynamicPostBean) adapterView.getItemAtPosition(i);
            if (bean1.getType() == -1) {
                PermissionHelper.request(this, new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // the list still holds the placeholder item, hence the + 1
                        chooseImages(INT_MAXSIZE_IMG + 1 - imagePathsList.size(), true, false, hasSelectImg);
                    }

                    @Override
                    public void onDenied() {
                    }
                }, false, NEEDED_PERMISSIONS);
            } else {
                toPickPhoto(i, bean1);
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 500; the counter by itself does not cut the
                // text.
                tvNum.setText(s.toString().length() + "/500");
            }
        });

        tvSubmit.setOnClickListener(v -> {
            // Reset before counting so repeated taps do not add onto the previous score; for
            // example, three ticked boxes give praiseRate 3.
            evaluation = 0;
            for (CheckBox checkBox : ckList) {
                if (checkBox.isChecked())
                    evaluation++;
            }

            // An empty review stops here with a toast, before anything is uploaded.
            if(StringUtils.isEmpty(et.getText().toString())){
                ToastUtils.showShort("请填写评价内容");
                return;
            }
            uploadFile();
        });
    }

    /**
     * Storage, camera and microphone permissions requested through PermissionHelper before the
     * picker opens.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Set by updateGridView to false when the first grid entry is a video; passed to chooseImages
     * as its last argument.
     */
    boolean hasSelectImg;

    /**
     * Buffer of local picture paths, rebuilt from imagePathsList on each upload.
     */
    private List<String> stringImgList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without result data there is nothing to read, so the grid is left as it is.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Picker result code; both the chosen items and their paths go to updateGridView.
                case 4099:
                    // 图片选择结果回调
                    List<Item> selected = Matisse.obtainResultList(data);
                    List<String> paths = Matisse.obtainPathResult(data);
                    updateGridView(selected, paths);
                    break;
                // The preview screen returns the remaining paths. The list is rebuilt from them as
                // pictures, with a placeholder appended while fewer than three remain, so two
                // paths give [a, b, placeholder].
                case REQUEST_PREVIEW_CODE:
                    List<String> result = data.getStringArrayListExtra("pathList_result");
                    if (imagePathsList != null) {
                        imagePathsList.clear();
                    }
                    for (String item : result) {
                        imagePathsList.add(new DynamicPostBean(1, item));
                    }
                    if (imagePathsList.size() < INT_MAXSIZE_IMG) {
                        imagePathsList.add(new DynamicPostBean(-1));
                    }
                    if (adapter == null) {
                        adapter = new DynamicPostAdapter(imagePathsList, this);
                        myGridView.setAdapter(adapter);
                    } else {
                        adapter.setList(imagePathsList);
                    }
                    break;
            }
        }
    }

    private void uploadFile() {
        // Cleared rather than replaced, so a second submit starts from an empty list.
        if (this.stringImgList == null) {
            this.stringImgList = new ArrayList<>();
        } else {
            this.stringImgList.clear();
        }

        //添加图片到list中
        for (DynamicPostBean item : imagePathsList) {
            //如果是本地图片
            if (item.getType() == 1) {
                // Only type 1 entries are collected, so the placeholder and any video are not
                // uploaded.
                this.stringImgList.add(item.getUrl());
            }
        }

        List<File> files = new ArrayList<>();
        if (this.stringImgList != null && this.stringImgList.size() > 0) {
            for (String path : this.stringImgList) {
                files.add(new File(path));
            }
            // All files go up in one request, and the review is posted from onFinish rather than
            // onSuccess.
            HttpUtil.postFile(files, Tag, new HttpCallback(this, true) {
                @Override
                public void onSuccess(int code, String msg, String response) {
                    LogUtil.e("===postfile===" + response);
                    if (isSuccessCode(code)) {
                        List<FileBean> fileList = JSON.parseArray(response, FileBean.class);
                        mImgSuc = true;
                        StringBuilder builder = new StringBuilder();
                        // Joins every returned imgUrl with commas and no trailing comma; for
                        // example, two files give "u1,u2".
                        for (int i = 0; i < fileList.size(); i++) {
                            builder.append(fileList.get(i).getImgUrl());
                            if (i != fileList.size() - 1) {
                                builder.append(",");
                            }
                        }
                        picUrl = builder.toString();
                        LogUtil.e("postfile==picUrl=" + picUrl);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    LogUtil.e("postfile==onFinish=");
                    // Without a successful upload the review is not sent, and the user stays on
                    // this screen to submit again.
                    if (mImgSuc) {
                        addEvaluation();
                    }
                }
            });
        } else {
            // No local pictures: the review is posted directly with picUrl as it stands.
            addEvaluation();
        }
    }

    private void toPickPhoto(int i, DynamicPostBean item) {
        int type = item.getType();
        switch (type) {
            case 1:
                // The preview count leaves out the trailing placeholder, so [a, b, placeholder]
                // shows two pictures, opened at the tapped index i.
                int count = imagePathsList.size();
                if (count > 0 && imagePathsList.get(count - 1).getType() == -1) {
                    count--;
                }
                ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog();
                imagePreviewDialog.setImageInfo(count, i, false, new ImagePreviewDialog.ActionListener() {
                    @Override
                    public void loadImage(ImageView parent, int position) {
                        // position indexes imagePathsList directly, which works because the
                        // pictures sit before the placeholder.
                        GlideUtil.display(OrderEvaluateActivity.this, imagePathsList.get(position).getUrl(), parent);
                    }

                    @Override
                    public void onDeleteClick(int position) {
                    }
                });
                imagePreviewDialog.show(getSupportFragmentManager(), "ImagePreviewDialog");
                break;
        }

    }

    private RosterElementEntity localUser = null;

    private void updateGridView(List<Item> selected, List<String> paths) {
        asDynamicPostList(selected, paths);
        int length = imagePathsList.size();
        // Checks the first entry: a video there means no placeholder is appended and hasSelectImg
        // becomes false.
        boolean isLastVideo = (length > 0 && imagePathsList.get(0).getType() == 2) ? true : false;
        // Picking two pictures into an empty grid gives [a, b] after asDynamicPostList. Since 2 <
        // 3 the placeholder comes back; three pictures leave it off.
        if (!isLastVideo && length < INT_MAXSIZE_IMG) {
            imagePathsList.add(new DynamicPostBean(-1));
        }
        hasSelectImg = !isLastVideo;
        if (adapter == null) {
            adapter = new DynamicPostAdapter(imagePathsList, this);
            myGridView.setAdapter(adapter);
        } else {
            adapter.setList(imagePathsList);
        }
    }

    /**
     * 构建图文list
     *
     * @param items
     * @param paths
     */
    private void asDynamicPostList(List<Item> items, List<String> paths) {
        // The trailing placeholder is removed first so new entries land after the existing ones,
        // and the caller can append it again at the end.
        if (imagePathsList == null) {
            imagePathsList = new ArrayList<>();
        } else {
            int count = imagePathsList.size();
            if (count > 0 && imagePathsList.get(count - 1).getType() == -1) {
                imagePathsList.remove(count - 1);
            }
        }
        if (items != null) {
            for (Item item : items) {
                // Camera captures are skipped here. Videos become type 2 and everything else type
                // 1, each stored with a path resolved from its content URI.
                if (!item.isCapture()) {
                    imagePathsList.add(new DynamicPostBean(item.isVideo() ? 2 : 1, PathUtils.getPath(this, item.getContentUri())));
                }
            }
        } else if (paths != null) {
            // Without items, only the first path is used.
            imagePathsList.add(new DynamicPostBean(1, paths.get(0)));
        }
    }

    private void addEvaluation() {
        // doctorId comes from the first doctor in the order's list, and createTime is the device's
        // current time as a string; the screen closes on success.
        HttpClient.getInstance().post("doctor/addOrderComments", Tag)
                .params("comment", et.getText().toString())
                .params("commentPic", picUrl)
                .params("doctorId", mBean.getDoctor().get(0).getUserId())
                .params("orderId", mBean.getId())
                .params("praiseRate", evaluation)
                .params("userId", localUser.getUser_uid())
                .params("createTime", TimeUtils.getNowString())
                .execute(new HttpCallback(this, true) {
                    @Override
                    public void onSuccess(int code, String msg, String response) {
                        ToastUtils.showShort("提交成功");
                        finish();
                    }
                });
    }

    @Override
    protected DataFromServer queryData(String... args) {
        // Nothing loads through this path; this screen's requests come from uploadFile and
        // addEvaluation.
        return null;
    }

    @Override
    protected void refreshToView(Object response) {

    }
}
