/*
 * Searches departments by name as the user types, and opens the doctor list for a tapped result.
 * Every text change calls loadData, which requests matches for the current text. A response is
 * applied only if the field still holds the text that was sent, so slower replies to earlier
 * keystrokes cannot overwrite newer results. mList holds the last applied results and is what
 * onclick indexes, so it stays in step with the adapter's rows.
 */
package com.galvorio;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.SelectDeptAdapter;
import com.galvorio.bean.DeptBean;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchDeptActivity extends BaseActivity implements OnRecyclerMultipleClickListener {
    
    
    private RosterElementEntity localUser;
    private EditText et;
    private InputMethodManager imm;
    private RecyclerView rv;
    private SelectDeptAdapter mRightAdapter;
    /**
     * Replaced as a whole on each applied response and handed to the adapter, so row positions
     * match the indexes here.
     */
    private List<DeptBean> mList = new ArrayList<>();

    @Override
    public void init() {
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        et = findViewById(R.id.et);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mRightAdapter = new SelectDeptAdapter(this);
        rv.setAdapter(mRightAdapter);
        SearchDeptActivity activity = this;
        // The first tap clears a non-empty query, which itself triggers a new search with empty
        // text; a tap on an already empty field closes the screen.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (StringUtils.isEmpty(activity.et.getText())) {
                activity.finish();
            } else {
                activity.et.setText("");
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                loadData();
            }
        });
        et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //设置为单行文本
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        //设置回车按钮事件
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hides the keyboard on back or enter. Returning false leaves the event
                // unconsumed, so back still performs its normal action.
                if (keyCode == KeyEvent.KEYCODE_BACK || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (imm != null) {
                        //隐藏键盘
                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
    }

    private void loadData() {
        final String name = et.getText().toString();
        HttpClient.getInstance().get("article/searchDept", Tag)
                .params("deptName", name)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String body) {
                        // Stale-response guard: typing "ab" sends "a" and then "ab". If the reply
                        // for "a" arrives last, its name differs from the field text "ab" and the
                        // reply is dropped.
                        if (!name.equals(et.getText().toString())) return;
                        // An empty body keeps the previous list on screen.
                        if (!StringUtils.isEmpty(body)) {
                            mList = JSONArray.parseArray(body, DeptBean.class);
                            mRightAdapter.setList(mList);
                        }
                    }
                });
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        return R.layout.activity_search_dept;
    }

    @Override
    public void onclick(int position, int childPosition) {
        // Passes the tapped department as JSON in the "bean" extra for DoctorListActivity.
        startActivity(new Intent(this, DoctorListActivity.class).putExtra("bean", new Gson().toJson(mList.get(position))));
    }
}
