/*
 * Marks an empty-comments row by reporting TYPE_COMMENT_EMPTY as its item type.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommentEmptyBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return CommentTypeBean.TYPE_COMMENT_EMPTY;
    }
}
