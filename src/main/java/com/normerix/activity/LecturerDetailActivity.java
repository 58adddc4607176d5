/*
 * Shows a lecturer's profile from the TeacherBean that Gson parses out of the "bean" intent extra.
 * The header shows the avatar, name and position text, above three swipeable tabs for courses,
 * dynamics and introduction. init first starts loadPhone's request, then builds the tabs from the
 * bean and wires the share button. The share link reads myCommunicationNumber, which only the
 * loadPhone callback fills in. Until that response arrives, the link carries an empty value.
 */
package com.normerix.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.normerix.bean.TeacherBean;
import com.normerix.fragment.LecturerCurriculumFragment;
import com.normerix.fragment.LecturerDynamicFragment;
import com.normerix.fragment.LecturerIntroduceFragment;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;

/*讲师详情*/
public class LecturerDetailActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {
        private ViewPager vp;
        private SlidingTabLayout tableLayout;
/**
 * Fragments are index-aligned with mTitles: position 0 is courses, 1 is dynamics and 2 is
 * introduction. The pager adapter and the tab layout both receive the two together.
 */
private ArrayList<Fragment> mFragments = new ArrayList<>();
private String[] mTitles = {"课程", "动态", "简介"};
private MyPagerAdapter mAdapter;
private SimpleDraweeView sdvAvatar;
private TextView tvName;
private TextView tvField;
private TeacherBean mBean;
    /**
     * Starts as "" and stays that way until loadPhone succeeds; a null or empty server value is
     * also stored as "".
     */
    private String myCommunicationNumber = "";

    @Override
    public int setInflateId() {
        return R.layout.activity_lecturer_detail_teacher;
    }

    @Override
    public void init() throws Exception {
    ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).keyboardEnable(true).init();
    final LecturerDetailActivity me = this;
        findViewById(R.id.ivBack).setOnClickListener(v -> me.finish());
        loadPhone();
        String bean = getIntent().getStringExtra("bean");
        // mBean must be parsed before the fragments and header below, since all of them read from
        // it.
        mBean = new Gson().fromJson(bean, TeacherBean.class);
        tableLayout = findViewById(R.id.tableLayout);
    vp = findViewById(R.id.vp);
        mFragments.add(LecturerCurriculumFragment.newInstance(mBean.getUserId()));
        mFragments.add(LecturerDynamicFragment.newInstance(mBean.getUserId()));
        // The introduction tab gets the user description and the good-at text joined into one
        // string with no separator.
        mFragments.add(LecturerIntroduceFragment.newInstance(mBean.getName(),mBean.getUserDesc()+mBean.getBeGoodAt()));
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments,mTitles);
        vp.setAdapter(mAdapter);
        tableLayout.setViewPager(vp, mTitles, this, mFragments);

        sdvAvatar = findViewById(R.id.sdvAvatar);
        tvName = findViewById(R.id.tvName);
        tvField = findViewById(R.id.tvField);
        sdvAvatar.setImageURI(mBean.getDoctorPhotos());
        tvName.setText(mBean.getName());
        tvField.setText(mBean.getPositionId());
        findViewById(R.id.tvShare).setOnClickListener(v -> {
            UMImage image = new UMImage(me, mBean.getDoctorPhotos());//大图
            // The link carries the lecturer's user id, the current myCommunicationNumber and a
            // fixed status=1 as query parameters. For a lecturer with id 42 and no number loaded
            // yet, it ends in id=42&myCommunicationNumber=&status=1.
            UMWeb web = new UMWeb("http://pay.share.example/index.html#/pages/lecturmain/lecturmain?id=" + mBean.getUserId()+"&myCommunicationNumber="+myCommunicationNumber+"&status=1");
            web.setTitle(mBean.getName()+"的主页");//标题
            web.setThumb(image);  //缩略图
            web.setDescription(mBean.getPositionId());//描述
            // Shares only to WeChat, with the avatar image as thumbnail, "<name>的主页" as title and
            // the position text as description.
            new ShareAction(me).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                    .share();
        });
    }

    private void loadPhone() {
        // Fetches the user base record and keeps only its communication number for later shares.
        HttpUtil.getUserBase(u.getUser_uid(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                UserBase userBase = new Gson().fromJson(t, UserBase.class);
                myCommunicationNumber = StringUtils.isEmpty(userBase.getMyCommunicationNumber()) ? "" : userBase.getMyCommunicationNumber();
            }
        });
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onclick(int position, int id) {

    }
}
