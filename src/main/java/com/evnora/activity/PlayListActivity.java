/*
 * Shows a list screen by passing the detail and bean intent extras, in that order, to
 * TriListFragment.newInstance and adding that fragment to the framelayout container under a status
 * bar with dark text.
 */
package com.evnora.activity;

import android.view.WindowManager;

import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.bramevan.fragment.TriListFragment;
import com.weldatia.yuecoolchat.base.BaseActivity;

public  class PlayListActivity extends BaseActivity {
    private String detail;
    public static  int initPos;
    @Override
    public int setInflateId() {

        return R.layout.activity_play_list;
    }

    private String bean;

    public void init() throws Exception {

        // The keyboard overlays the window instead of resizing or panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        bean = getIntent().getStringExtra("bean");
        detail = getIntent().getStringExtra("detail");
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        getSupportFragmentManager().beginTransaction().add(R.id.framelayout, TriListFragment.newInstance(detail, bean)).commit();
    }

    public void initToolbar() throws Exception {

    }
}
