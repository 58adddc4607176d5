/*
 * Shows the signed-in user's QR card: init reads the local user from the IM client manager, then
 * initView fills in the avatar, the nickname and a QR image built from that user's uid. When no
 * local user is available, the title is still set but the avatar, name and QR image stay as the
 * layout defines them.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.utils.ZxingUtils;

public class QRcodeActivity extends BaseRootActivity {

    private ImageView qrcode;
    private RosterElementEntity u;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_im_code_image;
    }

    @Override
    public void init() throws Exception {
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        initView();
    }

    @Override
    public void initToolbar() throws Exception {

    }

    private void initView() {
        qrcode = findViewById(R.id.qrcode);
        getCustomeTitleBar().setText("二维码名片");
        if (u == null)
            return;
        new ShowUserAvatar(this, u.getUser_uid(), findViewById(R.id.avatar_img), false, 120, 120).showCahedAvatar();
        ((TextView) findViewById(R.id.tv_name)).setText(u.getNickname());
        // The QR payload is the bare uid string, so scanning it yields only the uid, with no
        // prefix or URL around it.
        Bitmap bitmap = ZxingUtils.createQRCode(u.getUser_uid());
        qrcode.setImageBitmap(bitmap);
    }

}
