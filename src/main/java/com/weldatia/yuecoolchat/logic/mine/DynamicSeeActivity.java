/*
 * Shows, in a five-column grid, the users the local user has placed in one of two lists, and lets
 * them pick more to add. The "seeType" intent extra chooses the list. Each onResume fetches that
 * list through HttpUtil.getDynamicUser and builds a new adapter. Tapping grid items collects user
 * uids in mSelectList and enables the done button, which sends them with setDynamicUser. A
 * successful save resets the grid and the selection. Pressing system back with a non-empty
 * selection goes through a confirmation dialog first.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.kongzue.dialog.v3.CustomDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.base.callback.OnItemClickListener;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.adapter.DynamicSeeAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.DynamicUserBean;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.widgets.MediaGridInset;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈 对谁屏蔽
 */
public class DynamicSeeActivity extends BaseActivity implements View.OnClickListener,
        OnItemClickListener<DynamicUserBean> {

    /**
     * Values of the "seeType" extra, also sent to the server as the list type: as a string ("1" or
     * "2") when loading and as an int when saving.
     */
    public static final int NOT_SEE_TA = 1;
    public static final int NOT_TA_SEE_ME = 2;

    RecyclerView recylerview;
    View il_title;
    TextView widget_title_left_generalBtn;
    TextView widget_title_textView;
    TextView tv_tip;

    private RosterElementEntity localUser;
    /**
     * Users shown in the grid, replaced on each load; after a load it always ends with the two
     * extra entries "-1" and "-2".
     */
    private List<DynamicUserBean> mList = new ArrayList<>();
    /**
     * User uids tapped since the last save, in tap order; created on the first tap, and while
     * non-empty it makes the system back press ask for confirmation.
     */
    private List<String> mSelectList;
    private DynamicSeeAdapter dynamicSeeAdapter;
    private int mSeeType;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        // Falls back to NOT_SEE_TA when the extra is absent; the tip and title checks treat any
        // value other than NOT_SEE_TA as NOT_TA_SEE_ME.
        mSeeType = getIntent().getIntExtra("seeType", NOT_SEE_TA);
        il_title = findViewById(R.id.il_title);
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);
        widget_title_textView = findViewById(R.id.widget_title_textView);
        widget_title_left_generalBtn = findViewById(R.id.widget_title_left_generalBtn);
        tv_tip = findViewById(R.id.tv_tip);
        recylerview = findViewById(R.id.recylerview);
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(this::onClick);
        widget_title_left_generalBtn.setOnClickListener(this::onClick);

        tv_tip.setText(mSeeType == NOT_SEE_TA ? R.string.mine_dy_not_see_ta_tip : R.string.mine_dy_not_ta_see_tip);
        widget_title_left_generalBtn.setText(R.string.video_call_out_over);
        // Stays disabled until onItemClick records a selection, and is disabled again after a
        // successful save.
        widget_title_left_generalBtn.setEnabled(false);
        widget_title_left_generalBtn.setBackgroundResource(R.drawable.bg_btn_save);

        // Five columns; the inset decoration is given the same span count of 5.
        recylerview.setLayoutManager(new GridLayoutManager(this, 5));
        recylerview.addItemDecoration(new MediaGridInset(5, 25, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the grid every time the screen comes back to the foreground,
        // not only on first start.
        loadData();
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_dynamic_see_per;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_title_left_backBtn:
                finish();
                break;
            case R.id.widget_title_left_generalBtn:
                complete();
                break;
        }
    }

    @SuppressLint("StringFormatMatches")
    private void loadData() {
        // Stores the local user for complete(), so a load has to run before a save can send the
        // uid.
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        HttpUtil.getDynamicUser(localUser.getUser_uid(), mSeeType + "", Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                mList = JSONObject.parseArray(data, DynamicUserBean.class);
                if (mList == null) {
                    mList = new ArrayList<>();
                }
                // Two extra entries with uids "-1" and "-2" are appended after the server's users,
                // so even an empty reply gives the adapter a two-item list.
                mList.add(new DynamicUserBean("-1"));
                mList.add(new DynamicUserBean("-2"));
                // A fresh adapter is built and attached on every successful load, so the state of
                // the previous adapter is discarded.
                dynamicSeeAdapter = new DynamicSeeAdapter(DynamicSeeActivity.this, mSeeType);
                dynamicSeeAdapter.setOnItemClickListener(DynamicSeeActivity.this);
                recylerview.setAdapter(dynamicSeeAdapter);
                dynamicSeeAdapter.refreshData(mList);
                if (mSeeType == NOT_SEE_TA) {
                    widget_title_textView.setText(R.string.mine_dy_not_see_ta);
                } else {
                    widget_title_textView.setText(getString(R.string.mine_dy_not_ta_see));
                }
            }
        });
    }

    private void complete() {
        // Sends the tapped uids, joined into one string by OtherUtil.strListToString, together
        // with the list type and a fixed 0.
        HttpUtil.setDynamicUser(localUser.getUser_uid(), mSeeType, 0, OtherUtil.strListToString(mSelectList), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("保存成功");
                List<DynamicUserBean> dataList = new ArrayList<>();
                dataList.add(new DynamicUserBean("-1"));
                dataList.add(new DynamicUserBean("-2"));
                // On success the grid is reset to just the two extra entries and setmDel(false) is
                // applied, without fetching the server list again.
                dynamicSeeAdapter.setmDel(false);
                dynamicSeeAdapter.insertList(dataList);
                widget_title_left_generalBtn.setEnabled(false);
                // Clearing the selection lets the next back press leave without the confirmation
                // dialog.
                mSelectList.clear();
                dynamicSeeAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onItemClick(DynamicUserBean model, int position) {
        // Each tap appends the model's uid, so tapping the same user twice adds it twice.
        if (mSelectList == null) {
            mSelectList = new ArrayList<>();
        }
        mSelectList.add(model.getUserUid());
        widget_title_left_generalBtn.setEnabled(true);
    }

    /**
     * 内容弹窗
     */
    @SuppressLint("StaticFieldLeak")
    private void exitDialogTip() {
        CustomDialog.show(this, R.layout.dialog_tip, new CustomDialog.OnBindView() {
            TextView content;
            TextView title;

            @Override
            public void onBind(CustomDialog dialog, View v) {
                content = v.findViewById(R.id.content);
                content.setText(R.string.mine_confirm_giveup_change);
                title = v.findViewById(R.id.title);
                title.setText(R.string.general_tip);

                // Cancel only closes the dialog; confirm closes it and finishes the activity,
                // which drops the unsaved selection.
                v.findViewById(R.id.btn_cancel).setOnClickListener(v1 -> {
                    dialog.doDismiss();
                });
                v.findViewById(R.id.btn_confirm).setOnClickListener(v12 -> {
                    dialog.doDismiss();
                    finish();
                });
            }
        }).setCustomLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBackPressed() {
        // Only the system back press is guarded; the title-bar back button calls finish()
        // directly.
        if (mSelectList != null && mSelectList.size() > 0) {
            exitDialogTip();
        } else {
            super.onBackPressed();
        }
    }

    protected class DataAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
        private Object[] params = null;

        public DataAsyncTask() {
            super(DynamicSeeActivity.this, $$(R.string.general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            this.params = params;
            return HttpRestHelper.submitUserWhatsUpModifiyToServer((String) params[0],
                    (String) params[1]);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if ("1".equals((String) result)) {
                localUser.setWhatsUp((String) params[0]);
                Intent intent = new Intent();
                ((Intent) intent).putExtra("sign", (String) params[0]);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(DynamicSeeActivity.this,
                        R.string.user_info_update_failure, Toast.LENGTH_LONG).show();
            }
        }
    }


}
