/*
 * Lists the local user's wallet transactions and filters them from a pop-up menu on the title: all
 * sends type "", expense sends "2" and income sends "1". Each successful load replaces mList and
 * hands the same list to the adapter, so a row position tapped in the list indexes mList.
 * dispatchTouchEvent records the last touch-down point so the menu opens where the title was
 * tapped. A row tap opens the details screen with that row's bean.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.adapter.WalletDetailedAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.WalletDetailedBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包明细
 */
public class WalletDetailedActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {
    private RosterElementEntity userInfo = null;
    private RecyclerView rv;
    private WalletDetailedAdapter mAdapter;
    private TextView tvTitle;
    /**
     * The last list returned by the server; it is null until the first load succeeds.
     */
    private List<WalletDetailedBean> mList;
    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, read when the menu is shown.
     */
    private Point floatMenuShowPoint = new Point();

    @Override
    public void init() throws Exception {
        userInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        findViewById(R.id.cancel).setOnClickListener(this);
        rv = findViewById(R.id.rv);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setOnClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WalletDetailedAdapter(this);
        rv.setAdapter(mAdapter);
        // The empty type loads all records, the same request as the 全部 menu entry.
        loadData("");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.tvTitle:
                List<MenuItem> menuItemList = new ArrayList<>();
                // Action ids 0, 1 and 2 are mapped in the listener to types "", "2" and "1"; the
                // expense id 1 sends "2", not "1".
                MenuItem item1 = new MenuItem().setItem("全部").setItemActionId(0);
                MenuItem item2 = new MenuItem().setItem("支出").setItemActionId(1);
                MenuItem item3 = new MenuItem().setItem("收入").setItemActionId(2);
                menuItemList.add(item1);
                menuItemList.add(item2);
                menuItemList.add(item3);
                FloatMenu floatMenu = new FloatMenu(this);
                floatMenu.items(menuItemList);
                floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                    @Override
                    public void onClick(View view, int index) {
                        // Items were added in action-id order, so the clicked index is also their
                        // position in menuItemList.
                        MenuItem menuItem = menuItemList.get(index);
                        if (menuItem != null) {
                            switch (menuItem.getItemActionId()) {
                                case 0:
                                    loadData("");
                                    tvTitle.setText("全部");
                                    break;
                                case 1:
                                    loadData("2");
                                    tvTitle.setText("支出");
                                    break;
                                case 2:
                                    loadData("1");
                                    tvTitle.setText("收入");
                                    break;
                            }
                        }
                    }

                });
                // Opens at the touch-down point of this tap, recorded by dispatchTouchEvent before
                // the click was delivered.
                floatMenu.show(floatMenuShowPoint);
                break;
        }

    }

    @Override
    public void onclick(int position, int type) {
        Intent intent = new Intent(this, WalletDetailedDetailsActivity.class);
        // The position indexes mList, which is the same list the adapter was given in loadData.
        intent.putExtra("bean", mList.get(position));
        startActivity(intent);
    }


    private void loadData(String type) {
        HttpUtil.getConsumeRecord(type, userInfo.getUser_uid(), "walletDetailed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // fastjson parses the data array into beans; the title text is set before the
                // reply arrives, so it can show a filter whose rows are still loading.
                mList = JSONObject.parseArray(data, WalletDetailedBean.class);
                mAdapter.setData(mList);
            }
        });
    }

    // remembers the last touch-down position so the float menu opens there
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point; moves and ups leave it at the press position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            floatMenuShowPoint.x = (int) ev.getRawX();
            floatMenuShowPoint.y = (int) ev.getRawY();
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // An exception during dispatch is swallowed and the event is reported as not handled.
            return false;
        }
    }


    @Override
    public int setInflateId() {
        return R.layout.activity_wallet_detailed;
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
