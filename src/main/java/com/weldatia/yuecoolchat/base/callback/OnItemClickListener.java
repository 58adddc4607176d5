package com.weldatia.yuecoolchat.base.callback;

/**列表条目点击回调接口*/
public interface OnItemClickListener<T> {
    /**
     * 某条目被点击时调用
     *
     * @param item     数据类
     * @param position 条目位置
     */
    void onItemClick(T item, int position);
}
