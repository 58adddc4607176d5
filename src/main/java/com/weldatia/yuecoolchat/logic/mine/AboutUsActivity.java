/*
 * Shows the about screen. init sets the title bar text and writes the APK version name into two
 * labels. Taps on the user-agreement and privacy-policy rows go to onClick, which opens a
 * user-clause screen built by IntentFactory with the matching title string.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;
import android.widget.TextView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.launch.loginimpl.LoginHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseRootActivity implements View.OnClickListener {

    private TextView tv_ver;
    private TextView tv_ver2;

    public AboutUsActivity() {
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public int setInflateId() {
        // The title bar id is assigned together with the layout id, and init then calls
        // getCustomeTitleBar on this screen.
        customeTitleBarResId = R.id.title;
        return R.layout.activity_about_us;
    }


    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText(getResources().getString(R.string.mine_set_about_us));
        tv_ver = (TextView) findViewById(R.id.tv_ver);
        tv_ver2 = (TextView) findViewById(R.id.tv_ver2);

        findViewById(R.id.main_about_user_agreement).setOnClickListener(this::onClick);
        findViewById(R.id.main_about_privacy_policy).setOnClickListener(this::onClick);
        String APKVersionName = LoginHelper.getAPKVersionName();
        // For a version name of 1.2.3, tv_ver shows V1.2.3 and tv_ver2 shows 1.2.3.
        tv_ver.setText("V" + APKVersionName);
        tv_ver2.setText(APKVersionName);
    }

    @Override
    public void onClick(View v) {
        // Both rows open the same clause screen, and only the title string differs. A new row
        // needs its own case here and a listener in init.
        switch (v.getId()) {
            case R.id.main_about_privacy_policy:
                startActivity(IntentFactory.createUserClauseIntent(this, $$(R.string.main_about_privacy_policy)));
                break;
            case R.id.main_about_user_agreement:
                startActivity(IntentFactory.createUserClauseIntent(this, $$(R.string.main_about_terms_conditions)));
                break;

        }
    }

    /**
     * 打开web
     *
     * @param url      url
     * @param title    标题
     * @param showMenu 是否显示菜单
     */
    private void startWebAcvitity(String url, String title, boolean showMenu) {
        // The url, title and showMenu values are passed straight to IntentFactory's common web
        // intent.
        startActivity(IntentFactory.createCommonWebActivity2Intent(this, url, title, showMenu));
    }
}
