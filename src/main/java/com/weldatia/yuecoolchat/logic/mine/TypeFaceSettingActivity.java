/*
 * Lets the user pick a font size step from 0 to 5 on a slider, previews it on three sample texts,
 * and saves it under the "font_size" preference when the title's save button is pressed. Each step
 * p is shown at p + 15, so the default step 3 previews at 18. The back button finishes without
 * saving, so slider changes are lost.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.utils.ControlFontSize;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

/**
 * 字体大小设置
 */
public class TypeFaceSettingActivity extends BaseRootActivity implements View.OnClickListener {

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private ControlFontSize mControlFontSize;
    private RecyclerView rv;
    View il_title;
    /**
     * The current step, 0 to 5. It is 3 when no preference is stored, and it is written to
     * preferences only by onClick.
     */
    private int size = 3;
    TextView widget_title_left_generalBtn;
    TextView widget_title_textView;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        il_title = findViewById(R.id.il_title);
        // Makes the status bar translucent and offsets the title view under it.
        StatusBarUtil.setTranslucentForImageView(this, 0, il_title);
        
        widget_title_textView = ((TextView) findViewById(R.id.widget_title_textView));
        widget_title_textView.setText("字体大小");
        rv = findViewById(R.id.rv);
        widget_title_left_generalBtn = ((TextView) findViewById(R.id.widget_title_left_generalBtn));
        widget_title_left_generalBtn.setOnClickListener(this);
        initView();
        // The title's general button is relabelled as save; its clicks reach onClick.
        widget_title_left_generalBtn.setText(R.string.mine_save);
        widget_title_left_generalBtn.setEnabled(true);
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(v -> finish());


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.widget_title_left_generalBtn) {
            // Stores the step, not the text size; for example, the largest choice saves 5, not 20.
            SharedPreferencesUtils.putInt(this, "font_size", size);
            ToastUtils.showShort("修改成功");
            finish();
        }
    }


    private void initView() {
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        mControlFontSize = findViewById(R.id.control_font);
        size = SharedPreferencesUtils.getInt(this, "font_size", size);
        // Applies the same step + 15 mapping as the listener, so a stored 2 previews at 17.
        tv1.setTextSize(size + 15);
        tv2.setTextSize(size + 15);
        tv3.setTextSize(size + 15);
        // Moves the slider to the stored step before the listener is attached.
        mControlFontSize.setCurrentProgress(size);
        mControlFontSize.setOnPointResultListener(new ControlFontSize.OnPointResultListener() {
            @Override
            public void onPointResult(int progress) {
                // Each case updates the step and its preview size together; a progress outside 0
                // to 5 changes neither, so the last valid step is kept.
                switch (progress) {
                    case 0:
                        size = 0;
                        setTextSize(15);
                        break;
                    case 1:
                        size = 1;
                        setTextSize(16);
                        break;
                    case 2:
                        size = 2;
                        setTextSize(17);
                        break;
                    case 3:
                        size = 3;
                        setTextSize(18);
                        break;
                    case 4:
                        size = 4;
                        setTextSize(19);
                        break;
                    case 5:
                        size = 5;
                        setTextSize(20);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setTextSize(int textSize) {
        tv1.setTextSize(textSize);
        tv2.setTextSize(textSize);
        tv3.setTextSize(textSize);
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_typeface_setting;
    }
}
