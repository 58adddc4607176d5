/*
 * Shows the user's friends as a list sorted into alphabetical sections so several can be ticked,
 * and returns the ticked uids and nicknames to the activity that opened it. queryData fetches the
 * roster from the IM client manager's friends list provider. refreshToView copies each entry's uid
 * and nickname into RosterElementMeta objects, sorts them and hands them to the contacts adapter.
 * preOperation then records the first position of each initial in mHeaderList, which both the
 * floating section headers and the letter index bar read. The horizontal strip above the list
 * shows picked contacts through addCheckData, delCheckData and delLastData, and the done button
 * collects the checked rows into the result.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.FloatingBarItemDecoration;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.IndexBar;
import com.weldatia.yuecoolchat.logic.mine.adapter.ContactsAddImgAdapter;
import com.weldatia.yuecoolchat.logic.mine.adapter.SeeCircleSelectContactsAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.RosterElementMeta;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SeeCircleSelectActivity extends BaseDataLoadActivity implements View.OnClickListener {

    private View il_title;
    private TextView widget_title_textView;
    private TextView widget_title_left_generalBtn;
    private RecyclerView recylerview;
    private ContactsAddImgAdapter contactsAddImgAdapter;
    private RecyclerView recylerviewContacts;
    private EditText et_search;
    private ImageView iv_search;
    private IndexBar mIndexBar;

    private SeeCircleSelectContactsAdapter contactsAdapter;
    /**
     * Maps an adapter position to the initial that starts a section there; LinkedHashMap keeps the
     * positions in ascending insertion order for the index bar lookup.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    private RosterElementEntity localUserInfo;
    private LinearLayoutManager mLayoutManager;
    /**
     * The roster list returned by queryData, kept so that onDestroy can detach the observer
     * registered on it.
     */
    private ArrayListObservable<RosterElementChangeEntity> staticListData = null;
    private Observer listDatasObserver = null;
    private int mSeeType;
    private List<RosterElementMeta> mList = new ArrayList<>();
    private List<RosterElementMeta> checkedList;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        // SeeCircleActivity starts this screen without this extra, so when opened from there
        // mSeeType is 1.
        mSeeType = getIntent().getIntExtra("dynamicType", 1);

        this.localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        il_title = findViewById(R.id.il_title);
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);

        widget_title_textView = (TextView) findViewById(R.id.widget_title_textView);
        widget_title_left_generalBtn = (TextView) findViewById(R.id.widget_title_left_generalBtn);
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(this::onClick);
        widget_title_left_generalBtn.setOnClickListener(this::onClick);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reruns the adapter's filter with the whole current text, so
                // clearing the field passes an empty query.
                contactsAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnKeyListener((v, keyCode, event) -> {
            //如果是按回退键
            Log.e("=onKey=getKeyCode=", event.getKeyCode() + "");
            Log.e("=onKey=getAction=", event.getAction() + "");
            // Backspace in an empty search box, on any action except ACTION_UP, removes the last
            // chip. Returning false lets the EditText still delete a character as usual.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() != KeyEvent.ACTION_UP && et_search.getText().length() == 0) {
                    delLastData();
                }
            }
            return false;
        });

        recylerview = (RecyclerView) findViewById(R.id.recylerview);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        recylerviewContacts = (RecyclerView) findViewById(R.id.recylerviewContacts);
        mIndexBar = (IndexBar) findViewById(R.id.mIndexBar);

        recylerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        contactsAddImgAdapter = new ContactsAddImgAdapter(SeeCircleSelectActivity.this);
        recylerview.setAdapter(contactsAddImgAdapter);

        mLayoutManager = new LinearLayoutManager(SeeCircleSelectActivity.this, LinearLayoutManager.VERTICAL, false);
        recylerviewContacts.setLayoutManager(mLayoutManager);
        // The decoration receives mHeaderList itself; preOperation refills that same map instead
        // of assigning a new one.
        recylerviewContacts.addItemDecoration(new FloatingBarItemDecoration(SeeCircleSelectActivity.this, mHeaderList));
        contactsAdapter = new SeeCircleSelectContactsAdapter(SeeCircleSelectActivity.this);
        recylerviewContacts.setAdapter(contactsAdapter);
        mIndexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
            @Override
            public void onTouchingStart(String letter) {

            }

            @Override
            public void onTouchingLetterChanged(String letter) {
                // Walks the sections in position order and scrolls the first one whose initial
                // equals the touched letter to the top (offset 0); a letter with no section leaves
                // the list where it is.
                for (Integer integer : SeeCircleSelectActivity.this.mHeaderList.keySet()) {
                    if (SeeCircleSelectActivity.this.mHeaderList.get(integer).equals(letter)) {
                        SeeCircleSelectActivity.this.mLayoutManager.scrollToPositionWithOffset(integer, 0);
                        return;
                    }
                }
            }

            @Override
            public void onTouchingEnd(String letter) {

            }
        });
        loadData();
    }

    private void loadData() {
        widget_title_textView.setText(R.string.mine_select_contact);
        widget_title_left_generalBtn.setText(R.string.video_call_out_over);
        widget_title_left_generalBtn.setBackgroundResource(R.drawable.bg_btn_save);
    }

    public void addCheckData(RosterElementMeta changeEntity) {
        // Adding any contact shows the strip, hides the search icon and enables the done button;
        // the visibility checks skip calls when the state already matches.
        if (recylerview.getVisibility() != View.VISIBLE) {
            recylerview.setVisibility(View.VISIBLE);
        }
        if (iv_search.getVisibility() == View.VISIBLE) {
            iv_search.setVisibility(View.GONE);
        }
        contactsAddImgAdapter.insertList(changeEntity);
        if (!widget_title_left_generalBtn.isEnabled()) {
            widget_title_left_generalBtn.setEnabled(true);
        }
    }

    public void delCheckData(RosterElementMeta changeEntity) {

        contactsAddImgAdapter.delList(changeEntity);
        // The screen goes back to its empty state only when the last chip is removed: the strip is
        // hidden, the search icon shown and done disabled.
        if (contactsAddImgAdapter.getList().size() == 0) {
            if (recylerview.getVisibility() == View.VISIBLE) {
                recylerview.setVisibility(View.GONE);
            }
            if (iv_search.getVisibility() != View.VISIBLE) {
                iv_search.setVisibility(View.VISIBLE);
            }
            if (widget_title_left_generalBtn.isEnabled()) {
                widget_title_left_generalBtn.setEnabled(false);
            }
        }
    }

    public void delLastData() {
        // The adapter's delLastData returns how many chips remain; a count of 0 hides the strip
        // and brings back the search icon.
        int size = contactsAddImgAdapter.delLastData();
        if (size == 0) {
            if (recylerview.getVisibility() == View.VISIBLE) {
                recylerview.setVisibility(View.GONE);
            }
            if (iv_search.getVisibility() != View.VISIBLE) {
                iv_search.setVisibility(View.VISIBLE);
            }
        }
    }

    public void notifyCheck(String user_uid) {
        // contactsAdapter is created in init, so calls that arrive before then are ignored.
        if (contactsAdapter != null) {
            contactsAdapter.notifyItem(user_uid);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only refreshToView sets listDatasObserver, right after assigning staticListData, so a
        // non-null observer means the list is set too; removing it stops the roster list calling
        // into this destroyed activity.
        if (listDatasObserver != null) {
            staticListData.removeObserver(listDatasObserver);
        }
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_select_contacts;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_title_left_generalBtn://保存
                save();
                break;

            case R.id.widget_title_left_backBtn:
                finish();
                break;

            default:
                break;
        }
    }

    private void save() {
        List<String> userlist = new ArrayList<>();
        List<String> namelist = new ArrayList<>();
        String user_uid;
        String nickname;
        // Reads the adapter's full list in order, so ids and names land at the same positions in
        // their two lists; for example, ticked rows 0 and 3 give two uids and the two matching
        // nicknames.
        for (int i = 0; i < contactsAdapter.getList().size(); i++) {
            if (contactsAdapter.getList().get(i).isCheck()) {
                userlist.add(contactsAdapter.getList().get(i).getUser_uid());
                namelist.add(contactsAdapter.getList().get(i).getNickname());
            }
        }
        // Both lists are joined by the same helper, so the receiving screen gets id and name
        // strings that line up.
        user_uid = OtherUtil.strListToString(userlist);
        nickname = OtherUtil.strListToString(namelist);

        setDynamicUser(user_uid, nickname);
    }

    @Override
    protected DataFromServer queryData(String... extra) {
        DataFromServer dfs = new DataFromServer();
        dfs.setSuccess(true);
        // The result is marked successful unconditionally, with the provider's roster list as its
        // return value, which refreshToView casts back.
        dfs.setReturnValue(MyApplication.getInstance(SeeCircleSelectActivity.this).getIMClientManager().getFriendsListProvider().getRosterData(this, false));

        return dfs;
    }

    @Override
    protected void refreshToView(Object data) {
        // Expects the roster list that queryData stores as the return value.
        staticListData = (ArrayListObservable<RosterElementChangeEntity>) data;

        // This observer only redraws the adapter; it does not rebuild mList or the section headers
        // when the roster changes.
        listDatasObserver = new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                if (contactsAdapter != null) {
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        };
        staticListData.addObserver(listDatasObserver);


        // Entries from an earlier load are dropped before the new copy is made.
        if (mList != null) mList.clear();
        for (int i = 0; i < staticListData.getDataList().size(); i++) {
            RosterElementMeta meta = new RosterElementMeta();
            meta.setUser_uid(staticListData.getDataList().get(i).getUser_uid());
            meta.setNickname(staticListData.getDataList().get(i).getNickname());
            mList.add(meta);
        }

        // The order comes from RosterElementMeta.compareTo; preOperation depends on contacts with
        // the same initial sitting next to each other.
        Collections.sort(mList, (first, second) -> first.compareTo(second));

        if (contactsAdapter != null) contactsAdapter.setList(mList);
        preOperation();
    }

    private void preOperation() {
        mHeaderList.clear();
        // With no contacts the header map stays empty, and only the index bar is redrawn.
        if (mList.size() == 0) {
            mIndexBar.requestLayout();
            mIndexBar.postInvalidate();
            return;
        }
        addHeaderToList(0, mList.get(0).getInitial());
        for (int i = 1; i < mList.size(); i++) {
            // A section starts wherever the initial differs, ignoring case, from the previous row;
            // for initials A, A, B, C, C the map becomes {0:A, 2:B, 3:C}.
            if (!mList.get(i - 1).getInitial().equalsIgnoreCase(mList.get(i).getInitial())) {
                addHeaderToList(i, mList.get(i).getInitial());
            }
        }
        // requestLayout and postInvalidate make the index bar measure and draw again after the
        // headers change.
        mIndexBar.requestLayout();
        mIndexBar.postInvalidate();
    }

    /**
     * 添加悬浮标题
     *
     * @param index 悬停位置
     * @param tag   悬停标题
     */
    private void addHeaderToList(int index, String tag) {
        mHeaderList.put(index, tag);
    }

    private void setDynamicUser(String uid, String username) {
        Intent intent = new Intent();
        // These are the keys that SeeCircleActivity.onActivityResult reads for request 8195.
        intent.putExtra("idList", uid);
        intent.putExtra("nameList", username);
        setResult(RESULT_OK, intent);
        finish();
    }
}
