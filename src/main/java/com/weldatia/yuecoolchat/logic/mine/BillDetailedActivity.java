/*
 * Shows one bill record passed in the "bean" intent extra. It loads the counterpart's avatar,
 * builds a description and a signed amount from the record's type, change type and nickname, and
 * fills in the time and trade number.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.BillBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OtherUtil;

public class BillDetailedActivity extends BaseRootActivity implements View.OnClickListener {

    private BillBean.ConsumeRecordSimpleVoListBean mBean;
    private SimpleDraweeView head;
    private TextView content, money, type1, type2, type3, type4, type5;
    private Button bt1, bt2, bt3;

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_bill_detailed;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("账单详情");
        // The caller must put a ConsumeRecordSimpleVoListBean under "bean", as BillActivity does,
        // because every field below is read from it.
        mBean = (BillBean.ConsumeRecordSimpleVoListBean) getIntent().getSerializableExtra("bean");
        head = (SimpleDraweeView) findViewById(R.id.head);
        content = (TextView) findViewById(R.id.content);
        money = (TextView) findViewById(R.id.money);
        type1 = (TextView) findViewById(R.id.type1);
        type2 = (TextView) findViewById(R.id.type2);
        type3 = (TextView) findViewById(R.id.type3);
        type4 = (TextView) findViewById(R.id.type4);
        type5 = (TextView) findViewById(R.id.type5);
        bt1 = (Button) findViewById(R.id.bt1);
        bt2 = (Button) findViewById(R.id.bt2);
        bt3 = (Button) findViewById(R.id.bt3);

        head.setImageURI(AvatarHelper.getUserAvatarDownloadURL(this, mBean.getUserId() + ""));
        // Later checks override earlier ones. The default is pay-type "来自-" nickname, and
        // changeType 2 switches to "给-" nickname with a minus sign. Type 3 or an empty nickname
        // reduces the text to the bare pay-type label while keeping the chosen sign.
        String type = OtherUtil.getPayType(mBean.getType()) + "来自-" + mBean.getToNickName();
        String sign = "+";
        if (mBean.getChangeType() == 2) {
            type = OtherUtil.getPayType(mBean.getType()) + "给-" + mBean.getToNickName();
            sign = "- ";
        }
        if (mBean.getType() == 3) {
            type = OtherUtil.getPayType(mBean.getType());
        }
        if (StringUtils.isEmpty(mBean.getToNickName())) {
            type = OtherUtil.getPayType(mBean.getType());
        }
        content.setText(type);
        // The amount is turned into a string, parsed back and formatted to two decimals. For
        // example, 12.5 with changeType 2 shows "- 12.50", and otherwise "+12.50".
        money.setText(sign + String.format("%.2f", Double.parseDouble(mBean.getMoney() + "")));
        type3.setText(mBean.getTime());
        type5.setText(mBean.getTradeNo());

    }

    @Override
    public void onClick(View v) {
        // The three button cases are empty, and init sets no listener on the buttons.
        switch (v.getId()) {

            case R.id.bt1:
                break;
            case R.id.bt2:
                break;
            case R.id.bt3:
                break;
        }
    }
}
