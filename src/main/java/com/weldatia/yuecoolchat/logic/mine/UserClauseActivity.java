/*
 * Shows one of two bundled text assets, chosen by the "title" extra. The terms text is shown when
 * the title matches the terms string resource; any other title shows the privacy text. The same
 * title is also set as the screen title.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.selsatec.android.widget.ActivityRoot;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.utils.UriPathUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Description 用户协议
 */
public class UserClauseActivity extends ActivityRoot {
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customeTitleBarResId = R.id.ct_title;
        setContentView(R.layout.activity_user_clause);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        tvContent = findViewById(R.id.tv_clause);
        setAgentText(title);
    }

    private void setAgentText(String title) {
        try {
            String content = "";
            if (title.equals(getString(R.string.main_about_terms_conditions))) {
                InputStream open = getAssets().open("user_clause.txt");
                // UriPathUtil reads the whole stream into the string that fills the content view.
                content = UriPathUtil.getString(open);
            } else {
                InputStream open = getAssets().open("user_privacy.txt");
                content = UriPathUtil.getString(open);
            }
            tvContent.setText(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
