/*
 * Shows one course's details: the course id from the launching Intent feeds three tab fragments in
 * a pager, a course request and a user lookup. The two requests run independently of each other.
 * The course result fills mBean and the cover image, and the user result fills
 * myCommunicationNumber. The title-bar share button reads both fields when tapped, so it does
 * nothing until the course has loaded, and the link carries an empty number if the user lookup has
 * not yet returned.
 */
package com.normerix.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.normerix.bean.CurriculumBean;
import com.normerix.fragment.CurriculumCatalogueFragment;
import com.normerix.fragment.CurriculumEvaluateFragment;
import com.normerix.fragment.CurriculumIntroduceFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.yk.shopping.httputils.HttpCallback;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;

public class CurriculumDetailActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {
    private SlidingTabLayout tableLayout;
    private MyPagerAdapter mAdapter;
    private ViewPager vp;
    /**
     * Filled once in init in the same order as mTitles, so tab i shows fragment i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Three titles, matching the three fragments added in init one for one.
     */
    private String mTitles[] = new String[]{"介绍", "目录", "评价"};
    private String id;
    /**
     * Null until loadDate succeeds; the share handler checks it before building anything.
     */
    private CurriculumBean mBean;
    private ImageView ivCover;
    private Button btnShare;
    /**
     * Starts empty so a share tapped before loadPhone returns still builds a full link.
     */
    private String myCommunicationNumber = "";

    @Override
    public int setInflateId() {
        super.customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_lecturer_detail;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("课程详情");
        // Read as a String, the form FreeCourseActivity puts it in; every fragment and both
        // requests below reuse this one value.
        id = getIntent().getStringExtra("id");
        tableLayout = findViewById(com.guoxuerongmei.app.R.id.tableLayout);
        vp = findViewById(com.guoxuerongmei.app.R.id.vp);
        getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
        // The text is cleared so only the share icon set as the background shows.
        getCustomeTitleBar().getRightGeneralButton().setText("");
        getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(com.guoxuerongmei.app.R.mipmap.icon_share_hei);
        btnShare = getCustomeTitleBar().getRightGeneralButton();
        mFragments.add(CurriculumIntroduceFragment.newInstance(id));
        mFragments.add(CurriculumCatalogueFragment.newInstance(id));
        mFragments.add(CurriculumEvaluateFragment.newInstance(id));
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp.setAdapter(mAdapter);
        // This activity is passed as the tab click listener, and its onclick does nothing.
        tableLayout.setViewPager(vp, mTitles, this, mFragments);

        ivCover = findViewById(com.guoxuerongmei.app.R.id.ivCover);
        loadDate();
        loadPhone();
        btnShare.setOnClickListener(view -> {
                    if (mBean == null) {
                        return;
                    }
                    UMImage image = new UMImage(this, mBean.getCover());
                    // The query joins the course id, the current myCommunicationNumber and a fixed
                    // status value.
                    UMWeb mWeb = new UMWeb("http://shop.example/index.html#/pages/coursedetail/coursedetail?" +
                            "id=" + id + "&myCommunicationNumber=" + myCommunicationNumber + "&status=2");
                    mWeb.setTitle(mBean.getName());//标题
                    mWeb.setThumb(image);  //缩略图
                    mWeb.setDescription("讲师：" + mBean.getAuthor());//描述

                    // Shares only to the WEIXIN target, using the web link built above.
                    new ShareAction(CurriculumDetailActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(mWeb)
                            .share();
                }
        );
    }

    /**
     * Posts the course id with the user id; only onSuccess is handled here, so if it never runs
     * mBean stays null and the share button stays inert.
     */
    private void loadDate() {
        HttpClient.getInstance().post("lecturer/getCurriculum", Tag)
                .params("id", id).params("userId", u.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (!StringUtils.isEmpty(data)) {
                            // Assigning mBean here is what makes the share button start working.
                            mBean = JSONObject.parseObject(data, CurriculumBean.class);
                            GlideUtil.display(CurriculumDetailActivity.this, mBean.getCover(), ivCover);
                        }
                    }
                });
    }

    private void loadPhone() {
        // Inside onSuccess the local u declared below shadows the outer field of the same name.
        HttpUtil.getUserBase(u.getUser_uid(), Tag, new com.weldatia.yuecoolchat.http.HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                UserBase u = new Gson().fromJson(data, UserBase.class);
                // A null parse result leaves myCommunicationNumber at its previous value.
                if (u == null) {
                    return;
                }
                // Falls back to an empty string when the lookup reports the number as empty.
                myCommunicationNumber = com.leon.lfilepickerlibrary.utils.StringUtils.isEmpty(u.getMyCommunicationNumber())
                        ? "" : u.getMyCommunicationNumber();
            }

        });
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onclick(int id, int position) {

    }
}
