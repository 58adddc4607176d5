/*
 * Collects a consultation request for one doctor and places a paid order for it. The doctor, an
 * optional appointment slot and the consultation type arrive as intent extras (two as JSON), the
 * patient comes back from a picker screen, and images or a video are chosen into a grid whose list
 * always ends with an "add" tile while there is room. On submit the fields are checked and a
 * payment password dialog is shown. A matching password then starts a strict chain: apply() gets
 * an order number, uploadFile() uploads the chosen images, and commit() posts the whole form. The
 * fields order, picUrl and finalMoney carry values between these steps.
 */
package com.galvorio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.DoctorListBean;
import com.galvorio.bean.MyPatientBean;
import com.galvorio.bean.TableBean;
import com.galvorio.utils.TableUtils;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.dynamic.adapter.DynamicPostAdapter;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicPostBean;
import com.weldatia.yuecoolchat.dynamic.bean.FileBean;
import com.weldatia.yuecoolchat.dynamic.utils.ImagePreviewDialog;
import com.weldatia.yuecoolchat.dynamic.utils.VideoPreviewDialog;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.LogUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.chat_friend.agora.SendUtils;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SendRefreshBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.network.im.SendDataHelper;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.widgets.MyGridView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import educontext.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 填写问诊资料并下单
 * 类型 1图文  2音频  3视频
 */
public class OrderDataActivity extends BaseDataLoadActivity implements OnRecyclerMultipleClickListener, View.OnClickListener {


    private MyGridView myGridView;

    //用来存放被选择好的图片路径
    ArrayList<DynamicPostBean> imagePathsList = new ArrayList<DynamicPostBean>();
    /**
     * Grid adapter over imagePathsList; every list change below is pushed back through setList or
     * a new adapter.
     */
    private DynamicPostAdapter adapter;
    private static final int REQUEST_PREVIEW_CODE = 20;
    private DoctorListBean mBean;
    private TextView tvNum;
    /**
     * Set to the opposite of "first item is a video" after each pick, cleared when the adapter
     * reports a delete, and handed to chooseImages.
     */
    boolean hasSelectImg;

    private EditText etDesc;
    private TableBean tableBean;
    /**
     * Consultation type from the intent: 1 image-text, 2 audio, 3 video; any other value pays "0"
     * in the submit handler.
     */
    private int select;
    /**
     * Order number returned by apply() and sent again by commit().
     */
    private String order;
    /**
     * Amount chosen for the current type, kept so the password callback and commit() send the same
     * value.
     */
    String finalMoney;
    private TextView tvName;
    private MyPatientBean myPatientBean;
    private EditText tv2;
    private TextView tv3;
    /**
     * Local paths of the image entries (type 1) gathered by uploadFile() before uploading.
     */
    private List<String> stringImgList;
    /**
     * Comma-joined URLs of the uploaded images; stays null if nothing was uploaded, and commit()
     * sends it as-is.
     */
    private String picUrl;

    /**
     * Upper bound on grid entries; the add tile is appended only while the list holds fewer than
     * this.
     */
    private static final int INT_MAXSIZE_IMG = 9;
    private RosterElementEntity localUserInfo = null;

    @Override
    public void onclick(int position, int id) {

    }

    /**
     * The title bar id must be set before the layout id is returned.
     */
    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_order_data;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("填写问诊资料");
        //获取当前已登录用户的详细信息
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        // Doctor data arrives as JSON under "bean"; its getUserId() is the doctor id in every
        // later request.
        String stringExtra = getIntent().getStringExtra("bean");
        mBean = new Gson().fromJson(stringExtra, DoctorListBean.class);

