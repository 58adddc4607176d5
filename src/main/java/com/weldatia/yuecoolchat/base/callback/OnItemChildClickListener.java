package com.weldatia.yuecoolchat.base.callback;

import android.view.View;

/**列表条目点击回调接口
 * 用来判断子控件是哪一个被点击
 */
public interface OnItemChildClickListener<T> {
    /**
     * 某条目中的item的子控件被点击时调用
     *
     * @param item     数据类
     * @param position 条目位置
     * @param view     被点击的子控件
     */
    void onItemClick(T item, int position, View view);
}
