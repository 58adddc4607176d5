/*
 * Shows the details of one consultation booking that arrives as a JSON string in the "bean" intent
 * extra. init sets the title, parses that extra into a ConsultationRecordBean and then calls
 * initView, which has to run after the parse because every binding in it reads mBean. initView
 * looks up the views, maps the status and consultation-type codes to display text, fills the
 * doctor, patient, price and time fields, and hands the image URLs to a nine-image grid. Tapping a
 * grid image opens a preview dialog.
 */
package com.galvorio;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.bean.ConsultationRecordBean;
import com.galvorio.utils.TableUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.dynamic.utils.ImagePreviewDialog;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.widgets.NineImageLayout;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

public class OrderSuccessDetailActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {

    private NineImageLayout nineGridView;
    private TextView tvTitle;
    private ConsultationRecordBean mBean;
    private TextView tvTime;
    private TextView tvName;
    private TextView tvType;
    private TextView tvDept;
    private TextView tvPatient;
    private TextView tvDesc;
    private TextView tvOrder;
    private TextView tvCopy;
    private TextView tvState;
    private TextView tvCreateTime;
    private TextView tvOrderType;
    private TextView tvOrderPrice;
    private SimpleDraweeView sdvAvatar;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_order_success_detail;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("预约详情");

        // Parsed once here; mBean is then shared by initView and by the copy button's click
        // handler, so both read the same record.
        mBean = JSONObject.parseObject(getIntent().getStringExtra("bean"), ConsultationRecordBean.class);
        initView();

    }

    NineImageLayout.ActionListener mNineImageLayoutActionListener;

    private void initView() {
        nineGridView = findViewById(com.guoxuerongmei.app.R.id.nine_grid_view);
        tvTitle = findViewById(com.yk.shopping.R.id.tvTitle);
        tvTime = findViewById(com.guoxuerongmei.app.R.id.tvTime);
        tvName = findViewById(com.guoxuerongmei.app.R.id.tvName);
        tvType = findViewById(com.guoxuerongmei.app.R.id.tvType);
        tvDept = findViewById(com.guoxuerongmei.app.R.id.tvDept);
        tvPatient = findViewById(com.guoxuerongmei.app.R.id.tvPatient);
        tvDesc = findViewById(com.guoxuerongmei.app.R.id.tvDesc);
        tvOrder = findViewById(com.guoxuerongmei.app.R.id.tvOrder);
        tvCopy = findViewById(com.guoxuerongmei.app.R.id.tvCopy);
        tvState = findViewById(com.guoxuerongmei.app.R.id.tvState);
        tvCreateTime = findViewById(com.guoxuerongmei.app.R.id.tvCreateTime);
        tvOrderType = findViewById(com.guoxuerongmei.app.R.id.tvOrderType);
        tvOrderPrice = findViewById(com.guoxuerongmei.app.R.id.tvOrderPrice);
        sdvAvatar = findViewById(com.guoxuerongmei.app.R.id.sdvAvatar);
        OrderSuccessDetailActivity activity = this;
        // Copies the order number to the clipboard through OtherUtil.copy, reading mBean at click
        // time rather than when the listener is set.
        tvCopy.setOnClickListener(v -> {
            OtherUtil.copy(activity, mBean.getOrder());
        });
        // With no status, none of the text fields below are filled and they keep their layout
        // defaults, but the image grid further down is still set up.
        if (!StringUtils.isEmpty(mBean.getStatus())) {
            // Status codes map to a title and state pair: 1 is waiting for the doctor to accept, 2
            // is confirmed, 3 is cancelled and 4 is completed. Any other value leaves both views
            // unchanged while the remaining fields are still filled.
            if (mBean.getStatus().equals("1")) {
                tvTitle.setText("已预约，等待医生接单");
                tvState.setText("待接诊");
            } else if (mBean.getStatus().equals("2")) {
                tvTitle.setText("已确认，等待医生问诊");
                tvState.setText("已确认");
            } else if (mBean.getStatus().equals("3")) {
                tvTitle.setText("已取消");
                tvState.setText("已取消");
            } else if (mBean.getStatus().equals("4")) {
                tvTitle.setText("已完成");
                tvState.setText("已完成");
            }
            // Only the first patient entry is shown, so the record must carry at least one. Sex
            // "0" shows as male and any other value as female, and the age is derived from the
            // birthday by TableUtils.getAge.
            tvPatient.setText(mBean.getPatient().get(0).getName() + " | "
                    + (mBean.getPatient().get(0).getSex().equals("0") ? "男" : "女")
                    + " | " + TableUtils.getAge(mBean.getPatient().get(0).getBirthday()));

            // The avatar URL is built from the doctor id, while the name, position and department
            // come from the first doctor entry, which therefore must exist.
            sdvAvatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(this, mBean.getDoctorId()));
            tvName.setText(mBean.getDoctor().get(0).getName());
            tvType.setText(mBean.getDoctor().get(0).getPositionId());
            tvDept.setText(mBean.getDoctor().get(0).getDeptName());
            tvDesc.setText(mBean.getDesc());
            tvOrder.setText(mBean.getOrder());
            tvCreateTime.setText(mBean.getCreateTime());
            // Consultation type 1, 2 and 3 give text, audio and video consultation; any other
            // value leaves tvOrderType as laid out.
            if (mBean.getTypeOfConsultation().equals("1")) {
                tvOrderType.setText("图文问诊");
            } else if (mBean.getTypeOfConsultation().equals("2")) {
                tvOrderType.setText("音频问诊");
            } else if (mBean.getTypeOfConsultation().equals("3")) {
                tvOrderType.setText("视频问诊");
            }
            // The price gets a per-unit suffix only when totalTime is set. For example, money 50
            // with totalTime 30 shows ￥50/30, and with no totalTime it shows just ￥50.
            if (StringUtils.isEmpty(mBean.getTotalTime())) {
                tvOrderPrice.setText("￥" + mBean.getMoney());
            } else {
                tvOrderPrice.setText("￥" + mBean.getMoney() + "/" + mBean.getTotalTime());
            }
            // The appointment time is preferred, and the creation time is shown instead when no
            // appointment is recorded.
            if (StringUtils.isEmpty(mBean.getAppointment())) {
                tvTime.setText(mBean.getCreateTime());
            } else {
                tvTime.setText(mBean.getAppointment());
            }
        }
        mNineImageLayoutActionListener = new NineImageLayout.ActionListener() {
            @Override
            public void onItemClick(List<?> dataList, int position) {
                // A new dialog is built per tap and opened at the tapped position over the whole
                // list. Each page loads through loadImage, which treats list items as URL strings
                // and shows default_error when loading fails.
                ImagePreviewDialog mImagePreviewDialog = new ImagePreviewDialog();
                ImagePreviewDialog.ActionListener actionListener = new ImagePreviewDialog.ActionListener() {
                    @Override
                    public void loadImage(ImageView imageView, int index) {
                        GlideUtil.display(OrderSuccessDetailActivity.this, ((String) dataList.get(index)), com.guoxuerongmei.app.R.mipmap.default_error, imageView);
                    }

                    @Override
                    public void onDeleteClick(int position) {

                    }
                };
                mImagePreviewDialog.setImageInfo(dataList.size(), dataList, position, false, actionListener);
                mImagePreviewDialog.show(getSupportFragmentManager(), "ImagePreviewDialog");
            }

            @Override
            public void displayImage(Object item, ImageView iv) {
                // Grid thumbnails are drawn with rounded corners of radius 10 through
                // GlideUtil.displayRound.
                GlideUtil.displayRound(OrderSuccessDetailActivity.this, item, iv, 10, true);
            }
        };
        nineGridView.setActionListener(mNineImageLayoutActionListener);
        ArrayList<String> urls = new ArrayList<>();
        // OtherUtil.strListToString converts the bean's image URL field into the String list
        // handed to the grid.
        urls = OtherUtil.strListToString(mBean.getImageUrl());
        nineGridView.setData(urls);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onclick(int position, int childPosition) {
    }
}
