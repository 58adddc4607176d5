/*
 * Attaches a scroll listener that pauses Glide requests for the list's context while a fling
 * settles and resumes them in every other scroll state.
 */
package com.weldatia.yuecoolchat.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses image loading while a list flings and resumes it once the list rests.
 */
public class RecyclerViewUtil {

    public void initScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // SETTLING is the coasting after the finger lifts. Both DRAGGING and IDLE resume
                // loading.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(rv.getContext()).pauseRequests();
                } else {
                    Glide.with(rv.getContext()).resumeRequests();
                }
            }
        });
    }
}
