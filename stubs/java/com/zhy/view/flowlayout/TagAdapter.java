// Stand-in for FlowLayout (com.zhy.view.flowlayout.TagAdapter): the tags a TagFlowLayout shows.
package com.zhy.view.flowlayout;

import android.view.View;

/**
 * Makes one view per item; onSelected and unSelected let the caller restyle a tag when it is
 * chosen or let go.
 */
public abstract class TagAdapter<T> {

    private final T[] mTagDatas;

    public TagAdapter(T[] datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.length;
    }

    public T getItem(int position) {
        return mTagDatas[position];
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
        view.setSelected(true);
    }

    public void unSelected(int position, View view) {
        view.setSelected(false);
    }
}