        // The appointment slot is optional; when absent tableBean stays null and commit() sends
        // zero time and empty strings.
        String table = getIntent().getStringExtra("table");
        tableBean = new Gson().fromJson(table, TableBean.class);
        // Falls back to 1 (image-text consultation) when the caller passed no type.
        select = getIntent().getIntExtra("select", 1);
        tvNum = findViewById(com.guoxuerongmei.app.R.id.tvNum);
        myGridView = findViewById(com.guoxuerongmei.app.R.id.myGridView);
        // Seeds the grid with the add tile alone (type -1), so the user has something to tap
        // before any media is chosen.
        imagePathsList.add(new DynamicPostBean(-1));
        adapter = new DynamicPostAdapter(imagePathsList, this);
        tvName = findViewById(com.guoxuerongmei.app.R.id.tvName);
        tv2 = findViewById(com.guoxuerongmei.app.R.id.tv2);
        tv3 = findViewById(com.guoxuerongmei.app.R.id.tv3);
        etDesc = findViewById(com.guoxuerongmei.app.R.id.etDesc);
        // After the adapter deletes an item, the next pick is started with hasSelectImg false.
        adapter.setActionListenter(new DynamicPostAdapter.ActionListenter() {
            @Override
            public void onDelecteComplete() {
                hasSelectImg = false;
            }
        });
        myGridView.setAdapter(adapter);
        // Type -1 is the add tile and opens the picker after permissions are granted; any real
        // entry opens a preview instead.
        myGridView.setOnItemClickListener((adapterView, view, i, l) -> {
            DynamicPostBean chatMessageBean = (DynamicPostBean) adapterView.getItemAtPosition(i);
            if (chatMessageBean.getType() == -1) {
                PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(OrderDataActivity.this, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // The allowed count is 10 minus the current list size; with only the add
                        // tile present that is 10 - 1 = 9, matching INT_MAXSIZE_IMG.
                        chooseImages(10 - imagePathsList.size(), true, false, hasSelectImg);
                    }
                }, null);
            } else {
                toPickPhoto(i, chatMessageBean);
            }

        });
        // Submit handler: checks patient, ID card, phone and description in that order and stops
        // at the first failure with a toast.
        findViewById(com.guoxuerongmei.app.R.id.tvAdd).setOnClickListener(view -> {
            String s = tvName.getText().toString().trim();
            // tvName is filled by the patient picker result, which also sets myPatientBean;
            // commit() reads that bean, so this check stands in for a chosen patient.
            if (StringUtils.isEmpty(s)) {
                ToastUtils.showShort("请选择患者");
                return;
            }
            if (StringUtils.isEmpty(tv2.getText().toString())) {
                ToastUtils.showShort("请填写身份证号");
                return;
            }
            if (StringUtils.isEmpty(tv3.getText().toString())) {
                ToastUtils.showShort("请填写手机号");
                return;
            }
            if (StringUtils.isEmpty(etDesc.getText().toString())) {
                ToastUtils.showShort("请填写病情描述");
                return;
            }
            // A description shorter than 10 characters is refused; the length counts characters of
            // the string, not only Chinese ones.
            if (etDesc.getText().toString().length() < 10) {
                ToastUtils.showShort("病情描述至少10个汉字");
                return;
            }


            final String money;
            final String action;
            // Picks the label and the price field of the doctor matching the consultation type.
            switch (select) {
                case 1:
                    action = "图文问诊";
                    money = mBean.getImageText();
                    break;
                case 2:
                    action = "音频问诊";
                    money = mBean.getAudio();
                    break;
                case 3:
                    action = "视频问诊";
                    money = mBean.getVideo();
                    break;
                default:
                    action = "支付";
                    money = "0";
                    break;
            }

            final PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
            dialog.setAction(action);
            dialog.setMoney(money);
            // Stored on the activity because the password callback runs later and apply() and
            // commit() both read it.
            this.finalMoney = money;
            // Runs when the dialog reports a finished password: the keyboard is hidden first, then
            // the server is asked whether the md5 of the typed password matches the local user's.
            dialog.setOnInputFinishListener(psw -> {
                //关闭键盘
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                HttpUtil.isPws(localUserInfo.getUser_uid(), Md5Util.md5(psw), Tag, new HttpCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Only the response "1" counts as a match and starts apply(); anything
                        // else shows a wrong-password toast and the order is not placed.
                        if (data.equals("1")) {

                            apply(finalMoney);
                        } else {
                            ToastUtils.showShort("密码错误");
                        }
                    }
                });

            });
            // Any exception thrown while showing the dialog is swallowed, so the tap then has no
            // visible effect.
            try {
                dialog.show();
            } catch (Exception e) {

            }


        });

        tvName.setOnClickListener(view -> {

            // Request code 1021 is answered in onActivityResult, which fills the patient name, the
            // phone and myPatientBean.
            startActivityForResult(new Intent(this, MyPatientActivity.class).putExtra("stats", 1), 1021);
        });
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length over a fixed 20, e.g. "12/20" after twelve characters.
                tvNum.setText(editable.toString().length() + "/" + 20);
            }
        });
        //首先校验支付密码是否存在
        OtherUtil.checkHasPayPassword(localUserInfo.getUser_uid(), OrderDataActivity.this);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    protected DataFromServer queryData(String... strings) {
        return null;
    }

    @Override
    protected void refreshToView(Object o) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Handles three results: picker selections (4099), the image preview's returned list
     * (REQUEST_PREVIEW_CODE) and the chosen patient (1021).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent ends handling here, so results without data change nothing.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            //Matisse拍摄和选择
            if (requestCode == 4099) {
                // Picker selections are appended to the current list by updateGridView.
                updateGridView(Matisse.obtainResultList(data), Matisse.obtainPathResult(data));
            }
            //图片查看 返回
            else if (requestCode == REQUEST_PREVIEW_CODE) {
                //获取返回的数据
                ArrayList<String> pathList_result = data.getStringArrayListExtra("pathList_result");

                // The preview result replaces the list outright; each returned path becomes an
                // image entry (type 1), and the add tile is re-added only below the limit, e.g. 4
                // paths give 5 entries and 9 paths give 9.
                if (imagePathsList != null) {
                    imagePathsList.clear();
                }
                for (String path : pathList_result) {
                    imagePathsList.add(new DynamicPostBean(1, path));
                }

                int length = imagePathsList.size();
                if (imagePathsList.size() < INT_MAXSIZE_IMG) {
                    imagePathsList.add(new DynamicPostBean(-1));
                }
                if (adapter == null) {
                    adapter = new DynamicPostAdapter(imagePathsList, this);
                    myGridView.setAdapter(adapter);
                } else {
                    adapter.setList(imagePathsList);

                }
            } else if (requestCode == 1021) {
                // The chosen patient arrives as JSON under "bean".
                String stringExtra = data.getStringExtra("bean");
                myPatientBean = new Gson().fromJson(stringExtra, MyPatientBean.class);
                // Builds "name, sex, age" with full-width spaces; sex "0" is shown as male and any
                // other value as female, and the age comes from TableUtils.getAge on the birthday.
                tvName.setText(myPatientBean.getName() + "　" + (myPatientBean.getSex().equals("0") ? "男" : "女") + "　" + TableUtils.getAge(myPatientBean.getBirthday()));
                tv3.setText(myPatientBean.getPhone());
            }

        }

    }

    /**
     * 申请获取订单号
     *
     */
    final void apply(String money) {

        // First server step: sends the amount, the doctor id and the user id, and receives the
        // order number.
        HttpClient.getInstance().post("doctor/appointmentConsultationPaid", Tag)
                .params("money", money)
                .params("toUserId", mBean.getUserId())
                .params("userId", localUserInfo.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Only a non-empty response continues the chain; an empty one ends it
                        // without a message, while onError shows the server message.
                        if (!StringUtils.isEmpty(data)) {
                            order = data;
                            uploadFile();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showShort(msg);
                    }
                });

    }

    /**
     * Set when the image upload reports success; checked in onFinish to decide whether to warn
     * before committing.
     */
    private boolean mImgSuc;

    /**
     * 先上传文件
     */
    private void uploadFile() {

        // Rebuilt on every call so paths from an earlier attempt are not uploaded twice.
        if (stringImgList == null) stringImgList = new ArrayList<>();
        else stringImgList.clear();
        for (DynamicPostBean imgPath : imagePathsList) {
            // Only images (type 1) are collected; videos (type 2) and the add tile (type -1) are
            // skipped.
            if (imgPath.getType() == 1) {
                stringImgList.add(imgPath.getUrl());
            }
        }

        List<File> files = new ArrayList<>();
        if (stringImgList != null && stringImgList.size() > 0) {
            for (String path : stringImgList) {
                files.add(new File(path));
            }
            // Uploads all image files in one request; the callback decides whether the form is
            // then committed with or without URLs.
            HttpUtil.postFile(files, Tag, new HttpCallback(OrderDataActivity.this, true) {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    LogUtil.e("===postfile===" + data);
                    if (isSuccessCode(code)) {
                        // The response is parsed as a JSON array of file records with fastjson,
                        // and their URLs are joined with commas, e.g. two records with URLs a and
                        // b give "a,b".
                        List<FileBean> fileBeans = JSON.parseArray(data, FileBean.class);
                        mImgSuc = true;
                        StringBuilder stringBuilder = new StringBuilder();

                        for (int i = 0; i < fileBeans.size(); i++) {
                            stringBuilder.append(fileBeans.get(i).getImgUrl());

                            if (i != fileBeans.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        picUrl = stringBuilder.toString();
                        LogUtil.e("postfile==picUrl=" + picUrl);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    LogUtil.e("postfile==onFinish=");
                    // onFinish calls commit() whether or not the upload succeeded, so after a
                    // failed upload the order is still submitted, with the warning toast first.
                    if (!mImgSuc) ToastUtils.showShort("图片上传失败");
                    commit();
                }
            });
        } else {
            // With no images the upload is skipped and the form is committed directly.
            commit();
        }
    }

    /**
     * 提交
     */
    private void commit() {
        // Defaults sent when there is no appointment slot: time 0 and empty creation and
        // appointment times.
        String createTime = "";
        String appointmentTime = "";
        int time = 0;
        if (tableBean != null) {
            time = tableBean.getTime();
            createTime = tableBean.getCreateTime();
            appointmentTime = tableBean.getAppointmentTime();
        }
        // Final submit: patient, ID card, description, doctor, phone, image URLs, slot, type, the
        // order number from apply() and the amount fixed at submit time.
        HttpClient.getInstance().post("doctor/appointmentConsultation", Tag)
                .params("userId", localUserInfo.getUser_uid())
                .params("patientId", myPatientBean.getId())
                .params("idCard", tv2.getText().toString())
                .params("desc", etDesc.getText().toString())
                .params("doctorId", mBean.getUserId())
                .params("phone", myPatientBean.getPhone())
                .params("imageUrl", picUrl)
                .params("time", time)
                .params("typeOfConsultation", select)
                .params("appointment", createTime)
                .params("appointmentTime", appointmentTime)
                .params("order", order)
                .params("money", finalMoney)
                .execute(new HttpCallback(OrderDataActivity.this, true) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {


                        // With an appointment slot the response data is passed on to the success
                        // screen; without one the consultation record list opens instead.
                        if (tableBean != null)

                            startActivity(new Intent(OrderDataActivity.this, OrderSuccessActivity.class).putExtra("bean", data));
                        else
                            startActivity(new Intent(OrderDataActivity.this, ConsultationRecordActivity.class));
                        // After the order is placed, a small JSON message whose userID is a fixed
                        // label is sent to the doctor through SendUtils, and the activity closes.
                        SendRefreshBean sendRefreshBean = new SendRefreshBean();
                        sendRefreshBean.setUserID("下单");
                        SendUtils.sendConsultation(OrderDataActivity.this, mBean.getUserId(), new Gson().toJson(sendRefreshBean));
                        finish();
                    }
                });
    }

    /**
     * 更新图片
     *
     * @param imgSrc   Matisse.obtainResultList(data)返回的数据
     * @param imgSrcBe Matisse.obtainPathResult(data)返回的数据 是 List<String>
     */
    private void updateGridView(List<Item> imgSrc, List<String> imgSrcBe) {
        //把选择结果加入imagePathsList
        asDynamicPostList(imgSrc, imgSrcBe);
        // Counted after the new items are appended and the old add tile removed, so size is the
        // real media count.
        int size = imagePathsList.size();
        //判断第一个是不是视频
        boolean isVideo = (size > 0 && imagePathsList.get(0).getType() == 2);
        //不是视频且图片未到上限时,在最后添加一个添加按钮
        if (!isVideo && size < INT_MAXSIZE_IMG) {
            imagePathsList.add(new DynamicPostBean(-1));

        }
        // After a video pick no add tile is added and hasSelectImg becomes false; after images it
        // becomes true. Example: 3 images give 4 entries including the tile.
        hasSelectImg = !isVideo;
        if (adapter == null) {
            adapter = new DynamicPostAdapter(imagePathsList, this);
            myGridView.setAdapter(adapter);
        } else {
            adapter.setList(imagePathsList);

        }
    }


    /**
     * 把选择结果转换为DynamicPostBean并加入imagePathsList
     *
     * @param result      Matisse 选择的条目
     * @param resultBeans Matisse 返回的路径
     */
    private void asDynamicPostList(List<Item> result, List<String> resultBeans) {
        // Removing a trailing add tile first keeps the tile last once the new items are appended
        // behind the existing ones.
        if (imagePathsList == null) {
            imagePathsList = new ArrayList<>();
        } else {
            int size = imagePathsList.size();
            //去掉末尾的添加按钮
            if (size > 0) {
                if (imagePathsList.get(size - 1).getType() == -1) {
                    imagePathsList.remove(size - 1);
                }
            }
        }
        // Picker items are preferred; capture items are skipped, and each remaining item is stored
        // as type 2 for video or 1 for image with a file path resolved from its content URI.
        if (result != null) {
            for (Item item : result) {
                //跳过拍摄的条目
                if (!item.isCapture()) {
                    //视频为2，图片为1
                    imagePathsList.add(new DynamicPostBean(item.isVideo() ? 2 : 1, PathUtils.getPath(OrderDataActivity.this, item.getContentUri())));
                }
            }
        } else if (resultBeans != null) {
            // Used only when no item list came back; just the first path is taken, as an image.
            imagePathsList.add(new DynamicPostBean(1, resultBeans.get(0)));
        }
    }

    /**
     * 去预览照片
     */
    private void toPickPhoto(int position, DynamicPostBean chatMessageBean) {
        // Type 2 opens the video preview and type 1 the image preview; other types do nothing.
        int type = chatMessageBean.getType();//根据照片的类型启动不同的预览
        //视频预览

        if (type == 2) {
            VideoPreviewDialog videoPreviewDialog = new VideoPreviewDialog();
            videoPreviewDialog.setActionListener(() -> {
                // Deleting from the video preview drops the whole list back to only the add tile.
                imagePathsList.clear();
                imagePathsList.add(new DynamicPostBean(-1));
                adapter.setList(imagePathsList);

            });
            String url = chatMessageBean.getUrl();
            Bundle bundle = new Bundle();
            if (url != null) {
                bundle.putString("url", url);
            }

            //用来通知预览页面支持删除
            bundle.putBoolean("delete", true);
            videoPreviewDialog.setArguments(bundle);
            videoPreviewDialog.show(getSupportFragmentManager(), "VideoPreviewDialog");
            //图片预览
        } else if (type == 1) {
            // The add tile is left out of the count, e.g. 3 images plus the tile give 4 entries
            // but 3 previewable images.
            int size = imagePathsList.size();
            if (size > 0 && imagePathsList.get(size - 1).getType() == -1) {
                size = size - 1;
            }
            ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog();
            // The dialog asks for each page by position and the image is loaded from the same
            // position in imagePathsList, so positions match because the add tile is always last.
            imagePreviewDialog.setImageInfo(size, position, false, new ImagePreviewDialog.ActionListener() {
                @Override
                public void loadImage(ImageView ivImage, int position) {
                    GlideUtil.display(OrderDataActivity.this, imagePathsList.get(position).getUrl(), ivImage);
                }

                @Override
                public void onDeleteClick(int position) {

                }
            });
            imagePreviewDialog.show(getSupportFragmentManager(), "ImagePreviewDialog");
        }
    }

    /**
     * Sends a friend request to the given user unless it is the local user, is already in the
     * roster, or the roster has reached a positive limit; a limit of 0 or less disables that
     * check.
     */
    public void sendAddFriendRequest(Activity activity, String friendUserUid, String comeFrom, int friendNumberLimit, String saySomethingToHim) {
        // 不能添加自己为好友
        if (friendUserUid == null) return;
        // Requesting oneself shows a warning toast and sends nothing.
        if (friendUserUid.equals(MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo().getUser_uid())) {
            WidgetUtils.showToastLong(activity, activity.getString(com.guoxuerongmei.app.R.string.sns_friend_info_form_add_self_tip), WidgetUtils.ToastType.WARN);
            return;
        }
        // 已经是好友则不再添加
        if (MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider()
                .isUserInRoster(friendUserUid)) {
            return;
        }
        // 不允许加超过预设值的好友数
        if (friendNumberLimit > 0
                && MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider()
                .size() >= friendNumberLimit) {
            // At the limit, a dialog with the limit formatted into title and message is shown and
            // nothing is sent.
            new AlertDialog.Builder(activity).setTitle(
                    MessageFormat.format(activity.getString(com.guoxuerongmei.app.R.string.sns_friend_info_form_info_more_than_one_hint_title),
                            friendNumberLimit))
                    .setMessage(
                            MessageFormat.format(activity.getString(com.guoxuerongmei.app.R.string.sns_friend_info_form_info_more_than_one_hint_msg),
                                    friendNumberLimit))
                    .setPositiveButton(com.guoxuerongmei.app.R.string.general_ok, null)
                    .show();
            return;
        }

        // The network calls run on a background thread: the request is sent, then the accept
        // message, then the roster is refreshed; the returned code is not used in onPostExecute.
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int code = MessageHelper.sendAddFriendRequestToServerMessage(activity,
                        friendUserUid, saySomethingToHim, "1");
                sendProcessAdd$Friend$Req_B$To$Server_AGREEMessagess(activity, friendUserUid);
                // 添加好友完成后刷新好友列表
                MyApplication.getInstance(OrderDataActivity.this).getIMClientManager().getFriendsListProvider().refreshRosterAsync(OrderDataActivity.this);
                return code;
            }

            @Override
            protected void onPostExecute(Integer returnCode) {

            }
        }.execute();
    }
    /**
     * Serializes the request built below to JSON with Gson and sends it through SendDataHelper,
     * returning its result code.
     */
    private int sendProcessAdd$Friend$Req_B$To$Server_AGREEMessagess(Context ctx, String friendUserUid) {
        String dataContent = new Gson().toJson(getProcessFriendRequestMeta(friendUserUid));
        return SendDataHelper.sendMessageImpl(ctx, "0", dataContent, true, 8);
    }
    /**
     * Fills the local user's id and nickname and the other user's id from localUserInfo, so init()
     * must have run before this is called.
     */
    private CMDBody4ProcessFriendRequest getProcessFriendRequestMeta(String friendUserUid)
    {
        CMDBody4ProcessFriendRequest request = new CMDBody4ProcessFriendRequest();
        request.setLocalUserUid(localUserInfo.getUser_uid());
        request.setSrcUserUid(friendUserUid);
        request.setLocalUserNickName(localUserInfo.getNickname());
        return request;
    }
}
