/*
 * Lets the user pick friends from the roster and sends the chosen uids to the server for the kind
 * of list given by the "dynamicType" extra. queryData hands back the observable roster, and
 * refreshToView stores it and calls loadDataUser. loadDataUser fetches the uids already chosen for
 * that type, keeps only the friends not among them, sorts the rest and passes them to
 * ContactsAdapter. preOperation then builds the letter headers that the floating decoration and
 * the index bar use. Picked contacts show as a horizontal strip above the search box, and the
 * title button posts the checked uids.
 */
package com.weldatia.yuecoolchat.logic.mine;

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

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.FloatingBarItemDecoration;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.IndexBar;
import com.weldatia.yuecoolchat.logic.mine.adapter.ContactsAdapter;
import com.weldatia.yuecoolchat.logic.mine.adapter.ContactsAddImgAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.DynamicUserBean;
import com.weldatia.yuecoolchat.logic.mine.bean.RosterElementMeta;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 选择联系人
 */
public class SelectContactsActivity extends BaseDataLoadActivity implements View.OnClickListener {
    private View il_title;
    private TextView widget_title_textView;
    private TextView widget_title_left_generalBtn;

    private EditText et_search;
    private RecyclerView recylerview;
    private ImageView iv_search;
    private RecyclerView recylerviewContacts;
    private IndexBar mIndexBar;

    private ContactsAddImgAdapter contactsAddImgAdapter;
    private ContactsAdapter contactsAdapter;
    /**
     * Maps the adapter position of the first row in each initial group to that initial. The same
     * instance is handed to FloatingBarItemDecoration, so preOperation clears and refills it in
     * place rather than replacing it. Insertion order keeps positions ascending.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();

    private LinearLayoutManager mLayoutManager;

    /**
     * The roster returned by queryData. refreshToView attaches listDatasObserver to it, and
     * onDestroy detaches that observer.
     */
    private ArrayListObservable<RosterElementChangeEntity> staticListData = null;
    private Observer listDatasObserver = null;
    /**
     * Friends offered for selection. It is cleared on every refreshToView before loadDataUser
     * refills it, so a repeated refresh does not add duplicates.
     */
    private List<RosterElementMeta> mList = new ArrayList<>();
    private List<RosterElementMeta> checkedList;
    private RosterElementEntity localUserInfo;
    /**
     * Read from the "dynamicType" extra, defaulting to 1 when the extra is absent. It is sent with
     * both the fetch and the save request, so both act on the same list type.
     */
    private int mSeeType;

