/*
 * Splits the face list from EmojiInputFilter into pages for a ViewPager, each page a seven-column
 * RecyclerView backed by its own CommentFaceAdapter. The constructor builds every page view up
 * front and keeps it in mViewList. The pager callbacks only attach and detach those stored views,
 * and every page reports to the same OnFaceClickListener.
 */
package com.evnora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.guoxuerongmei.app.R;
import com.evnora.utils.OnFaceClickListener;

import java.util.ArrayList;
import java.util.List;

public class CommentFacePagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    /**
     * Faces per page. Each page also gets a trailing "<" delete cell, so it holds 21 cells, which
     * is three full rows of seven.
     */
    private static final int FACE_COUNT = 20;

    public CommentFacePagerAdapter(Context context, OnFaceClickListener onFaceClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mViewList = new ArrayList<>();
        List<String> faceList = EmojiInputFilter.getFaceList();
        int faceCount = faceList.size();
        int pageCount = faceCount / FACE_COUNT;
        // Pads the list with blank entries up to a whole number of pages. With 45 faces, 45 / 20
        // gives 2 pages with a remainder of 5, so pageCount becomes 3 and 60 - 45 = 15 empty
        // strings are appended. An exact multiple needs no padding, and an empty list gives zero
        // pages.
        if (faceCount % FACE_COUNT > 0) {
            pageCount++;
            int localCount = pageCount * FACE_COUNT;
            int addCount = localCount - faceCount;
            for (int i = 0; i < addCount; i++) {
                //设置空白图片
                faceList.add("");
            }
        }
        int begin = 0;
        int end = FACE_COUNT;

        for (int i = 0; i < pageCount; i++) {
            RecyclerView view = (RecyclerView) inflater.inflate(R.layout.view_chat_face_page, null, false);
            view.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false);
            view.setLayoutManager(gridLayoutManager);
            end = begin + FACE_COUNT;
            List<String> list = new ArrayList<>();
            // Copies this page's slice [begin, end). The padding above keeps end within the list
            // size.
            for (int j = begin; j < end; j++) {
                list.add(faceList.get(j));
            }
            list.add("<");
            begin = end;
            CommentFaceAdapter adapter = new CommentFaceAdapter(list, inflater, onFaceClickListener);
            view.setAdapter(adapter);
            mViewList.add(view);
        }
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@Nullable View view, @Nullable Object o) {
        // instantiateItem returns the page view itself, so comparing by identity is enough.
        return view == o;
    }


    @Override
    public Object instantiateItem(@Nullable ViewGroup container, int position) {
        View v = mViewList.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@Nullable ViewGroup container, int position, @Nullable Object object) {
        container.removeView(mViewList.get(position));
    }
}
