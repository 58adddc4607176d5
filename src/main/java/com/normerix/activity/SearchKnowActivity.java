/*
 * Course search screen that issues a new request for every edit of the text box. Each edit posts
 * the current text to lecturer/getCurriculums, and an accepted reply replaces the adapter list
 * with the parsed CurriculumBean array. Replies whose query no longer matches the box are dropped,
 * so a slow stale reply cannot overwrite newer results. Tapping a row opens
 * CurriculumDetailActivity for that course. The close button clears the text first and only closes
 * the screen once the text is already empty.
 */
package com.normerix.activity;

import android.content.Context;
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
import com.guoxuerongmei.app.R;
import com.normerix.adapter.KnowledgeRecommendAdapter;
import com.normerix.bean.CurriculumBean;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchKnowActivity extends BaseActivity implements OnRecyclerMultipleClickListener {

    private RecyclerView rv;
    private KnowledgeRecommendAdapter mAdapter;
    /**
     * Replaced wholesale by each accepted reply; onclick reads the adapter's data, not this field.
     */
    private List<CurriculumBean> mList = new ArrayList<>();
    private EditText et;
    private RosterElementEntity u;
    private InputMethodManager imm;

    @Override
    public int setInflateId() {
        return R.layout.activity_search_dept;
    }

    @Override
    public void init() {
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        et=findViewById(R.id.et);
        rv=findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new KnowledgeRecommendAdapter(this, this);
        rv.setAdapter(mAdapter);

        // Clearing the text also fires afterTextChanged, so a search for "" is sent.
        findViewById(R.id.close).setOnClickListener(v -> {
            if(StringUtils.isEmpty(et.getText())){
                finish();
            }else {
                et.setText("");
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
                // Runs on every change, so typing "abc" sends three requests: "a", "ab" and "abc".
                loadData();
            }
        });

        et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back or Enter hides the keyboard; returning false lets the key event continue to
                // its normal handling.
                if ((KeyEvent.KEYCODE_BACK == keyCode) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if(imm != null)imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    private void loadData(){
        final String name = et.getText().toString();
        HttpClient.getInstance().post("lecturer/getCurriculums", Tag)
                .params("name",name)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // If the reply for "ab" arrives after the box already reads "abc", that
                        // reply is ignored.
                        if(!name.equals(et.getText().toString())) return;

                        // An empty reply leaves the previous results on screen.
                        if(!StringUtils.isEmpty(data)){
                            mList = JSONArray.parseArray(data, CurriculumBean.class);
                            mAdapter.setList(mList);
                        }
                    }
                });
    }


    @Override
    public void onclick(int position, int type) {
        // The position indexes the adapter's current data, and the id is passed as a String extra
        // by concatenation.
        startActivity(new Intent(this,CurriculumDetailActivity.class).putExtra("id",""+((CurriculumBean) mAdapter.getmData().get(position)).getId()));
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
