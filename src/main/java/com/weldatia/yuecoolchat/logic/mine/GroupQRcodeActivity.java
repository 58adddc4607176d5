/*
 * Shows a group's QR card: avatar, name and a QR image built from the group's short number. The
 * group id, name and "duanhao" come from intent extras read in init before initView uses them. The
 * QR content is the Gson JSON of a PaymentQrCodeBean holding type "group" and that number, drawn
 * to a bitmap by ZxingUtils.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.PaymentQrCodeBean;
import com.weldatia.yuecoolchat.logic.sns_group.GroupsActivity;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.ZxingUtils;

public class GroupQRcodeActivity extends BaseRootActivity {
    /**
     * 二维码图片
     */
    private ImageView qrcode;
    private String duanhao;
    private String gName;
    private String gId;
    private RosterElementEntity u;

    @Override
    public int setInflateId() {
        // Title bar view id is set here along with the layout id; initView later sets its text
        // through getCustomeTitleBar.
        customeTitleBarResId = R.id.title;

        return R.layout.activity_im_code_image;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        duanhao = getIntent().getStringExtra("duanhao");
        gName = getIntent().getStringExtra("gName");
        gId = getIntent().getStringExtra("gId");
        initView();
        ((TextView) findViewById(R.id.tv_toast)).setText("扫一扫上面的二维码图案，进入群聊");
    }

    private void initView() {
        qrcode = ((ImageView) findViewById(R.id.qrcode));
        getCustomeTitleBar().setText("二维码名片");
        // Avatar URL is built from the group id and loaded with a radius argument of 6 and the
        // default group icon drawable.
        GlideUtil.displayRound(GroupQRcodeActivity.this, GroupsActivity.getGroupAvatarDownloadURL(GroupQRcodeActivity.this,
                gId),
                (ImageView) findViewById(R.id.avatar_img), 6, R.drawable.groupchat_groups_icon_default);
        ((TextView) findViewById(R.id.tv_name)).setText(gName);
        PaymentQrCodeBean paymentQrCodeBean = new PaymentQrCodeBean("group",duanhao);
        //二维码内容为群类型和群短号
        String QRcoteJson = new Gson().toJson(paymentQrCodeBean);
        Bitmap mQRCode = ZxingUtils.createQRCode(QRcoteJson);
        qrcode.setImageBitmap(mQRCode);
    }

}
