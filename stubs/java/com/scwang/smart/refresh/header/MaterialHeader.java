// Stand-in for SmartRefreshLayout's MaterialHeader (refresh-header-material), which has no AndroidX build:
// a header that shows a spinning progress circle while the layout refreshes.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class MaterialHeader extends SimpleComponent implements RefreshHeader {

    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        super(context, null, 0);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) progress.getLayoutParams()).addRule(CENTER_IN_PARENT);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Shows a stock spinner in every state but None, whereas the library's MaterialHeader
        // draws its own progress circle that follows the pull.
        progress.setVisibility(newState == RefreshState.None ? GONE : VISIBLE);
    }
}
