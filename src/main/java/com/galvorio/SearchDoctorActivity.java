/*
 * Searches doctors by name and shows them in a list under a pull-to-refresh layout. init wires the
 * views. Each edit of the search field, each pull-to-refresh and the close button's clearing of
 * the text all lead into loadDatas, which posts the current text to doctor/searchDoctor. The
 * response callback parses a JSON array of DoctorListBean into the adapter and closes the refresh
 * indicators. Load-more is switched off, so results come back as one unpaged list, and tapping an
 * item does nothing.
 */
package com.galvorio;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.ConsultationAdapter;
import com.galvorio.bean.DoctorListBean;
import com.guoxuerongmei.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.httputils.HttpCallback;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

/**
 * 查询咨询医生
 */

public class SearchDoctorActivity extends BaseActivity implements OnRecyclerMultipleClickListener {


    @Override
    public int setInflateId() {
        return R.layout.activity_search_news;
    }

    private RosterElementEntity localUser;


    private EditText et;
    private RecyclerView rv;
    private InputMethodManager imm;
    private ConsultationAdapter mAdapter;

    /**
     * Set to 1 on every refresh or edit and increased after each successful response, but
     * loadDatas sends only the name, so this value does not change what is requested.
     */
    private int mPageNum = 1;

    private int mPageSize = 20;

    private SmartRefreshLayout mSmartRefreshLayout;

    private List<DoctorListBean> mList;


    @Override
    public void init() {
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        et = (EditText) findViewById(R.id.et);
        rv = (RecyclerView) findViewById(R.id.rv);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.mSmartRefreshLayout);
        // With load-more disabled, the layout does not raise onLoadMore from a gesture, so loads
        // in practice go through the refresh path with isFromSmartRefresh true.
        mSmartRefreshLayout.setEnableLoadMore(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ConsultationAdapter(this, this, false);
        rv.setAdapter(mAdapter);
        // Tapping close with an empty field leaves the screen. With text, it clears the field
        // instead, and that setText fires afterTextChanged below, which reloads the list for an
        // empty name.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (StringUtils.isEmpty(et.getText())) {
                finish();
            } else {
                et.setText("");
            }
        });

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDatas(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageNum = 1;
                loadDatas(true);
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change of the text, typed or set in code, starts again at page 1 and sends
                // a new request at once, so one keystroke means one request.
                mPageNum = 1;
                loadDatas(true);
            }
        });
        et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // No key action is checked, so the keyboard is hidden on both the down and the up
                // event of Back or Enter. Returning false leaves the event unconsumed, so Back
                // still reaches the activity's normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
    }

    /**
     * isFromSmartRefresh chooses how the parsed rows reach the adapter: true goes through
     * setDataList, false through setAllDataList. The callback's second argument is its negation,
     * so edits and pulls pass false there.
     */
    private void loadDatas(final boolean isFromSmartRefresh) {
        HttpClient.getInstance().post("doctor/searchDoctor", Tag)
                .params("name", et.getText().toString())
                .execute(new HttpCallback(this, !isFromSmartRefresh) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        mPageNum++;
                        // Empty or null data skips parsing, so the rows from the previous search
                        // stay visible. Both branches still close both indicators, because this
                        // one callback serves refresh and load-more alike.
                        if (!StringUtils.isEmpty(data)) {
                            mList = JSONArray.parseArray(data, DoctorListBean.class);
                            if (isFromSmartRefresh) {
                                mAdapter.setDataList(mList);
                            } else {
                                mAdapter.setAllDataList(mList);
                            }
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        } else {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // After the base class handles the error, the indicators are closed here
                        // too; without this, a failed request would leave the refresh spinner
                        // running.
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onclick(int position, int type) {

    }

    @Override
    public void initToolbar() throws Exception {

    }
}
