/*
 * Integer view-type codes for comment rows; CommentEmptyBean returns EMPTY and CommentMoreBean
 * returns MORE.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

public class CommentTypeBean {
    public static final int TYPE_COMMENT_PARENT = 1;
    public static final int TYPE_COMMENT_CHILD = 2;
    public static final int TYPE_COMMENT_MORE = 3;
    public static final int TYPE_COMMENT_EMPTY = 4;
    public static final int TYPE_COMMENT_OTHER = 5;
}
