/*
 * Lets the user look up a group by its number, reusing the friend-search layout and title bar with
 * the group wording set in code and the random-search hint hidden. Two radio buttons choose which
 * of the random and strict search sections is visible. The search button first checks the entered
 * number against groups known to the local groups provider and opens that group's chat on a hit.
 * Otherwise it hands the raw text to FindGroupInfoActivity under the "groupId" extra. Loading on
 * create is turned off and both data hooks are empty, so this screen itself never queries a
 * server.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.utils.IntentFactory;

public class FindGroupFormActivity extends DataLoadableActivity {

    private ViewGroup randomSearchLL = null;
    private ViewGroup strictSearchLL = null;
    private RadioButton randomSearchRadio = null;
    private RadioButton strictSearchRadio = null;

    // ///////////////////////////////////////////////////////////
    // 随机条件相关控件定义
    private RadioButton randomStatusALLRadio = null;
    private RadioButton randomOnlineRadio = null;
    private RadioButton randomOfflineRadio = null;
    private RadioButton randomSexALLRadio = null;
    private RadioButton randomMaleRadio = null;
    private RadioButton randomFemaleRadio = null;
    // ~~~~~~~~~~~~~~~~~~~~///
    private EditText uidEditText = null;
    private Button searchBtn = null;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.sns_add_friend_form_random_titleBar;
        // The friend-search layout is reused, and the group-specific hint and title are applied
        // below.
        this.setContentView(R.layout.sns_find_friend_form_all);

        randomSearchLL = findViewById(R.id.sns_add_friend_form_random_search_LL);
        strictSearchLL = findViewById(R.id.sns_add_friend_form_strict_search_LL);
        randomSearchRadio = findViewById(R.id.sns_add_friend_form_random_search_radio);
        strictSearchRadio = findViewById(R.id.sns_add_friend_form_strict_search_radio);

        // ～～～～～～～～～～
        randomStatusALLRadio = findViewById(R.id.sns_add_friend_form_random_search_isonline_all_radio);
        randomOnlineRadio = findViewById(R.id.sns_add_friend_form_random_search_online_radio);
        randomOfflineRadio = findViewById(R.id.sns_add_friend_form_random_search_offline_radio);
        randomSexALLRadio = findViewById(R.id.sns_add_friend_form_random_search_gender_all_radio);
        randomMaleRadio = findViewById(R.id.sns_add_friend_form_random_search_male_radio);
        randomFemaleRadio = findViewById(R.id.sns_add_friend_form_random_search_female_radio);
        // ～～～～～～～～～～
        uidEditText = findViewById(R.id.sns_add_friend_form_strict_uidEdit);
        searchBtn = findViewById(R.id.sns_add_friend_form_search_btn);
        uidEditText.setHint("请输入群号");
        this.setTitle("查找群");
        // No server data backs this form, so the automatic load on create is turned off.
        this.setLoadDataOnCreate(false);
        // The random-search hint view is hidden on this screen.
        findViewById(R.id.sns_add_friend_form_random_hintView).setVisibility(View.GONE);
        MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
    }

    @Override
    protected void initListeners() {
        // “随机搜索”radio事件触发监听器
        randomSearchRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts. The unchecked event from the other button is
                // ignored, so each switch is applied once.
                if (isChecked) {
                    randomSearchLL.setVisibility(View.VISIBLE);
                    strictSearchLL.setVisibility(View.GONE);
                }
            }
        });

        // “精确搜索”radio事件触发监听器
        strictSearchRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the random-search listener: checking strict search shows the strict
                // section and hides the random one.
                if (isChecked) {
                    randomSearchLL.setVisibility(View.GONE);
                    strictSearchLL.setVisibility(View.VISIBLE);
                }
            }
        });

        // 点击开始查找群的按钮
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entered text is used as the gid exactly as typed, and only groups held by
                // the local groups provider can match here.
                GroupEntity ge = MyApplication.getInstance(FindGroupFormActivity.this).getIMClientManager().getGroupsProvider().getGroupInfoByGid(uidEditText.getText().toString());

                // On a local hit the group chat opens directly, with an empty string for the last
                // argument.
                if (ge != null) {
                    //去群聊
                    startActivity(IntentFactory.createGroupChatIntent(FindGroupFormActivity.this, ge.getG_id(), ge.getG_name(), ""));

                } else {
                    // Any group that is not found locally goes to the detail screen, which reads
                    // the "groupId" extra and queries the server itself.
                    Intent intent = new Intent(FindGroupFormActivity.this, FindGroupInfoActivity.class);
                    intent.putExtra("groupId",uidEditText.getText().toString());
                    startActivity(intent);
                }


            }

        });

    }

    /**
     * Returns null because this form never loads data, and refreshToView has nothing to render.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object result) {

    }

}
