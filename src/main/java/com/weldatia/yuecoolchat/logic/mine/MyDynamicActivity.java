/*
 * Title-bar screen for the user's own posts, built on BaseDataLoadActivity. init makes the status
 * bar transparent over il_title and sets the title text. It turns the left title button into an
 * edit button that opens DynamicPublishActivity, and the back button finishes the screen.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;

/**
 * 我的动态
 */
public class MyDynamicActivity extends BaseDataLoadActivity {

    TextView widget_title_textView;
    TextView widget_title_left_generalBtn;
    View il_title;
    private Button btnOK = null;

    @Override
    public int setInflateId() {
        // The title bar id is set before the layout id is returned to the base class.
        customeTitleBarResId = R.id.title;
        return R.layout.activity_my_dynamic;
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public void init() throws Exception {
        il_title = findViewById(R.id.il_title);

        // An alpha of 0 leaves the status bar fully transparent, with il_title offset beneath it.
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);

        widget_title_textView = findViewById(R.id.widget_title_textView);
        widget_title_textView.setText("我的动态");

        widget_title_left_generalBtn = findViewById(R.id.widget_title_left_generalBtn);
        widget_title_left_generalBtn.setText("编辑");
        // The edit button is enabled here so its click listener below can fire.
        widget_title_left_generalBtn.setEnabled(true);

        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(v -> finish());
        widget_title_left_generalBtn.setOnClickListener(v -> startActivity(new Intent(MyDynamicActivity.this,DynamicPublishActivity.class)));
    }

    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object rp) {

    }
}
