package com.evnora.view;

/**
 * Page events of a {@link ViewPagerLayoutManager}.
 */
public interface OnViewPagerListener {

    /** The first page is laid out. */
    void onInitComplete();

    /** A page has left the screen; isNext tells whether the list moved on to the next page. */
    void onPageRelease(boolean isNext, int position);

    /** A page has settled on the screen; isBottom tells whether it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
