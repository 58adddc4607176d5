/*
 * Shows one doctor's profile, passed in as a JSON extra named "bean", and lets the user open
 * booking screens or share the profile. init decodes the bean, initView binds each view and starts
 * the comment request, setSpan then styles the label prefixes that initView wrote, and loadPhone
 * fetches the caller's communication number for the share link. The bean is serialised back to
 * JSON and forwarded to the booking activities, so those screens receive the same doctor data this
 * one was started with. Network results arrive through callbacks that update the comment adapter,
 * the comment count and myCommunicationNumber.
 */
package com.galvorio;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.bean.DoctorListBean;
import com.galvorio.bean.ProvinceBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.normerix.adapter.CurriculumEvaluateAdapter;
import com.normerix.bean.CommentBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class DoctorDetailedActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {

    private SimpleDraweeView sdv_avatar;
    private TextView tvName, tvType, tvDept, tvFast, tvOpen, tvGood, tvAccept, tvResponse, tv1, tv2, tvOrder,
            tvTxtPrice, tvAudioPrice, tvVideoPrice, btText, btAudio, btVideo, tvCommentNum;
    private ImageView ivShow;
    private DoctorListBean mBean;
    /**
     * Tracks the expand toggle on ivShow; it starts false, so the first tap limits both texts to
     * two lines and each later tap flips between two and five.
     */
    private boolean showDetail = false;
    private RecyclerView rvComment;
    private CurriculumEvaluateAdapter commentAdapter;
    private List<ProvinceBean> list1 = new ArrayList<>();
    /**
     * Starts empty and is filled only when the loadPhone response arrives, so a share tapped
     * before then puts an empty value in the link.
     */
    private String myCommunicationNumber = "";

    @Override
    public int setInflateId() {
        return R.layout.activity_doctor_detailed;
    }

    @Override
    public void init() throws Exception {

        ImmersionBar.with(DoctorDetailedActivity.this).statusBarDarkFont(false, 0.2f).
                keyboardEnable(true).
                init();

        findViewById(R.id.ivBack).setOnClickListener(view -> {
            finish();
        });
        String json = getIntent().getStringExtra("bean");
        // Nearly every method below reads mBean, so it must be decoded before initView, setSpan
        // and the share handler run.
        mBean = new Gson().fromJson(json, DoctorListBean.class);

        initView();

        // Must follow initView, because it styles the text that initView has already put into tv1
        // and tv2.
        setSpan();

        loadPhone();

        findViewById(R.id.tvShare).setOnClickListener(view -> {
            // Shares a web page to WeChat whose query carries the doctor's user id, the caller's
            // communication number and status=1, with the doctor's avatar as thumbnail and
            // position as description.
            UMImage image = new UMImage(DoctorDetailedActivity.this, AvatarHelper.getUserAvatarDownloadURL(DoctorDetailedActivity.this, mBean.getUserId()));//资源文件
            UMWeb  web = new UMWeb("http://pay.example/index.html#/pages/lecturmain/lecturmain?id=" + mBean.getUserId() + "&myCommunicationNumber=" + myCommunicationNumber + "&status=1");
            web.setTitle(mBean.getName() + "的主页");//标题
            web.setThumb(image);  //缩略图
            web.setDescription(mBean.getPositionId());//描述
            new ShareAction(DoctorDetailedActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                    .share();
        });
    }

    @Override
    public void initToolbar() throws Exception {

    }

    private void initView() {
        sdv_avatar = findViewById(R.id.sdv_avatar);
        tvName = findViewById(R.id.tvName);
        tvType = findViewById(R.id.tvType);
        tvDept = findViewById(R.id.tvDept);
        tvFast = findViewById(R.id.tvFast);
        tvOpen = findViewById(R.id.tvOpen);
        tvGood = findViewById(R.id.tvGood);
        tvAccept = findViewById(R.id.tvAccept);
        tvResponse = findViewById(R.id.tvResponse);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tvOrder = findViewById(R.id.tvOrder);
        tvTxtPrice = findViewById(R.id.tvTxtPrice);
        tvAudioPrice = findViewById(R.id.tvAudioPrice);
        tvVideoPrice = findViewById(R.id.tvVideoPrice);
        ivShow = findViewById(R.id.ivShow);
        btText = findViewById(R.id.btText);
        btAudio = findViewById(R.id.btAudio);
        btVideo = findViewById(R.id.btVideo);
        tvCommentNum = findViewById(R.id.tvCommentNum);
        rvComment = findViewById(R.id.rvComment);

        rvComment.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CurriculumEvaluateAdapter(this, this);
        rvComment.setAdapter(commentAdapter);

        tvOrder.setOnClickListener(this);
        btText.setOnClickListener(this);
        btAudio.setOnClickListener(this);
        btVideo.setOnClickListener(this);

        ivShow.setOnClickListener(view -> {
            // True means the texts are currently cut to two lines, so this branch gives them five
            // again; the flag is flipped after the branch runs.
            if (showDetail) {
                tv1.setLines(5);
                tv2.setLines(5);
                ivShow.setImageResource(R.mipmap.icon_sort);
            } else {
                tv1.setLines(2);
                tv2.setLines(2);
                ivShow.setImageResource(R.mipmap.icon_time_more);
            }
            showDetail = !showDetail;
        });

        tvName.setText(mBean.getName());
        sdv_avatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(this, mBean.getUserId()));
        tvType.setText(mBean.getPositionId());
        tvDept.setText(mBean.getDeptId());
        tvFast.setText("平均" + mBean.getResponseTime() + "内响应");

        // A prescription value of 0 hides the label; any other number shows it.
        if (mBean.getPrescription() == 0) {
            tvOpen.setVisibility(View.GONE);
        } else {
            tvOpen.setVisibility(View.VISIBLE);
        }
        tvGood.setText(mBean.getFavorableRate() + "%");
        tvAccept.setText("" + mBean.getNumberOfPatients());
        tvResponse.setText(mBean.getResponseTime() + "内");
        tv1.setText("擅长:" + mBean.getBeGoodAt());
        tv2.setText("简介:" + mBean.getUserDesc());

        tvTxtPrice.setText("￥" + mBean.getImageText() + "/" + mBean.getImageTextTime());
        tvAudioPrice.setText("￥" + mBean.getAudio() + "/" + mBean.getAudioTime());
        tvVideoPrice.setText("￥" + mBean.getVideo() + "/" + mBean.getVideoTime());

        // equals is called on the bean's value, so only the exact string "1" shows the booking
        // entry; the inquiry card below follows the same rule.
        if (mBean.getAppointmentManagement().equals("1")) {
            tvOrder.setVisibility(View.VISIBLE);
        } else {
            tvOrder.setVisibility(View.GONE);
        }

        if (mBean.getInquiryManagement().equals("1")) {
            findViewById(R.id.cvInquiry).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cvInquiry).setVisibility(View.GONE);
        }

        // Only starts the request; the comment list and count fill in later from the callback.
        loadComment();

    }


    // 关键代码 自定义span
    private void setSpan() {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.b_222222));
        // The range 0 to 3 covers exactly the three-character labels written by initView, "擅长:"
        // and "简介:", so only the label turns bold and darker.
        SpannableStringBuilder spannable = new SpannableStringBuilder(tv1.getText().toString());
        spannable.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // SPAN_EXCLUSIVE_INCLUSIVE lets the bold style extend to text inserted right at index 3,
        // while the colour span does not extend.
        spannable.setSpan(styleSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv1.setText(spannable);

        SpannableStringBuilder spannable2 = new SpannableStringBuilder(tv2.getText().toString());
        spannable2.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable2.setSpan(styleSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv2.setText(spannable2);
    }

    @Override
    public void onClick(View view) {
        // Each branch forwards the current doctor as JSON under "bean"; the three consultation
        // buttons open the same order form and differ only in the "select" extra: 1 for btText, 2
        // for btAudio, 3 for btVideo.
        switch (view.getId()) {
            case R.id.tvOrder:
                startActivity(new Intent(this, OrderDetailActivity.class).putExtra("bean", new Gson().toJson(mBean)));
                break;
            case R.id.btText:
                startActivity(new Intent(this, OrderDataActivity.class).putExtra("bean", new Gson().toJson(mBean)).putExtra("select", 1));
                break;
            case R.id.btAudio:
                startActivity(new Intent(this, OrderDataActivity.class).putExtra("bean", new Gson().toJson(mBean)).putExtra("select", 2));
                break;
            case R.id.btVideo:
                startActivity(new Intent(this, OrderDataActivity.class).putExtra("bean", new Gson().toJson(mBean)).putExtra("select", 3));
                break;
        }
    }

    @Override
    public void onclick(int position, int type) {

    }

    /**
     * Posts the doctor's user id; a non-empty response replaces the adapter list and shows its
     * size, so five comments display "(5)", while an empty response leaves the list and count
     * unchanged.
     */
    private void loadComment() {
        HttpClient.getInstance().post("doctor/orderComments", Tag)
                .params("doctorId", mBean.getUserId())
        .execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                if (!StringUtils.isEmpty(data)) {
                    List<CommentBean> list = JSONObject.parseArray(data, CommentBean.class);
                    commentAdapter.setList(list);
                    tvCommentNum.setText("(" + list.size() + ")");
                }
            }
        });
    }


    private void loadPhone() {
        // Fetches the user base record for the uid read from u and keeps its communication number,
        // storing an empty string when that number is null or empty.
        HttpUtil.getUserBase(u.getUser_uid(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                UserBase base = new Gson().fromJson(data, UserBase.class);
                myCommunicationNumber = com.leon.lfilepickerlibrary.utils.StringUtils.isEmpty(base.getMyCommunicationNumber()) ? "" : base.getMyCommunicationNumber();
            }
        });
    }


}
