/*
 * Lets the user pick who can see a post from four options and returns the choice to the caller.
 * Each option row calls setSelected, which records the index in currentSelected and shows only
 * that row's check mark. The first two options set a fixed label in nameList. The last two also
 * open SeeCircleSelectActivity, whose returned names and ids fill nameList and idList. The
 * title-bar button sends idList, the one-based option number and nameList back with RESULT_OK.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;

import java.util.ArrayList;
import java.util.List;

public class SeeCircleActivity extends BaseRootActivity implements View.OnClickListener {

    private ImageView iv_sel1, iv_sel2, iv_sel3, iv_sel4;
    private TextView tvSeeName, tvNoSeeName;
    private View il_title;
    private List<ImageView> imageViews;
    private TextView widget_title_textView;
    private TextView widget_title_left_generalBtn;
    private List<String> mSelectPositions;
    private List<String> mUserIdList;
    private List<String> mUserNameList;
    /**
     * Zero-based index of the chosen option, which is also the index of its check mark in
     * imageViews.
     */
    private int currentSelected;
    private RosterElementEntity localUserInfo;
    /**
     * This label is sent back when no picker result has replaced it, and it matches the label set
     * for the rl_public option.
     */
    private String nameList = "公开";
    /**
     * Stays null until SeeCircleSelectActivity returns ids, so the caller can receive a null
     * idList.
     */
    private String idList = null;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_see_circle;
    }

    @Override
    public void init() throws Exception {
        this.localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        il_title = findViewById(R.id.il_title);
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);

        widget_title_textView = (TextView) findViewById(R.id.widget_title_textView);
        widget_title_left_generalBtn = (TextView) findViewById(R.id.widget_title_left_generalBtn);
        widget_title_textView.setText("谁可以看");
        widget_title_left_generalBtn.setText(R.string.video_call_out_over);
        widget_title_left_generalBtn.setBackgroundResource(R.drawable.bg_btn_save);
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(v -> finish());

        findViewById(R.id.rl_public).setOnClickListener(this);
        findViewById(R.id.rl_private).setOnClickListener(this);
        findViewById(R.id.rl_not_all).setOnClickListener(this);
        findViewById(R.id.rl_not_see).setOnClickListener(this);

        tvSeeName = findViewById(R.id.tvSeeName);
        tvNoSeeName = findViewById(R.id.tvNoSeeName);

        widget_title_left_generalBtn.setEnabled(true);
        imageViews = new ArrayList<>();
        mSelectPositions = new ArrayList<>();
        mUserIdList = new ArrayList<>();
        mUserNameList = new ArrayList<>();
        iv_sel1 = findViewById(R.id.iv_sel1);
        iv_sel2 = findViewById(R.id.iv_sel2);
        iv_sel3 = findViewById(R.id.iv_sel3);
        iv_sel4 = findViewById(R.id.iv_sel4);

        // List order must match the option indexes used by setSelected: position 0 is iv_sel1 for
        // rl_public, through position 3 for rl_not_see.
        imageViews.add(iv_sel1);
        imageViews.add(iv_sel2);
        imageViews.add(iv_sel3);
        imageViews.add(iv_sel4);

        findViewById(R.id.widget_title_left_generalBtn).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("idList", idList);
            // Integer addition runs before string concatenation, so a currentSelected of 2 becomes
            // 3 and then the extra "3"; the result uses 1 to 4, not 0 to 3.
            intent.putExtra("currentSelected", currentSelected + 1 + "");
            intent.putExtra("nameList", nameList);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_public:
                setSelected(0);
                nameList = "公开";
                break;

            case R.id.rl_private:
                setSelected(1);
                nameList = "私密";
                break;

            case R.id.rl_not_all:
                setSelected(2);
                // setSelected runs first, so currentSelected already tells onActivityResult which
                // text view to fill when the picker returns; 8195 is the request code checked
                // there.
                startActivityForResult(new Intent(this, SeeCircleSelectActivity.class), 8195);
                break;

            case R.id.rl_not_see:
                setSelected(3);
                startActivityForResult(new Intent(this, SeeCircleSelectActivity.class), 8195);
                break;

            default:
                break;
        }
    }

    /**
     * 设置选中的类型
     *
     * @param type 选择的类型 0 代表公开 1 代表私密 2 表示部分人可以看 3、表示不给谁看
     */
    private void setSelected(int type) {
        currentSelected = type;
        // A type outside 0..3 matches no index, so every check mark is hidden.
        for (int i = 0; i < imageViews.size(); i++) {
            if (i == type) {
                imageViews.get(i).setVisibility(View.VISIBLE);
            } else {
                imageViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the picker closes without setting a result Intent, data is null, and nameList,
        // idList and both texts stay as they were.
        if (data == null) return;
        if (resultCode == RESULT_OK && requestCode == 8195) {
            nameList = data.getStringExtra("nameList");
            idList = data.getStringExtra("idList");
            // The picked names go on the line of the chosen option, and the other line shows a
            // fixed hint; for example, choosing rl_not_all and then picking two friends puts their
            // names in tvSeeName.
            if (currentSelected == 2) {
                tvSeeName.setText(nameList);
                tvNoSeeName.setText("选中的朋友不可见");
            } else if (currentSelected == 3) {
                tvNoSeeName.setText(nameList);
                tvSeeName.setText("选中的朋友可见");
            }
        }
    }
}
