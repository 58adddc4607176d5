/*
 * Lists the users this account has blocked and unblocks one on tap after a confirm dialog.
 * loadData fetches the list with getMyBlackUser, replaces the field and refreshes the adapter.
 * Confirming calls setBlack with "0" for that user's uid, and a success reloads the whole list.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.adapter.BlackListAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.BlackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表，点击条目可解除黑名单
 */
public class BlackListActivity extends BaseRootActivity {

    private BlackListAdapter blackListAdapter;
    private RosterElementEntity local;
    private RecyclerView recyclerView;
    /**
     * The list starts empty and is replaced, not appended to, on every load.
     */
    private List<BlackBean> list = new ArrayList<>();

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_black_list;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText(getResources().getString(R.string.mine_black_list));
        local = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        recyclerView = findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        blackListAdapter = new BlackListAdapter(this);
        recyclerView.setAdapter(blackListAdapter);
        // The request is sent before the item listener is attached. Taps can only reach the
        // listener once rows exist.
        loadData();

        blackListAdapter.setOnItemClickListener((bean, position) -> {
            // Only the confirm button triggers the unblock, and cancelling leaves the entry as it
            // is.
            MessageDialog.show(BlackListActivity.this, "提示", "是否解除黑名单", "确定", "取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    setBlack(bean.getUserUid(), position);
                    return false;
                }
            });
        });
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        HttpUtil.getMyBlackUser(local.getUser_uid(), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                // An empty response becomes a new empty list, so the adapter clears any old rows
                // instead of keeping them.
                if (!StringUtils.isEmpty(s1)) {
                    list = JSONObject.parseArray(s1, BlackBean.class);
                } else {
                    list = new ArrayList<>();
                }
                blackListAdapter.refreshData(list);
            }
        });
    }

    /**
     * s is the blocked user's uid, sent with the flag "0". position is not used because the list
     * is refetched afterwards.
     */
    final void setBlack(String s, int position) {
        HttpUtil.setBlack(s, "0", local.getUser_uid(), "TAG", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String r) {
                ToastUtils.showShort("取消成功");
                // Reloading from the server after a success removes the unblocked user, keeping
                // the rows in step with the server.
                loadData();
            }
        });
    }
}
