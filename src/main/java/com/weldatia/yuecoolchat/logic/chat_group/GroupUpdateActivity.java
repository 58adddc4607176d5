/*
 * Lets the user raise a chat group's member limit by buying one of three upgrade tiers. On each
 * resume it fetches the group's current maximum member count into tvNum and the tier list into
 * mList, which also labels the three buttons. A tap first checks the chosen tier against the
 * current limit and then opens a pay-password dialog. The password's MD5 is checked by the server,
 * and only a reply of "1" posts the upgrade, after which tvNum shows the new limit.
 */
package com.weldatia.yuecoolchat.logic.chat_group;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.bean.ShangPingBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.logic.mine.bean.GroupUpgradeListBean;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupUpdateActivity extends BaseRootActivity implements View.OnClickListener {
    /**
     * Group id taken from the "mRoomId" intent extra; it is sent as clusterId when loading group
     * info and as gId when upgrading.
     */
    String mRoomId;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_group_update;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("提升群人数");
        mRoomId = getIntent().getStringExtra("mRoomId");

        tvNum = findViewById(R.id.tvNum);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        OtherUtil.checkHasPayPassword(u.getUser_uid(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the limit and the prices every time the screen returns to the
        // foreground, not only on first open.
        loadRoomId();
    }

    /**
     * Holds the current limit as text; apply parses it with Integer.parseInt, so it must hold a
     * plain number before a tier is tapped.
     */
    TextView tvNum;
    /**
     * Starts empty and is replaced by the parsed upgrade list; indexes 0, 1 and 2 belong to tv1,
     * tv2 and tv3.
     */
    private List<GroupUpgradeListBean> mList = new ArrayList<>();

    @Override
    public void initToolbar() throws Exception {

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each button pairs a fixed target size with the price and id at the same index of mList;
        // the server picks the tier by id, and the size is used only for the local check and
        // display.
        if (i == R.id.tv1) {
            apply(mList.get(0).getMoney() + "", 500, mList.get(0).getId());
        } else if (i == R.id.tv2) {
            apply(mList.get(1).getMoney() + "", 1000, mList.get(1).getId());
        } else if (i == R.id.tv3) {
            apply(mList.get(2).getMoney() + "", 2000, mList.get(2).getId());
        }
    }

    /**
     * Rejects tiers that are not above the current limit: with 1000, tapping 500 or 1000 toasts
     * and returns, while 2000 goes on; at 2000 every tier is rejected. Any other current value,
     * such as 200, lets all three through.
     */
    private void apply(String apply, int number, int id) {
        if (Integer.parseInt(tvNum.getText().toString()) == 500) {
            if (number == 500) {
                ToastUtils.showShort("已经是500人群");
                return;
            }
        } else if (Integer.parseInt(tvNum.getText().toString()) == 1000) {
            if (number == 500 || number == 1000) {
                ToastUtils.showShort("已经是1000人群");
                return;
            }
        } else if (Integer.parseInt(tvNum.getText().toString()) == 2000) {
            ToastUtils.showShort("已经是2000人群");
            return;
        }


        GroupUpdateActivity activity = this;
        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(activity);
        dialog.setAction("升级群人数");
        dialog.setMoney(apply);
        dialog.setOnInputFinishListener(password -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            // Hides the soft keyboard once the password is entered, using the window token of the
            // dialog's focused view.
            imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            HttpUtil.isPws(u.getUser_uid(), Md5Util.md5(password), Tag, new HttpCallback() {
                public void onSuccess(int code, String msg, String data) {

                    // A reply of "1" means the password matched; any other reply shows a
                    // wrong-password toast and sends no upgrade.
                    if (data.equals("1")) {
                        HttpClient.getInstance()
                                .post("groupBase/groupUpgrade", Tag)
                                .params("gId", mRoomId)
                                .params("id", id)
                                .execute(new HttpCallback() {
                                    public void onSuccess(int code, String msg, String data) {
                                        ToastUtils.showShort("升级成功");
                                        // Updating locally means a further tap is checked against
                                        // the new limit without waiting for the next resume.
                                        tvNum.setText(number + "");
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        super.onError(code, msg);
                                        ToastUtils.showShort(msg);
                                    }
                                });
                    } else {
                        ToastUtils.showShort("密码错误");
                    }
                }
            });
        });

        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 获取群信息
     */
    private void loadRoomId() {
        HttpClient.getInstance().get("groupBase/getGroupInformation", "ff")
                .params("clusterId", mRoomId)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        ShangPingBean shangPingBean = JSONObject.parseObject(s1, ShangPingBean.class);
                        tvNum.setText(shangPingBean.getMaxMemberCount() + "");
                    }
                });
        HttpClient.getInstance().post("groupBase/groupUpgradeList", Tag).execute(new HttpCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                // An empty body keeps the previous mList and labels; otherwise the first three
                // entries label the buttons as price per year.
                if (!StringUtils.isEmpty(s1)) {
                    mList = JSONArray.parseArray(s1, GroupUpgradeListBean.class);
                    tv1.setText(mList.get(0).getMoney() + "" + "元/年");
                    tv2.setText(mList.get(1).getMoney() + "" + "元/年");
                    tv3.setText(mList.get(2).getMoney() + "" + "元/年");
                }
            }
        });
    }

}
