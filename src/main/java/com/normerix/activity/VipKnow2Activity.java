/*
 * Shows the user's membership status and a three-card price picker, then opens a membership after
 * pay-password verification. init wires the views and fires several asynchronous requests: the
 * current membership for the status text, the category list for the grid, and the general plan
 * list. Each response writes into shared fields (vipList, vipList2, mList) that later clicks read.
 * The sort field picks which list the price labels and the purchase use, and pos picks the card,
 * so both must be set before submit reaches apply().
 */
package com.normerix.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.DeptBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.normerix.adapter.VipKnow2Adapter;
import com.normerix.bean.VipBean;
import com.normerix.bean.VipListBean;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.List;

/**
 * Handles both plain view clicks (cards, tabs, submit) and category-grid item clicks from the
 * adapter through the onclick callback.
 */
public class VipKnow2Activity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {


    private LinearLayout ll1, ll2, ll3;
    private ImageView iv1,iv2,iv3;
    private TextView tvMoney1, tvMoney2, tvMoney3, tvSearch,tvSort1,tvSort2,tvName,tvSubmit,tvContent;
    private ImageView ivSort1, ivSort2;
    private SimpleDraweeView imgAvatar;
    private RecyclerView rv;
    private LinearLayout llShow;
    private VipKnow2Adapter mAdapter;

    /**
     * Index of the selected price card, 0 to 2, used to pick an entry from the active plan list;
     * starts on the first card.
     */
    private int pos = 0;
    /**
     * General plans, filled only by a loadVipList(1) response.
     */
    private List<VipListBean> vipList;
    /**
     * Category plans, overwritten by loadVipList with any id other than 1 and by every
     * loadVipList2 response.
     */
    private List<VipListBean> vipList2;
    /**
     * Categories from loadSpinner; positions match the grid adapter, so onclick can index into it
     * directly.
     */
    private List<DeptBean> mList;
    private int spinnerId = 0;
    // 0: general membership list (vipList), 1: category membership list (vipList2)
    private int sort = 0;

    @Override
    public void init() throws Exception {

        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).keyboardEnable(true).init();
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        // Runs before any request so the pay-password state is checked as soon as the screen
        // opens.
        OtherUtil.checkHasPayPassword(u.getUser_uid(), this);

