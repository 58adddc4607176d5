/*
 * Lets the signed-in user buy one of four membership plans, optionally tied to a category. init
 * looks up the views and then starts three independent requests: the current membership details,
 * the category names for the bottom menu, and the plan list, whose prices fill the four tiles.
 * Tapping a tile stores its index in pos, which later indexes vipList. Submit opens a pay-password
 * dialog, checks the MD5 of the entered password with the server, and only on a match calls apply
 * to post the purchase. The fourth plan also needs a category, whose id is kept in spinnerId.
 */
package com.normerix.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.DeptBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.normerix.bean.VipBean;
import com.normerix.bean.VipListBean;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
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

public class VipKnowActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {
    private SimpleDraweeView imgAvatar;
    private TextView tvName, tvSubmit, tvContent;
    /**
     * Index of the selected plan tile, 0 to 3, used directly as the index into vipList; it starts
     * at 0, so the first plan counts as selected before any tap.
     */
    private int pos = 0;
    /**
     * Filled by loadVipList; entry i is the plan shown on tile i+1, and it stays null until that
     * response arrives.
     */
    private List<VipListBean> vipList;
    private LinearLayout ll1, ll2, ll3, ll4, llSearch;
    private TextView tvMoney1, tvMoney2, tvMoney3, tvMoney4, tvSearch;
    private ImageView iv1, iv2, iv3, iv4;
    /**
     * Categories from loadSpinner; lecturer holds their names in the same order, so a bottom-menu
     * position is also an index into this list.
     */
    private List<DeptBean> mList;
    private SpinnerAdapter spinnerAdapter;
    private String[] lecturer;
    /**
     * Category id sent as categoryId in apply; it stays 0 unless the fourth plan is bought after a
     * category was picked.
     */
    private int spinnerId = 0;

    @Override
    public void onclick(int id, int position) {
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_vip_know;
    }

