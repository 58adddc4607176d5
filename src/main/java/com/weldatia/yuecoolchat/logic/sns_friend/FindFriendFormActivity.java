/*
 * Collects the criteria for finding new friends in one of two modes chosen by radio buttons: a
 * random search filtered by online status and sex, or an exact search by uid or mobile number.
 * initViews binds the widgets and turns off loading on create, so nothing is fetched when the
 * screen opens; queryData returns null and refreshToView does nothing. initListeners shows only
 * the panel of the checked mode. On search it either opens the random result list with the two
 * filters or starts the QueryFriendSearchInfo task with the typed text.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendSearchInfo;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.ValidatePhoneUtil;

/**
 * 查找好友信息录入窗口(类似于添加qq好友窗口)
 */
public class FindFriendFormActivity extends DataLoadableActivity {

    /**
     * 随机搜索的功能容器UI.
     */
    private ViewGroup randomSearchLL = null;
    /**
     * 按uid精确搜索的功能容器UI.
     */
    private ViewGroup strictSearchLL = null;

    /**
     * Which of these two is checked decides both the visible panel and what the search button
     * does.
     */
    private RadioButton randomSearchRadio = null;   // 随机搜索切换按钮
    private RadioButton strictSearchRadio = null;   // 精确手机号&&uid搜索

    /**
     * When neither the online nor the offline radio is checked, online status is not limited; the
     * three sex radios below work the same way.
     */
    private RadioButton randomStatusALLRadio = null;// 在线状态不限制
    private RadioButton randomOnlineRadio = null;   // 仅在线
    private RadioButton randomOfflineRadio = null;  // 仅离线

    private RadioButton randomSexALLRadio = null;   // 性别不限
    private RadioButton randomMaleRadio = null;     // 仅男
    private RadioButton randomFemaleRadio = null;   // 仅女

    /**
     * Read only in exact mode; its content is ignored while the random radio is checked.
     */
    private EditText uidEditText = null;            // 要精确搜索的uid/手机号
    private Button searchBtn = null;                // 搜索按钮


    @Override
    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId = R.id.sns_add_friend_form_random_titleBar;
        setContentView(R.layout.sns_find_friend_form_all);

        this.randomSearchLL = (ViewGroup)findViewById(R.id.sns_add_friend_form_random_search_LL);
        this.strictSearchLL = (ViewGroup)findViewById(R.id.sns_add_friend_form_strict_search_LL);

        this.randomSearchRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_radio);
        this.strictSearchRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_strict_search_radio);

        this.randomStatusALLRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_isonline_all_radio);
        this.randomOnlineRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_online_radio);
        this.randomOfflineRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_offline_radio);

        this.randomSexALLRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_gender_all_radio);
        this.randomMaleRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_male_radio);
        this.randomFemaleRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_female_radio);

        this.uidEditText = (EditText)findViewById(R.id.sns_add_friend_form_strict_uidEdit);
        this.searchBtn = (Button)findViewById(R.id.sns_add_friend_form_search_btn);

        setTitle(R.string.sns_find_firend_form_title);

        // Keeps the base class from loading when the screen is created, because this form only
        // sends a request when the search button is pressed.
        setLoadDataOnCreate(false);

        MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
    }



    @Override
    protected void initListeners() {
        // 随机搜索开关被切换时
        this.randomSearchRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when this radio becomes checked; the radio that becomes unchecked
                // fires with false and does nothing, so each switch changes the panels once.
                if(isChecked) {
                    randomSearchLL.setVisibility(View.VISIBLE);
                    strictSearchLL.setVisibility(View.GONE);
                }
            }
        });

        // 精确搜索开关被切换时
        this.strictSearchRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    randomSearchLL.setVisibility(View.GONE);
                    strictSearchLL.setVisibility(View.VISIBLE);
                }
            }
        });

        // 搜索按钮被点击时（随机搜索时按所选的在线状态和性别列出用户，否则发起精确搜索）
        this.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-1" is no limit; online "1"/"0", sex "1" male / "0" female.
                if (randomSearchRadio.isChecked()) {
                    // Example: with Offline and Female checked this sends "0" and "0"; the All
                    // radios send "-1" because neither specific radio of their group is checked.
                    startActivity(IntentFactory.createFriendInfoListIntent(FindFriendFormActivity.this
                            , randomOnlineRadio.isChecked() ? "1" : randomOfflineRadio.isChecked() ? "0" : "-1"
                            , randomMaleRadio.isChecked() ? "1" : randomFemaleRadio.isChecked() ? "0" : "-1"));
                    // Returns so the exact search below does not also run.
                    return;
                }

                // Trimmed so leading or trailing spaces are neither validated nor sent with the
                // request.
                final String inputContent = String.valueOf(uidEditText.getText()).trim();

                // First argument is true when the input is not a mobile number, so it is searched
                // as an account name, short number or uid. The second is the raw input. The third
                // repeats the input only when it is a phone number, else it is an empty string.
                new QueryFriendSearchInfo(FindFriendFormActivity.this).execute(
                        !ValidatePhoneUtil.validateMobileNumber(inputContent),
                        inputContent
                        , !ValidatePhoneUtil.validateMobileNumber(inputContent)?"":inputContent);// 第二个是参与HTTP请求的数据，来自于UI元素，所以在这里就准备好了，后面请求
            }
        });
    }

    @Override
    protected DataFromServer queryData(String... params) {
        // Returns null because this form fetches nothing through the base class; results come from
        // the task or the list screen it opens.
        return null;
    }

    @Override
    protected void refreshToView(Object result) {

    }
}