        initView();
        // The requests below are asynchronous, so their callbacks may arrive in any order and fill
        // the fields independently.
        loadDate();
        loadSpinner();
        loadVipList(1);

    }

    private void initView() {

        imgAvatar = findViewById(R.id.imgAvatar);
        tvName = findViewById(R.id.tvName);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvContent = findViewById(R.id.tvContent);
        llShow = findViewById(R.id.llShow);

        rv = findViewById(R.id.rv);
        // Category grid shows three items per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        tvMoney1 = findViewById(R.id.tvMoney1);
        tvMoney2 = findViewById(R.id.tvMoney2);
        tvMoney3 = findViewById(R.id.tvMoney3);
        tvSearch = findViewById(R.id.tvSearch);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);


        tvSort1 = findViewById(R.id.tvSort1);
        tvSort2 = findViewById(R.id.tvSort2);
        ivSort1 = findViewById(R.id.ivSort1);
        ivSort2 = findViewById(R.id.ivSort2);


        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        tvSort1.setOnClickListener(this);
        tvSort2.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        imgAvatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(this, u.getUser_uid()));
        tvName.setText(u.getNickname());


        // The activity is passed as the click listener so category taps reach onclick.
        mAdapter = new VipKnow2Adapter(this, this);
        rv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Each card case highlights its own background and check icon, resets the other two,
            // and stores the card index in pos.
            case R.id.ll1:
                ll1.setBackgroundResource(R.mipmap.icon_know_vip_select);
                ll2.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll3.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                pos = 0;
                break;

            case R.id.ll2:
                ll2.setBackgroundResource(R.mipmap.icon_know_vip_select);
                ll1.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll3.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                iv2.setVisibility(View.VISIBLE);
                iv1.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                pos = 1;
                break;
                
            case R.id.ll3:
                ll3.setBackgroundResource(R.mipmap.icon_know_vip_select);
                ll2.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll1.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                iv3.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                iv1.setVisibility(View.GONE);
                pos = 2;
                break;
                
            case R.id.tvSort1:
                // Labels are only filled when at least three plans exist; otherwise the list is
                // fetched again and the callback for id 1 fills the labels.
                if (vipList != null && vipList.size() > 2) {

                    tvMoney1.setText("￥" + vipList.get(0).getMoney());
                    tvMoney2.setText("￥" + vipList.get(1).getMoney());
                    tvMoney3.setText("￥" + vipList.get(2).getMoney());
                } else {

                    loadVipList(1);
                }

                tvSort1.setTextColor(getResources().getColor(R.color.b_222222));
                tvSort2.setTextColor(getResources().getColor(com.yk.shopping.R.color.text_gray999));
                ivSort1.setVisibility(View.VISIBLE);
                ivSort2.setVisibility(View.INVISIBLE);
                // The general tab hides the category area and sets sort to 0 so submit uses
                // vipList.
                llShow.setVisibility(View.GONE);
                sort = 0;
                break;

            case R.id.tvSort2:
                // Unlike the general tab, no refetch happens here; with fewer than three cached
                // plans the labels keep their previous prices.
                if (vipList2 != null && vipList2.size() > 2) {
                    tvMoney1.setText("￥" + vipList2.get(0).getMoney());
                    tvMoney2.setText("￥" + vipList2.get(1).getMoney());
                    tvMoney3.setText("￥" + vipList2.get(2).getMoney());
                }

                tvSort2.setTextColor(getResources().getColor(R.color.b_222222));
                tvSort1.setTextColor(getResources().getColor(com.yk.shopping.R.color.text_gray999));
                ivSort2.setVisibility(View.VISIBLE);
                ivSort1.setVisibility(View.INVISIBLE);
                llShow.setVisibility(View.VISIBLE);
                sort = 1;
                break;

            case R.id.tvSubmit:

                if (pos == 3 && tvSearch.getText().toString().equals("选择")) {

                    ToastUtils.showShort("请选择分类");
                    return;
                }
                // Returns silently when the active list has not arrived yet or has no entry at the
                // selected index, which also keeps apply() from indexing out of range.
                List<VipListBean> curList = sort == 0 ? vipList : vipList2;
                if (curList == null || curList.size() <= pos) {
                    return;
                }
                PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);

                dialog.setAction("开通会员");
                dialog.setMoney((sort == 0 ? vipList : vipList2).get(pos).getMoney());
                // The entered password is MD5-hashed before being sent; the server answers "1" for
                // a match, and only then is the membership opened.
                dialog.setOnInputFinishListener(s -> {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the dialog's focused view.
                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Verify the pay password before opening the membership
                    HttpUtil.isPws(u.getUser_uid(), Md5Util.md5(s), Tag, new HttpCallback() {
                        @Override
                        public void onSuccess(int pos, String title, String data) {
                            if (data.equals("1")) {
                                apply();
                            } else {
                                ToastUtils.showShort("密码错误");

                            }
                        }
                    });
                });

                // Any exception from showing the dialog is caught and ignored, so the click
                // handler returns normally.
                try {
                    dialog.show();
                } catch (Exception e) {

                }
                break;
                
        }

    }

    @Override
    public void onclick(int pos, int which) {

        loadVipList2(mList.get(pos).getDeptId());
    }



    private void loadSpinner() {

        // Fetches categories; on a non-empty reply the first one is marked checked and its plans
        // are requested right away.
        HttpClient.getInstance().get("article/getCategory", Tag).params("id", 1).execute(new HttpCallback() {
            @Override
            public void onSuccess(int pos, String title, String data) {

                if (!StringUtils.isEmpty(data)) {

                    mList = JSONArray.parseArray(data, DeptBean.class);
                    mList.get(0).setCheck(true);
                    mAdapter.setList(mList);
                    // If the first category's id is not 1, the response lands in vipList2 without
                    // changing the labels. For example, id 5 fills vipList2 while the labels still
                    // show general prices.
                    loadVipList(mList.get(0).getDeptId());

                }
            }
        });
    }

    /**
     * Routes the response by id: 1 stores into vipList and refreshes the three labels, and any
     * other id stores into vipList2 silently.
     */
    private void loadVipList(int categoryId) {

        HttpClient.getInstance().post("lecturer/vipCategoryList", Tag).params("categoryId", categoryId).execute(new HttpCallback() {
            @Override
            public void onSuccess(int pos, String title, String data) {

                if (!StringUtils.isEmpty(data)) {

                    // The id captured from the argument, not the response, decides which list is
                    // written.
                    if(categoryId == 1) {

                        vipList = JSONArray.parseArray(data, VipListBean.class);
                        if (vipList.size() > 2) {
                            tvMoney1.setText("￥" + vipList.get(0).getMoney());
                            tvMoney2.setText("￥" + vipList.get(1).getMoney());
                            tvMoney3.setText("￥" + vipList.get(2).getMoney());
                        }
                    } else {

                        vipList2 = JSONArray.parseArray(data, VipListBean.class);
                    }
                }
            }
        });

    }

    /**
     * Same request as loadVipList, but the response always goes to vipList2 and refreshes the
     * labels, even while the general tab is active.
     */
    private void loadVipList2(int categoryId) {

        HttpClient.getInstance().post("lecturer/vipCategoryList", Tag).params("categoryId", categoryId).execute(new HttpCallback() {
            @Override
            public void onSuccess(int pos, String title, String data) {

                if (!StringUtils.isEmpty(data)) {

                    vipList2 = JSONArray.parseArray(data, VipListBean.class);
                    if (vipList2.size() > 2) {
                        tvMoney1.setText("￥" + vipList2.get(0).getMoney());
                        tvMoney2.setText("￥" + vipList2.get(1).getMoney());
                        tvMoney3.setText("￥" + vipList2.get(2).getMoney());
                    }
                }
            }
        });

    }

    /**
     * Reads sort and pos when the password check succeeds, not when submit was tapped. Money and
     * plan id come from the selected entry. The category sent is 1 for general plans, or else the
     * category of the first entry in vipList2.
     */
    final void apply() {

        HttpClient.getInstance().post("lecturer/openVIp", Tag).params("userId", u.getUser_uid())
                .params("money",(sort==0?vipList:vipList2).get(pos).getMoney())
                .params("vId",(sort==0?vipList:vipList2).get(pos).getId())
                .params("categoryId",sort==0?1:vipList2.get(0).getCategoryId()).execute(new HttpCallback() {
            @Override
            public void onSuccess(int pos, String title, String data) {


                ToastUtils.showShort("开通成功");
                // Status text is set locally without reloading membership details, so no end time
                // is shown until loadDate runs again.
                tvContent.setText("已开通会员");
            }

            @Override
            public void onError(int code, String s) {

                // The base handling runs first, then the server message is shown to the user.
                super.onError(code, s);

                ToastUtils.showShort(s);
            }
        });
    }


    @Override
    public void initToolbar() throws Exception {

    }


    @Override
    public int setInflateId() {
        // Layout the base activity inflates for this screen.
        return R.layout.activity_vip_know2;
    }




    /**
     * Loads the current membership; an empty reply or "[]" leaves the status text unchanged.
     */
    private void loadDate() {

        HttpClient.getInstance().post("lecturer/memberDetails", Tag).params("userId", u.getUser_uid()).execute(new HttpCallback() {
            @Override
            public void onSuccess(int pos, String title, String data) {

                if (!StringUtils.isEmpty(data) && !"[]".equals(data)) {
                    List<VipBean> list = JSONArray.parseArray(data, VipBean.class);
                    // Only the first record's end time is shown, even if several are returned.
                    tvContent.setText("已开通会员,会员到期时间:"+list.get(0).getEndTime());
                }
            }
        });
    }


}
