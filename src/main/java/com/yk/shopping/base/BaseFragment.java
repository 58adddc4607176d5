package com.yk.shopping.base;

/**
 * The shop's base fragment: the same as the short-video base fragment (layout from setLayoutResourceId(),
 * then initView(), Tag).
 */
public abstract class BaseFragment extends com.evnora.activity.BaseFragment {
}
