/*
 * Lists the user's saved withdrawal accounts and returns the one they pick to the calling screen.
 * init wires the add buttons and the list, and onResume fetches the list from the server each time
 * the screen shows, so accounts added on the add screens appear on return. The adapter reports
 * item taps through onclick with a type. Type 0 selects an account: it is refused if disabled,
 * otherwise it is returned as a RESULT_OK extra. Any other type deletes the account by id and then
 * fetches the list again. mList is shared between the load callback and onclick, whose positions
 * index into it.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.adapter.WithdrawalAccountAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.BankCardBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

public class WithdrawalAccountActivity  extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {

    private RecyclerView rv;
    private WithdrawalAccountAdapter mAdapter;
    /**
     * The local user's record, read once in init; its uid keys the account-list request.
     */
    private RosterElementEntity userInfo;
    @Override
    public int setInflateId() {
        return R.layout.activity_withdrawal_account;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        userInfo = MyApplication.getInstance(WithdrawalAccountActivity.this).getIMClientManager().getLocalUserInfo();
       findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.addYhk).setOnClickListener(this);
        findViewById(R.id.addZfb).setOnClickListener(this);
        findViewById(R.id.addWx).setOnClickListener(this);
        findViewById(R.id.addPt).setOnClickListener(this);

        rv=findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this activity as its OnRecyclerMultipleClickListener, which is how
        // item taps reach onclick below.
        mAdapter = new WithdrawalAccountAdapter(this);
        rv.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in init covers both the first display and every return from
        // AddBankActivity or AddZfbActivity.
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.more:
                break;
                //银行卡
            case R.id.addYhk:
                startActivity(new Intent(this,AddBankActivity.class));
                break;
                //支付宝
            case R.id.addZfb:
                // AddZfbActivity serves three account kinds, told apart by the int extra "type": 1
                // here, 2 for the next button, 4 for the platform button; these are the same type
                // values WithdrawalActivity uses to label the chosen account.
                Intent intent0=new Intent(this,AddZfbActivity.class);
                intent0.putExtra("type", 1);
                startActivity(intent0);
                break;
                //微信
            case R.id.addWx:
                Intent intent=new Intent(this,AddZfbActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
                //平台
            case R.id.addPt:
                Intent intent1=new Intent(this,AddZfbActivity.class);
                intent1.putExtra("type", 4);
                startActivity(intent1);
                break;
        }
    }

    /**
     * The last list parsed from the server; onclick reads it by adapter position, so it must stay
     * the same list that was handed to the adapter.
     */
    private List<BankCardBean> mList;
    private void loadData() {
        HttpUtil.getBankCard(userInfo.getUser_uid(),"card",new HttpCallback(){
            @Override
            public void onSuccess(int code, String message, String r) {
                // An empty response leaves the previous list and adapter contents as they were.
                if (!StringUtils.isEmpty(r)) {
                    mList=JSONObject.parseArray(r,BankCardBean.class);
                    mAdapter.setData(mList);
                }
            }
        });
    }

    @Override
    public void onclick(int position, int type) {
if (type==0){
    // An account whose status is 1 is refused with a toast and the screen stays open.
    if (mList.get(position).getStatus()==1){
        ToastUtils.showShort("已被禁用");
    return;
    }
 Intent intent=new Intent();
    // The whole bean goes back under "bean"; WithdrawalActivity reads it for request code 1019.
    intent.putExtra("bean",mList.get(position));
    setResult(Activity.RESULT_OK,intent);
    finish();
}else {
    del(mList.get(position).getId());
}

    }

    private void del(int id) {
        HttpUtil.delBankCard(id,"delCard",new HttpCallback(){
            @Override
            public void onSuccess(int code, String message, String r) {
                ToastUtils.showShort("删除成功");
                // Fetching again after a delete keeps mList and the adapter in step, so later
                // positions point at the right accounts.
                loadData();
            }
        });
    }
}
