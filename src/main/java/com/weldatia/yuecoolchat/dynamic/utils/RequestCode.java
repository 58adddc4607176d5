/*
 * Groups integer request-code constants in one class; values run from 4097 upward and from 8193
 * upward, all below 65536, which FragmentActivity requires because it rejects request codes using
 * more than the lower 16 bits.
 */
package com.weldatia.yuecoolchat.dynamic.utils;

public class RequestCode {
    public static final int RELATION_FRIEND      = 8193; // 申请添加朋友
    public static final int ROOM_AVATAR          = 8194; // 更改房间头像
    /**
     * SEE_CIRCLE_SELECT and SEE_CIRCLE hold the same value, so code comparing a returned request
     * code cannot tell these two apart.
     */
    public static final int SEE_CIRCLE_SELECT    = 8195;
    public static final int SEE_CIRCLE           = 8195;

    public static final int GROUP_NAME_EDIT             = 4097;     // 修改群名称
    public static final int GROUP_INTRODUCTION_EDIT     = 4098;     // 修改群说明
    public static final int REQUEST_CODE_IMAGE_CHOOSE   = 4099;     // 选择一张图片
    public static final int REQUEST_CODE_CROP_IMAGE     = 4100;     // 裁剪图片
    public static final int REQUEST_CODE_CAPTURE        = 4101;     // 拍照
    public static final int REQUEST_CODE_MULTI_INVITE   = 4102;     // 邀请一群人进群
    /**
     * Numbering continues at 4117, leaving 4103 to 4116 unassigned in this class.
     */
    public static final int ROOM_WELCOME = 4117; // 更改房间欢迎语

    public static final int ROOM_NAME = 4118; // 修改房间名称
    public static final int ROOM_PASSWORD = 4119; // 修改房间密码
    public static final int CLUSTER_GROUP_GAME          = 4120;     // 发起群游戏
    public static final int CLUSTER_GROUP_JOIN_VERITY   = 4121;     // 入群验证
}
