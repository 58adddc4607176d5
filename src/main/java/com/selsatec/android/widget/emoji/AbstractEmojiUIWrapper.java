/*
 * Base for a bottom panel of emoji or chat functions, shown in the parent activity's bottom frame.
 * The constructor attaches the panel to that frame. Subclasses build grids with createGridViewObj
 * and wire each cell through createChatFunctionsAction, so every click lands in the abstract
 * fireChatFunctionsAction with that cell's action id. Visibility is kept on the parent's bottom
 * frame rather than on the panel itself, so show, hide, auto and isShowing all read or write that
 * one container.
 */
package com.selsatec.android.widget.emoji;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.selsatec.android.widget.ChatFaceView;
import com.selsatec.android.widget.SimpleGridView;
import com.guoxuerongmei.app.R;

import java.util.ArrayList;

/**
 * 表情/功能面板UI的抽象包装类，显示在父Activity的底部内容区中。
 */
public abstract class AbstractEmojiUIWrapper extends ChatFaceView {
    protected Activity parentActivity = null;
    /**
     * 此对象的父对象里的layoutbottomContent
     */
    protected FrameLayout layoutbottomContentOfParent = null;

    /**
     * The bottom frame must be non-null, since the panel adds itself to it here; -1 for width and
     * height is MATCH_PARENT, so the panel fills the whole frame.
     */
    public AbstractEmojiUIWrapper(Activity parentActivity, FrameLayout layoutbottomContentOfParent) {
        super(parentActivity);
        this.parentActivity = parentActivity;
        this.layoutbottomContentOfParent = layoutbottomContentOfParent;

        // 把本EmojiUIWrapper对象的主界面作为父Activity里的子对象
        layoutbottomContentOfParent.addView(this, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * 创建gridview对象。新对象的选择器背景会被去除，并固定为4列。
     *
     * @param activity             用调用的activity
     * @param elementDTOForGridview 用来填充本gridview的数据对象
     * @return 新建的gridview对象
     */
    protected SimpleGridView createGridViewObj(Activity activity, ArrayList<SimpleGridView.DefaultElementDTO> elementDTOForGridview) {
        SimpleGridView gridViewObj = new SimpleGridView(activity,
                R.layout.chatting_plus_functions_gridview,
                R.id.chatting_plus_functions_gridview_id, R.layout.chatting_plus_functions_gridview_item,
                R.id.chatting_plus_functions_gridview_item_nameView, R.id.chatting_plus_functions_gridview_item_imageView,
                elementDTOForGridview);

        // 把选择器背景去掉
        gridViewObj.getGridview().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The column count is forced to four after creation, overriding whatever the inflated grid
        // layout declares.
        gridViewObj.getGridview().setNumColumns(4);

        return gridViewObj;
    }

    /**
     * 创建聊天功能区内按钮的点击事件对象.
     *
     * @param activity 用于调用的activity
     * @param actionId 功能项的id
     * @return 生成好的点击事件对象
     */
    protected SimpleGridView.DefaultItemAction createChatFunctionsAction(final Activity activity, final int actionId) {
        return new SimpleGridView.DefaultItemAction(actionId) {
            @Override
            public void actionPerformed(Object dataObj) {
                // The captured actionId is forwarded, so each cell built here reports its own id
                // to the subclass, whatever data object the grid passes in.
                fireChatFunctionsAction(actionId);
            }
        };
    }

    protected abstract void fireChatFunctionsAction(int msgActionRoute);

    /**
     * 自动状态. 让本UI控件在“显示”、“隐藏”两种状态间自动切换.
     */
    public void auto() {
        // The toggle is based on the bottom frame's state, and only VISIBLE counts as showing, so
        // a frame that is INVISIBLE gets shown.
        if (isShowing())
            hide();
        else
            show();
    }

    /**
     * 显示. 让本控件在屏幕上可见。
     */
    public void show() {
        layoutbottomContentOfParent.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏. 让本控件在屏幕上隐藏。
     */
    public void hide() {
        // GONE rather than INVISIBLE, so the frame also stops taking layout space.
        layoutbottomContentOfParent.setVisibility(View.GONE);
    }

    /**
     * 判断各表情UI当前是否已经显示。
     *
     * @return true表示可见，否则不可见
     */
    public boolean isShowing() {
        return layoutbottomContentOfParent.getVisibility() == View.VISIBLE;
    }
}