    @Override
    public void init() throws Exception {
        // keyboardEnable lets the bar library adjust the layout when the soft keyboard opens, such
        // as for the password dialog.
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).keyboardEnable(true).init();
        findViewById(R.id.ivBack).setOnClickListener(v -> this.finish());
        OtherUtil.checkHasPayPassword(u.getUser_uid(), this);
        // initView must run before the loads, because their callbacks write into the views it
        // looks up; each load only starts a request and fills its fields later.
        initView();
        loadDate();
        loadSpinner();
        loadVipList();
    }

    private void initView() {
        imgAvatar = findViewById(R.id.imgAvatar);
        tvName = findViewById(R.id.tvName);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvContent = findViewById(R.id.tvContent);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        ll4 = findViewById(R.id.ll4);
        tvMoney1 = findViewById(R.id.tvMoney1);
        tvMoney2 = findViewById(R.id.tvMoney2);
        tvMoney3 = findViewById(R.id.tvMoney3);
        tvMoney4 = findViewById(R.id.tvMoney4);
        llSearch = findViewById(R.id.llSearch);
        tvSearch = findViewById(R.id.tvSearch);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        // The avatar is loaded by URI from the current user's id, and the name comes from the same
        // user object u.
        imgAvatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(this, u.getUser_uid()));
        tvName.setText(u.getNickname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tile case gives its own tile the selected background and check icon, resets the
            // other three, then records pos; a fifth plan would need another case, more view
            // fields and a fifth price line in loadVipList.
            case R.id.ll1:
                ll1.setBackgroundResource(R.mipmap.icon_know_vip_select);
                ll2.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll3.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll4.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                iv4.setVisibility(View.GONE);
                pos = 0;
                break;
            case R.id.ll2:
                ll2.setBackgroundResource(R.mipmap.icon_know_vip_select);
                ll1.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll3.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll4.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                iv2.setVisibility(View.VISIBLE);
                iv1.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                iv4.setVisibility(View.GONE);
                pos = 1;
                break;
            case R.id.ll3:
                ll3.setBackgroundResource(R.mipmap.icon_know_vip_select);
                ll2.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll1.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll4.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                iv3.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                iv1.setVisibility(View.GONE);
                iv4.setVisibility(View.GONE);
                pos = 2;
                break;
            case R.id.ll4:
                ll4.setBackgroundResource(R.mipmap.icon_know_vip_select);
                ll2.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll3.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                ll1.setBackgroundResource(R.mipmap.icon_know_vip_unselect);
                iv4.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                iv1.setVisibility(View.GONE);
                pos = 3;
                break;
            case R.id.tvSubmit:
                // The fourth plan cannot be bought until a category is chosen; this is detected by
                // tvSearch still holding the label compared here, which the bottom menu replaces
                // with a category name.
                if (pos == 3 && tvSearch.getText().toString().equals("选择")) {
                    ToastUtils.showShort("请选择分类");
                    return;
                }
                PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
                dialog.setAction("开通会员");
                // The price shown comes from the plan at pos, e.g. after tapping ll3, pos is 2 and
                // the third vipList entry's money is used.
                dialog.setMoney(vipList.get(pos).getMoney());
                dialog.setOnInputFinishListener(password -> {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭键盘
                            // Only the MD5 of the password is sent; the server answers with data
                            // "1" when it matches, and any other value shows the wrong-password
                            // toast.
                            HttpUtil.isPws(u.getUser_uid(), Md5Util.md5(password), Tag, new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String data) {
                                    if (data.equals("1")) {
                                        // The purchase request is sent only after the password
                                        // check succeeds.
                                        apply();
                                    } else {
                                        ToastUtils.showShort("密码错误");
                                    }
                                }
                            });

                        }
                );
                // Any exception from showing the dialog is swallowed, so the tap then has no
                // visible effect.
                try {
                    dialog.show();
                } catch (Exception e) {
                }

                break;
            case R.id.llSearch:
                // The menu lists the names built by loadSpinner.
                BottomMenu.show(VipKnowActivity.this, lecturer, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int position) {
                        tvSearch.setText(text);
                        // The chosen position maps back to mList because lecturer was filled in
                        // the same order, e.g. position 2 gives the third category's dept id.
                        spinnerId = mList.get(position).getDeptId();
                    }
                });
                break;
        }
    }

    private void loadSpinner() {
        // Requests the category list with id 1; the result feeds the bottom menu for the fourth
        // plan.
        HttpClient.getInstance().get("article/getCategory", Tag)
                .params("id", 1)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // An empty response leaves mList and lecturer as they were.
                        if (!StringUtils.isEmpty(data)) {
                            mList = JSONArray.parseArray(data, DeptBean.class);
                            lecturer = new String[mList.size()];
                            for (int i = 0; i < mList.size(); i++) {
                                lecturer[i] = mList.get(i).getDeptName();
                            }
                        }
                    }
                });
    }

    private void loadVipList() {
        HttpClient.getInstance().post("lecturer/vipList", Tag).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!StringUtils.isEmpty(data)) {
                    vipList = JSONArray.parseArray(data, VipListBean.class);
                    // The four tiles are filled from the first four entries, so the response needs
                    // at least four plans in tile order.
                    tvMoney1.setText("￥" + vipList.get(0).getMoney());
                    tvMoney2.setText("￥" + vipList.get(1).getMoney());
                    tvMoney3.setText("￥" + vipList.get(2).getMoney());
                    tvMoney4.setText("￥" + vipList.get(3).getMoney());
                }
            }
        });
    }

    final void apply() {
        // Clears any category picked earlier; e.g. pick a category with plan 4, then switch to
        // plan 2, and categoryId is sent as 0.
        if (pos != 3) {
            spinnerId = 0;
        }
        // Sends the user, the selected plan's price and id, and the category; pos and vipList are
        // read at send time, not when the dialog opened.
        HttpClient.getInstance().post("lecturer/openVIp", Tag)
                .params("userId", u.getUser_uid())
                .params("money", vipList.get(pos).getMoney())
                .params("vId", vipList.get(pos).getId())
                .params("categoryId", spinnerId)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // On success only the label changes; the new end time is not fetched
                        // again, so it appears only after the screen reloads its membership
                        // details.
                        ToastUtils.showShort("开通成功");
                        tvContent.setText("已开通会员");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Keeps the base error handling, then shows the server's message to the
                        // user.
                        super.onError(code, msg);
                        ToastUtils.showShort(msg);
                    }
                });
    }

    private void loadDate() {
        HttpClient.getInstance().post("lecturer/memberDetails", Tag).params("userId", u.getUser_uid()).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // An empty body or an empty JSON array means no active membership, and tvContent
                // keeps its layout text.
                if (!StringUtils.isEmpty(data) && !"[]".equals(data)) {
                    List<VipBean> vipBeans = JSONArray.parseArray(data, VipBean.class);
                    // Only the first record's end time is shown, even if the list holds more.
                    tvContent.setText("已开通会员,会员到期时间:" + vipBeans.get(0).getEndTime());
                }
            }

        });
    }

    /**
     * Nothing is set up here; the back button is wired in init instead.
     */
    @Override
    public void initToolbar() throws Exception {
    }
}