    @Override
    public void initToolbar() throws Exception {
        this.setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        mSeeType = getIntent().getIntExtra("dynamicType", 1);
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        il_title = findViewById(R.id.il_title);
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);
        widget_title_textView = findViewById(R.id.widget_title_textView);
        widget_title_left_generalBtn = findViewById(R.id.widget_title_left_generalBtn);
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(this::onClick);
        widget_title_left_generalBtn.setOnClickListener(this::onClick);

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher fires only once the text changes, and by then init has assigned
                // contactsAdapter further down.
                contactsAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_search.setOnKeyListener((v, keyCode, event) -> {
            Log.e("=onKey=getKeyCode=", event.getKeyCode() + "");
            Log.e("=onKey=getAction=", event.getAction() + "");
            // ACTION_UP is 1, so this runs on key-down and its repeats but never on release.
            // Returning false lets the EditText still handle the delete itself; the last chip is
            // removed only when the search text is already empty.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DEL) && event.getAction() != 1 && et_search.getText().length() == 0) {
                delLastData();
            }
            return false;
        });
        recylerview = findViewById(R.id.recylerview);
        iv_search = findViewById(R.id.iv_search);
        recylerviewContacts = findViewById(R.id.recylerviewContacts);
        mIndexBar = findViewById(R.id.mIndexBar);

        // The horizontal list holds the contacts picked so far. addCheckData, delCheckData and
        // delLastData keep it in step.
        recylerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        contactsAddImgAdapter = new ContactsAddImgAdapter(this);
        recylerview.setAdapter(contactsAddImgAdapter);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recylerviewContacts.setLayoutManager(mLayoutManager);
        // The decoration reads mHeaderList on each draw, so the headers follow whatever
        // preOperation last stored.
        recylerviewContacts.addItemDecoration(new FloatingBarItemDecoration(this, mHeaderList));
        contactsAdapter = new ContactsAdapter(this);
        recylerviewContacts.setAdapter(contactsAdapter);
        //设置索引栏触摸监听
        mIndexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Scans the headers in position order and scrolls to the first one whose letter
                // equals the touched letter, placing it at the top. With {0:"A", 5:"B"}, touching
                // "B" scrolls to position 5. A letter that has no header does nothing.
                for (Integer index : mHeaderList.keySet()) {
                    String value = mHeaderList.get(index);
                    if (value.equals(s)) {
                        mLayoutManager.scrollToPositionWithOffset(index, 0);
                        return;
                    }
                }
            }

            @Override
            public void onTouchingStart(String str) {

            }

            @Override
            public void onTouchingEnd(String str) {

            }
        });
        // Sets only the title and button text. The roster itself arrives through queryData and
        // refreshToView.
        loadData();
    }

    private void loadData() {
        widget_title_textView.setText(R.string.mine_select_contact);
        widget_title_left_generalBtn.setText(R.string.video_call_out_over);
        widget_title_left_generalBtn.setBackgroundResource(R.drawable.bg_btn_save);
    }
    /**
     * Shows the strip and hides the search icon while at least one contact is picked, then enables
     * the title button so the selection can be saved.
     */
    public void addCheckData(RosterElementMeta rosterElementMeta) {
        if (recylerview.getVisibility() != View.VISIBLE)
            recylerview.setVisibility(View.VISIBLE);
        if (iv_search.getVisibility() == View.VISIBLE)
            iv_search.setVisibility(View.GONE);
        contactsAddImgAdapter.insertList(rosterElementMeta);
        if (!widget_title_left_generalBtn.isEnabled())
            widget_title_left_generalBtn.setEnabled(true);
    }

    /**
     * Removes the contact from the strip. When the strip becomes empty, the screen returns to its
     * empty state: strip hidden, search icon shown, title button disabled.
     */
    public void delCheckData(RosterElementMeta rosterElementMeta) {
        contactsAddImgAdapter.delList(rosterElementMeta);
        if (contactsAddImgAdapter.getList().size() == 0) {
            if (recylerview.getVisibility() == View.VISIBLE)
                recylerview.setVisibility(View.GONE);
            if (iv_search.getVisibility() != View.VISIBLE)
                iv_search.setVisibility(View.VISIBLE);
            if (widget_title_left_generalBtn.isEnabled())
                widget_title_left_generalBtn.setEnabled(false);
        }
    }

    /**
     * Relies on the adapter's delLastData returning the number of picked contacts left. At zero it
     * hides the strip and shows the search icon again.
     */
    public void delLastData() {
        int size = contactsAddImgAdapter.delLastData();
        if (size == 0) {
            if (recylerview.getVisibility() == View.VISIBLE)
                recylerview.setVisibility(View.GONE);
            if (iv_search.getVisibility() != View.VISIBLE)
                iv_search.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the contacts adapter to redraw the row with this uid. The null check covers calls made
     * before init has built the adapter.
     */
    public void notifyCheck(String id) {
        if (contactsAdapter != null) {
            contactsAdapter.notifyItem(id);
        }
    }

    /**
     * Reads the check flag from the contacts adapter's own list rather than from the strip. It
     * joins the uids of checked rows with OtherUtil.strListToString and sends them in one request.
     */
    private void save() {
        List<String> uidList = new ArrayList<>();
        for (int i = 0; i < contactsAdapter.getList().size(); i++) {
            if (contactsAdapter.getList().get(i).isCheck()) {
                uidList.add(contactsAdapter.getList().get(i).getUser_uid());
            }
        }
        setDynamicUser(OtherUtil.strListToString(uidList));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (listDatasObserver != null) {
            // 必须要这个哦。否则内层的根本无法得到内存释放，会造成内存泄漏 哦
            staticListData.removeObserver(listDatasObserver);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_title_left_generalBtn:
                save();
                break;
            case R.id.widget_title_left_backBtn:
                finish();
                break;
        }
    }

    @Override
    protected DataFromServer queryData(String... params) {
        DataFromServer dfs = new DataFromServer();
        dfs.setSuccess(true);
        // Reports success unconditionally and carries the roster provider's list as the return
        // value that refreshToView casts back.
        dfs.setReturnValue(MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getRosterData(this, false));
        return dfs;
    }

    @Override
    protected void refreshToView(Object returnValue) {
        // The cast expects the observable roster built in queryData. The observer redraws the
        // contacts list whenever that roster reports a change.
        staticListData = (ArrayListObservable<RosterElementChangeEntity>) returnValue;
        listDatasObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (contactsAdapter != null) {
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        };
        staticListData.addObserver(listDatasObserver);
        if (mList != null)
            mList.clear();
        loadDataUser();
    }

    /**
     * Assumes mList is sorted so that equal initials sit next to each other. A header goes at
     * position 0 and at each row whose initial differs, ignoring case, from the row before it.
     * Initials A, A, B, C, C give {0:A, 2:B, 3:C}. An empty list leaves the map empty, and the
     * index bar is still relaid out and redrawn.
     */
    private void preOperation() {
        mHeaderList.clear();

        if (mList.size() == 0) {
            //如果数据是空的直接返回
            mIndexBar.requestLayout();
            mIndexBar.postInvalidate();
            return;
        }
        addHeaderToList(0, mList.get(0).getInitial());
        for (int i = 1; i < mList.size(); i++) {
            if (!mList.get(i - 1).getInitial().equalsIgnoreCase(mList.get(i).getInitial())) {
                addHeaderToList(i, mList.get(i).getInitial());
            }
        }
        mIndexBar.requestLayout();
        mIndexBar.postInvalidate();
    }

    private void addHeaderToList(int index, String tip) {
        mHeaderList.put(index, tip);
    }

    /**
     * Posts the user's uid, mSeeType, the constant 1 and the comma-joined uid string. On success
     * it shows a toast and closes the screen. On error it shows the server's message and stays
     * open.
     */
    private void setDynamicUser(String uidList) {
        HttpUtil.setDynamicUser(localUserInfo.getUser_uid(), mSeeType, 1, uidList, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                ToastUtils.showShort("设置成功");
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }

    private void loadDataUser() {
        HttpUtil.getDynamicUser(localUserInfo.getUser_uid(), mSeeType + "", Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // A null or empty result takes the else branch, which offers every friend in the
                // roster.
                List<DynamicUserBean> dataList = com.alibaba.fastjson.JSONObject.parseArray(data, DynamicUserBean.class);
                List<String> dynamicUserList = new ArrayList<>();
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dynamicUserList.add(dataList.get(i).getUserUid());
                    }

                    for (int i = 0; i < staticListData.getDataList().size(); i++) {
                        // A friend is kept only when its uid is not among the already-chosen uids.
                        // With no chosen users, the else branch below lists every friend instead.
                        if (!dynamicUserList.contains(staticListData.getDataList().get(i).getUser_uid())) {
                            RosterElementMeta rosterElementMeta = new RosterElementMeta();
                            rosterElementMeta.setUser_uid(staticListData.getDataList().get(i).getUser_uid());
                            rosterElementMeta.setNickname(staticListData.getDataList().get(i).getNickname());
                            mList.add(rosterElementMeta);
                        }
                    }
                } else {
                    for (int i = 0; i < staticListData.getDataList().size(); i++) {
                        RosterElementMeta rosterElementMeta = new RosterElementMeta();
                        rosterElementMeta.setUser_uid(staticListData.getDataList().get(i).getUser_uid());
                        rosterElementMeta.setNickname(staticListData.getDataList().get(i).getNickname());
                        mList.add(rosterElementMeta);
                    }
                }
                // Sorts with RosterElementMeta.compareTo. preOperation relies on this ordering,
                // because it only starts a new header where the initial changes between
                // neighbours.
                Collections.sort(mList, (rosterElementMeta, t1) -> rosterElementMeta.compareTo(t1));
                if (contactsAdapter != null) {
                    // The list is given to the adapter before the headers are built, so the header
                    // positions match the rows being shown.
                    contactsAdapter.setList(mList);
                }
                preOperation();
            }
        });
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_select_contacts;
    }
}
