/*
 * Hosts the shop screen: it reads the "userId" extra and adds a ShopFragment built from it into
 * main_container, with a transparent, light status bar.
 */
package com.yk.shopping.activity;

import android.widget.FrameLayout;

import com.jaeger.library.StatusBarUtil;
import com.yk.shopping.R;
import com.yk.shopping.base.BaseActivity;
import com.yk.shopping.fragment.ShopFragment;

public class MainActivity extends BaseActivity {

    private FrameLayout main_container;
    private String userId;

    @Override
    public void init() throws Exception {
        // This is null when the extra is absent and is passed to ShopFragment.newInstance
        // unchanged.
        userId = getIntent().getStringExtra("userId");
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        main_container = (FrameLayout) findViewById(R.id.main_container);
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, ShopFragment.newInstance(userId)).commit();
        // Runs after the fragment transaction is committed.
        setLightStatusBarForM(true);
    }

    @Override
    public void initToolbar() {

    }

    @Override
    public int setInflateId() {
        return R.layout.activity_main;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
