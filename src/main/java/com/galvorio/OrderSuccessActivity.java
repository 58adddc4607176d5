/*
 * Confirms a submitted appointment and lets the user open its details. init sets the title and
 * keeps the "bean" extra, which the tvLook button forwards unchanged to
 * OrderSuccessDetailActivity.
 */
package com.galvorio;

import android.content.Intent;

import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

public class OrderSuccessActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {

    /**
     * Raw JSON text from the launching Intent; it is not parsed here, only passed on.
     */
    private String bean;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_order_success;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("预约提交成功");

        bean = getIntent().getStringExtra("bean");

        findViewById(com.guoxuerongmei.app.R.id.tvLook).setOnClickListener(v -> {
            startActivity(new Intent(OrderSuccessActivity.this, OrderSuccessDetailActivity.class)
                    .putExtra("bean",bean));
        });
    }

    @Override
    public void onclick(int view, int position) {

    }
}
