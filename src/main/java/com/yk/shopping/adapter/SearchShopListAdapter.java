package com.yk.shopping.adapter;

import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

/**
 * Goods found by a search: shown as the goods of a shop tab.
 */
public class SearchShopListAdapter extends ShopListAdapter {

    public SearchShopListAdapter(OnRecyclerMultipleClickListener listener) {
        super(listener);
    }
}
