package com.evnora.utils;

//AutoLinkTextView使用的点击回调
public interface AutoLinkOnClickListener {
    //AutoLinkMode 链接的类型
    //textClicked点击的文本内容
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String textClicked);
}
