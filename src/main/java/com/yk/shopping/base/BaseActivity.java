package com.yk.shopping.base;

/**
 * The shop's base screen: the same as the app's base screen (layout from setInflateId(), then init() and
 * initToolbar(), Tag, setLightStatusBarForM).
 */
public abstract class BaseActivity extends com.weldatia.yuecoolchat.base.BaseActivity {
}
