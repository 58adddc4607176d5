/*
 * Opens a user's personal home page: init turns on the immersive status bar with light text and
 * adds a PersonalHomeFragment, built from the toUserId and nickName intent extras, into the
 * framelayout container.
 */
package com.evnora.activity;

import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.evnora.fragment.PersonalHomeFragment;
import com.weldatia.yuecoolchat.base.BaseActivity;

public  class PersonalActivity extends BaseActivity {
    private String toUserId;
    public static  int initPos;
    @Override
    public int setInflateId() {

        return R.layout.activity_play_list;
    }

    public void init() throws Exception {

        ImmersionBar.with(this).statusBarDarkFont(false,0.2f).keyboardEnable(true).init();
        getSupportFragmentManager().beginTransaction().add(R.id.framelayout, PersonalHomeFragment.newInstance(getIntent().getStringExtra("toUserId"), getIntent().getStringExtra("nickName"))).commit();
    }

    public void initToolbar() throws Exception {

    }
}
