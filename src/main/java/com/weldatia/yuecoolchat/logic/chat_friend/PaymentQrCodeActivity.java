/*
 * Shows the user's receiving QR code and lets them attach an amount and a note to it. A
 * PaymentQrCodeBean holding the type "PaymentQrCode", the user id and the nickname is serialized
 * with Gson, and loadQrCode() renders it into two image views. The set/clear label launches
 * SetPaymentActivity with request code 1020, and onActivityResult copies the returned money and
 * tip into the bean before regenerating the code. The save button snapshots the llIv container and
 * writes it as a PNG on a worker thread. On entry, a missing pay password redirects to password
 * setup.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.PaymentQrCodeBean;
import com.weldatia.yuecoolchat.logic.mine.ChangePayPasswordActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;
import com.weldatia.yuecoolchat.utils.ZxingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PaymentQrCodeActivity extends BaseRootActivity {

    private ImageView mPayQrCodeIv, pm_qr_code_iv2;
    private LinearLayout llIv;
    private PaymentQrCodeBean mBean;
    private TextView tvSet, tvMoney, tvTip, tvName2, tvSave;

    @Override
    public void init() throws Exception {
        initActionBar();
        // Runs before initView(); its server reply arrives later, so the QR code is still built
        // even when this screen is then finished.
        checkHasPayPassword();
        initView();
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        return R.layout.activity_payment_qr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initActionBar() {

        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(true)
                .init();

        PaymentQrCodeActivity activity = this;
        findViewById(R.id.iv_title_left).setOnClickListener(v -> activity.finish());
        TextView tv_center = (TextView) findViewById(R.id.tv_title_center);
        tv_center.setText("收钱");
    }

    private void initView() {
        // The bean is rebuilt on every entry, so an amount set on an earlier visit is not kept.
        mBean = new PaymentQrCodeBean("PaymentQrCode", u.getUser_uid());
        mBean.setName(u.getNickname());
        mPayQrCodeIv = findViewById(R.id.pm_qr_code_iv);
        tvSet = findViewById(R.id.tvSet);
        tvSave = findViewById(R.id.tvSave);
        tvMoney = findViewById(R.id.tvMoney);
        tvTip = findViewById(R.id.tvTip);
        tvName2 = findViewById(R.id.tvName2);
        pm_qr_code_iv2 = findViewById(R.id.pm_qr_code_iv2);
        llIv = findViewById(R.id.llIv);
        tvName2.setText(u.getNickname());
        // The first code carries no money or tip until the user sets them.
        loadQrCode();


        PaymentQrCodeActivity activity = this;
        tvSet.setOnClickListener(v -> {
            // The label text doubles as the mode flag, and it switches to the clear label only
            // when a non-empty amount comes back. For example, returning only a tip leaves the set
            // label, so the next tap opens the amount screen again rather than clearing the tip.
            if (tvSet.getText().equals("设置金额")) {
                startActivityForResult(new Intent(activity, SetPaymentActivity.class), 1020);
            } else {
                tvMoney.setText("");
                tvTip.setText("");
                // Empty strings rather than null, so Gson still writes the money and tip keys into
                // the code.
                mBean.setMoney("");
                mBean.setTip("");
                tvMoney.setVisibility(View.GONE);
                tvTip.setVisibility(View.GONE);
                loadQrCode();
                tvSet.setText("设置金额");
            }
        });
        tvSave.setOnClickListener(v -> {
            saveMyBitmap("AuthCode", createViewBitmap(llIv));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //根据上面发送过去的请求码来区别
        switch (requestCode) {
            // Must match the request code passed in the tvSet listener; resultCode is not checked,
            // only whether data came back.
            case 1020:
                if (data != null) {

                    String money = data.getStringExtra("money");
                    String tip = data.getStringExtra("tip");
                    if (!com.leon.lfilepickerlibrary.utils.StringUtils.isEmpty(money)) {
                        tvMoney.setVisibility(View.VISIBLE);
                        tvMoney.setText("￥" + money);
                        mBean.setMoney(money);
                        tvSet.setText("清除金额");
                    }
                    if (!com.leon.lfilepickerlibrary.utils.StringUtils.isEmpty(tip)) {
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(tip);
                        mBean.setTip(tip);
                    }
                    // The code is regenerated whenever data is returned, even when both extras
                    // were empty.
                    loadQrCode();
                }
                break;


            default:
                break;
        }
    }

    private void loadQrCode() {
        // The user's cached avatar, at 120x120, is passed to ZxingUtils.createQRCode together with
        // the bean's JSON.
        Bitmap bmp = AvatarHelper.getUserCachedAvatarBitmap(this, u.getUser_uid(), 120, 120);
        String code = new Gson().toJson(mBean);
        Bitmap qrcode = ZxingUtils.createQRCode(code, 600, bmp);
        mPayQrCodeIv.setImageBitmap(qrcode);
        pm_qr_code_iv2.setImageBitmap(qrcode);
    }

    /**
     * Draws the view at its current size, so the view must already be laid out; a zero width or
     * height makes Bitmap.createBitmap throw.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 存储图片到手机的指定方法
     *
     * @param bitName String
     * @param bitmap   Bitmap
     */
    public void saveMyBitmap(String bitName, final Bitmap bitmap) {

        // File writing runs off the UI thread; the bitmap is captured as a final parameter for
        // that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = "";
                String sPath = Environment.getExternalStorageDirectory().getPath();
                // The caller passes a fixed name ("AuthCode"), so each save writes to the same
                // path and replaces the previous image.
                fileName = sPath + "/DCIM/Camera/" + bitName + ".png";
                File f = new File(fileName);
                try {
                    f.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(f);
                    //压缩位图
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    ToastUtils.showShort("保存成功");
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("保存失败");
                }

            }
        }).start();
    }


    /**
     * Same check as in the payment screen: the cached flag skips the request, a "1" reply caches
     * true, and any other reply redirects to password setup and closes this screen.
     */
    private void checkHasPayPassword() {
        if (!SharedPreferencesUtils.getPws(this)) {
            HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws")
                    .params("userId", u.getUser_uid())
                    .execute(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String data) {
                            if (data.equals("1")) {
                                SharedPreferencesUtils.putPws(PaymentQrCodeActivity.this, true);
                            } else {
                                ToastUtils.showShort("请先设置支付密码");
                                Intent intent = new Intent(PaymentQrCodeActivity.this, ChangePayPasswordActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    });
        }
    }

}
