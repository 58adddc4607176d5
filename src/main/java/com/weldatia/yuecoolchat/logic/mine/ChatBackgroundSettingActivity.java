/*
 * Chat background settings screen whose buttons open the preset picker
 * ChatBackgroundSelectActivity, start a gallery pick, or restore the default. The choice lives in
 * SharedPreferences under two keys, "chat_background_path" for an image path and
 * "chat_background", and restoring writes "reset" to both. A picked image comes back through
 * onActivityResult, which stores the first returned path. As a BaseDataLoadActivity it loads
 * nothing from the server: queryData returns null and refreshToView does nothing.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;

public class ChatBackgroundSettingActivity extends BaseDataLoadActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_PICK_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private Uri mNewPhotoUri;

    @Override
    public int setInflateId() {
        customeTitleBarResId=R.id.title;
        return R.layout.activity_chat_background_setting;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("聊天背景");
        findViewById(R.id.btn_select).setOnClickListener(this::onClick);
        findViewById(R.id.btn_photo_select).setOnClickListener(this::onClick);
        findViewById(R.id.btn_photograph).setOnClickListener(this::onClick);
        findViewById(R.id.btn_default).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select:
                startActivity(new Intent(this, ChatBackgroundSelectActivity.class));
                break;
            case R.id.btn_photo_select:
                selectPhoto();
                break;

            case R.id.btn_photograph:

                break;
            case R.id.btn_default:
                restore();
                break;
        }
    }

    private void selectPhoto() {
        new ArrayList<String>();
        chooseImages(1, true);
    }


    private void restore() {
        // Both keys get "reset", and the screen closes right after the toast.
        SharedPreferencesUtils.putString(this,"chat_background_path","reset");
        SharedPreferencesUtils.putString(this,"chat_background","reset");

        ToastUtils.showShort("设置成功");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks are ignored; other request codes pass
        // through untouched after the super call.
        if (resultCode == -1 && requestCode == 4099) {
            if (data != null) {
                SharedPreferencesUtils.putString(this,
                        "chat_background_path", Matisse.obtainPathResult(data).get(0));
                SharedPreferencesUtils.putString(this,
                        "chat_background", "reset");

                ToastUtils.showShort("设置成功");
            } else {
                ToastUtils.showShort("选择失败");
            }
        }
    }

    @Override
    public void initToolbar() throws Exception {

    }



    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object result) {

    }
}
