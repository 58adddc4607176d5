/*
 * Fragment with no layout (resource id 0) and an empty initView.
 */
package com.yk.shopping.fragment;

import com.yk.shopping.base.BaseFragment;

public class PersonalHomeFragment extends BaseFragment {

    @Override
    protected int setLayoutResourceId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

}
