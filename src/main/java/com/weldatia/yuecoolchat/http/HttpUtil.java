package com.weldatia.yuecoolchat.http;

import android.app.Application;

import com.google.gson.Gson;
import com.weldatia.yuecoolchat.bean.MyContacts;

import java.io.File;
import java.util.List;

public class HttpUtil {
    /**
     * 初始化网络请求
     *
     * @param application
     * @param baseUrl
     */
    public static void init(Application application, String baseUrl) {
        HttpClient.getInstance().init(application, baseUrl);
    }


    /**
     * 根据TAG取消请求
     *
     * @param tag
     */
    public static void cancel(final String tag) {
        HttpClient.getInstance().cancel(tag);

    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param tag
     * @param callback
     */
    public static void getVerificationCode(String phone, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("sms/getVerifyCode", tag)
                .params("phone", phone)
                .execute(callback);
    }

    /**
     * 检验验证码
     *
     * @param phone
     * @param code
     * @param tag
     * @param callback
     */
    public static void checkVerificationCode(String phone, String code, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("sms/verifyCode", tag)
                .params("phone", phone)
                .params("vCode", code)
                .execute(callback);
    }

    /**
     * 检测手机号和账户是否重复
     *
     * @param phone
     * @param userName
     * @param tag
     * @param callback
     */
    public static void checkPhoneAndAccount(String phone, String userName, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("user/checkRepeat", tag)
                .params("phone", phone)
                .params("username", userName)
                .execute(callback);

    }

    /**
     * 上传图片文件
     *
     * @param files
     * @param tag
     * @param callback
     */
    public static void postFile(List<File> files, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("storage/upload", tag)
                .addFileParams("file", files)
                .execute(callback);
    }


    /**
     * 发布小视频
     *
     * @param userId
     * @param content
     * @param picUrl
     * @param videoCoverUrl
     * @param videoUrl
     * @param regionCode
     * @param regionName
     * @param tag
     * @param callback
     */
    public static void postShort(String userId, String content, String picUrl, String videoCoverUrl, String videoUrl, String regionCode, String regionName, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("ShortVideo/addPublishs", tag)
                .params("userId", userId)
                .params("content", content)
                .params("picUrl", picUrl)
                .params("videoCoverUrl", videoCoverUrl)
                .params("videoUrl", videoUrl)
                .params("regionCode", regionCode)
                .params("regionName", regionName)
                .execute(callback);
    }

    /**
     * 发表文字、图片、视频
     *
     * @param userId     userId
     * @param content    文章内容
     * @param picUrl     多图之间用&&分开
     * @param videoUrl   视频连接
     * @param noSeeStatus  0公开、1谁不看
     * @param tag
     * @param callback
     */
    public static void postDynamic(String userId, String content, String picUrl, String videoCoverUrl, String videoUrl,int noSeeStatus,
                                   String visibleType,String visibleUserIds,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("publishs/addPublishs", tag)
                .params("userId", userId)
                .params("content", content)
                .params("picUrl", picUrl)
                .params("videoCoverUrl", videoCoverUrl)
                .params("videoUrl", videoUrl)
                .params("noSeeStatus", noSeeStatus)
                .params("visibleType", visibleType)
                .params("visibleUserIds", visibleUserIds)
                .execute(callback);
    }

    /**
     * 获取应用配置
     *
     * @param tag
     * @param callback
     */
    public static void getAppConfig(String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .get("appConfig/getAppConfig", tag)
                .execute(callback);
    }

    /**
     * 点赞
     *
     * @param likedUserId 被赞人Id
     * @param publishId   朋友圈Id
     * @param likedPostId 点赞人Id
     * @param status      点赞状态 1点赞 2取消点赞
     * @param callback
     */
    public static void postPublishsLike(String likedUserId, String publishId, String likedPostId, int status, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("publishsLike/postPublishsLike", tag)
                .params("status", status)
                .params("publishId", publishId)
                .params("likedPostId", likedPostId)
                .params("likedUserId", likedUserId)
                .execute(callback);
    }

    /**
     * 根据朋友圈id删除该条朋友圈
     *
     * @param ids
     * @param tag
     * @param callback
     */
    public static void deletePublishsById(String ids, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("publishs/deletePublishsById", tag)
                .params("ids", ids)
                .execute(callback);
    }

    /**
     * 查找朋友圈
     *
     * @param userId   userId
     * @param page     页数
     * @param tag
     * @param callback
     */
    public static void getPublishsPages(String userId, int page, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .getPage("publishs/getPublishsList", tag, page)
                .params("checkUserId", userId)
                .execute(callback);
    }

    /**
     * 查找我的朋友圈
     *
     * @param userId   userId
     * @param page     页数
     * @param tag
     * @param callback
     */
    public static void getMyPages(String userId, int page, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .getPage("publishs/getPublishsByUserId", tag, page)
                .params("userId", userId)
                .params("noSeeStatus", 1)
                .execute(callback);
    }
    /**
     * 查找某用户的朋友圈
     *
     * @param userId   userId
     * @param page     页数
     * @param toUserId
     * @param tag
     * @param callback
     */
    public static void getMyPages(String userId, int page, String toUserId,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .getPage("publishs/getPublishsByUser", tag, page)
                .params("userId", userId)
                .params("toUserId", toUserId)
                .execute(callback);
    }
    /**
     * 查找我的朋友圈
     *
     * @param userId   userId
     * @param page     页数
     * @param tag
     * @param callback
     */
    public static void getMyPages4(String userId, int page, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .getPage("publishs/getPublishsByUserId", tag, page)
                .params("userId", userId)
                .params("noSeeStatus", 4)
                .execute(callback);
    }


    /**
     * 查找朋友圈详情
     *
     * @param userId   userId
     * @param id       朋友圈id
     * @param tag
     * @param callback
     */
    public static void getPublishsById(String userId, String id, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .get("publishs/getPublishsById", tag)
                .params("checkUserId", userId)
                .params("id", id)
                .execute(callback);
    }


    /**
     * 评论朋友圈
     *
     * @param userId     评论人id
     * @param userName   评论人昵称
     * @param publishId  朋友圈id
     * @param comment    评论内容
     * @param commentPic 评论图片
     * @param callback
     */
    public static void addPublishComments(String userId, String userName, String publishId, String comment, String commentPic, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("publishComments/addPublishComments", "DYNAMIC")
                .params("publishId", publishId)
                .params("comment", comment)
                .params("userId", userId)
                .params("userName", userName)
                .params("commentPic", commentPic)
                .execute(callback);
    }

    /**
     * 上传通讯录
     *
     * @param mContactsEntity
     * @param userId
     * @param callback
     */
    public static void uploadContacts(List<MyContacts> mContactsEntity, String userId, final HttpCallback callback) {
        String mJson = new Gson().toJson(mContactsEntity);
        HttpClient.getInstance()
                .post("user/uploadPhone", "")
                .params("json", mJson)
                .params("userId", userId)
                .execute(callback);
    }

    /**
     * 发表评论
     *
     * @param uid               被评论人uid
     * @param uname             被评论人name
     * @param commentsId        评论id
     * @param replyComment      评论信息
     * @param touid             评论人uid
     * @param touname           评论人Name
     * @param replyCommentPic   评论图片
     * @param callback
     */
    public static void addPublishCommentsReply(String uid, String uname, String commentsId, String replyComment, String touid, String touname, String replyCommentPic, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("publishCommentsReply/addPublishCommentsReply", "DYNAMIC")
                .params("commentsId", commentsId)
                .params("replyComment", replyComment)
                .params("touid", touid)
                .params("touname", touname)
                .params("uid", uid)
                .params("uname", uname)
                .params("replyCommentPic", replyCommentPic)
                .execute(callback);
    }

    /**
     * 根据usrUid获取 用户信息
     *
     * @param userUid
     * @param tag
     * @param callback
     */
    public static void getUserBase(String userUid,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("user/getUserBaseById",tag)
                .params("userUid", userUid)
                .execute(callback);
    }

    /**
     * 静默设置
     *
     * @param clusterId 群聊Id
     * @param userId    userId
     * @param callback
     */
    public static void addGroupSlience(String clusterId, String userId,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("groupSlience/addGroupSlience",tag)
                .params("clusterId", clusterId)
                .params("userId", userId)
                .execute(callback);
    }

    /**
     * 取消静默
     *
     * @param clusterId 群聊Id
     * @param userId    userId
     * @param callback
     */
    public static void deleteGroupSlience(String clusterId, String userId, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("groupSlience/deleteGroupSlienceById",tag)
                .params("clusterId", clusterId)
                .params("userId", userId)
                .execute(callback);
    }

    /**
     * 获取群聊静默信息
     *
     * @param clusterId 群聊Id
     * @param userId    userId
     * @param callback
     */
    public static void getGroupSlienceById(String clusterId, String userId,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .get("groupBase/getUserClusterVo",tag)
                .params("clusterId", clusterId)
                .params("userId", userId)
                .execute(callback);
    }

    /**
     * 面对面建群
     *
     * @param clusterId 群聊Id
     * @param type      1开启 0关闭
     * @param callback
     */
    public static void setAllowChat(String clusterId, int type,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("groupBase/updateAllowChatById",tag)
                .params("clusterId", clusterId)
                .params("type", type)
                .execute(callback);
    }

    /**
     * 全员禁言
     *
     * @param clusterId 群聊id
     * @param type      1开启 0关闭
     * @param callback
     */
    public static void setMuteChat(String clusterId, int type,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("groupBase/updateMuteById",tag)
                .params("clusterId", clusterId)
                .params("type", type)
                .execute(callback);
    }

    /**
     * 设置群是否允许成员邀请好友
     *
     * @param gId       群ID
     * @param invite    1允许 0不允许
     * @param callback
     */
    public static void setInvite(String gId, int invite,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .get("groupBase/upInvite",tag)
                .params("gId", gId)
                .params("invite", invite)
                .execute(callback);
    }

    /**
     * 设置或解除管理员
     *
     * @param clusterId 群聊id
     * @param type      1设置 -1解除
     * @param userIds   uid1,uid2
     * @param callback
     */
    public static void setAdmin(String clusterId, String type, String userIds,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("groupBase/updateAdmin",tag)
                .params("clusterId", clusterId)
                .params("type", type)
                .params("userIds", userIds)
                .execute(callback);
    }

    /**
     * 获取群管理员列表
     *
     * @param clusterId 群聊id
     * @param callback
     */
    public static void getAdmin(String clusterId,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .get("groupBase/getAdminList",tag)
                .params("clusterId", clusterId)
                .execute(callback);
    }

    /**
     * 添加收藏
     *
     * @param content
     * @param fromUserId
     * @param type
     * @param userId
     * @param tag
     * @param callback
     */
    public static void addCollect(String content, String fromUserId, String type, String userId, String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("missuCollect/addMissuCollect",tag)
                .params("content", content)
                .params("fromUserId", fromUserId)
                .params("type", type)
                .params("userId", userId)
                .execute(callback);
    }

    /**
     * 获取收藏列表
     *
     * @param userId
     * @param tag
     * @param callback
     */
    public static void getCollect(String userId,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .get("missuCollect/getMissuCollectList",tag)
                .params("userId", userId)
                .execute(callback);
    }

    /**
     * 获取收藏详细列表
     *
     * @param id
     * @param tag
     * @param callback
     */
    public static void getCollectDetailed(int id,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .get("missuCollect/getMissuCollectById/"+id,tag)
                .params("id", id)
                .execute(callback);
    }

    /**
     * 删除收藏
     *
     * @param id
     * @param tag
     * @param callback
     */
    public static void delCollect(int id,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .post("missuCollect/deleteMissuCollectById",tag)
                .params("id", id)
                .execute(callback);
    }

    /**
     * 单聊红包
     * @param isLucky           是否拼手气红包 1为拼手气红包  0为普通红包
     * @param userId            发红包的人id
     * @param greetings         祝福语
     * @param money             总金额
     * @param groupGid          收红包的人id (toUserId)
     * @param word              红包口令
     * @param callback
     */
    public static void sendRedPacketFriend(int isLucky, String userId, String greetings, String money, String groupGid, String word, final HttpCallback callback) {
        HttpClient.getInstance().post("redPacket/sentRedPacket", "sendRedPacketFriend")
                .params("count", 1)
                .params("type", isLucky)
                .params("userId", userId)
                .params("greetings", greetings)
                .params("money", money)
                .params("toUserId", groupGid)
                .params("word", word)
                .execute(callback);
    }

    /**
     * 获取单个红包信息
     *
     * @param userId
     * @param orderId  sql红包id
     * @param tag
     * @param callback
     */
    public static void getRedPacket(String userId, String orderId,String tag, final HttpCallback callback) {
        HttpClient.getInstance()
                .get("redPacket/getRedPacketById",tag)
                .params("orderId", orderId)
                .params("userId", userId)
                .execute(callback);
    }

    /**
     * 抢红包
     *
     * @param userId
     * @param redPacketId sql红包id
     * @param tag
     * @param callback
     */
    public static void robRedPacket(String userId, String redPacketId, String tag,final HttpCallback callback) {
        HttpClient.getInstance()
                .post("redPacket/robRedPacket",tag)
                .params("orderId", redPacketId)
                .params("userId", userId)
                .execute(callback);
    }

    /**
     * 群聊发红包
     *
     * @param count             红包个数
     * @param isLucky           是否拼手气红包 1为拼手气红包  0为普通红包
     * @param userId            发红包的人id
     * @param greetings         祝福语
     * @param groupGid          群聊id
     * @param money             总金额
     * @param word              红包口令
     * @param callback
     */
    public static void sendRedPacketMuc(int count, int isLucky, String userId, String greetings, String groupGid, String money, String word, String tag,final HttpCallback callback) {
        HttpClient.getInstance().post("redPacket/sentRedPacket", tag)
                .params("count", count)
                .params("type", isLucky)
                .params("userId", userId)
                .params("greetings", greetings)
                .params("groupGid", groupGid)
                .params("money", money)
                .params("word", word)
                .execute(callback);
    }
    /**
     * 获取自己的钱包信息
     * @param userId
     * @param tag
     * @param callback
     */
    public static void getWallet(String userId,String tag,final HttpCallback callback){
        HttpClient.getInstance().get("custAccountbase/getCustAccountbaseById",tag)
                .params("userId",userId)
                .execute(callback);
    }
    /**
     * 获取收支明细
     * @param changeType
     * @param userId
     * @param tag
     * @param callback
     */
    public static void getConsumeRecord(String changeType,String userId,String tag,final HttpCallback callback){
        HttpClient.getInstance().get("custAccountbase/getConsumeRecordById",tag)
                .params("type",1)
                .params("userId",userId)
                .params("changeType",changeType)
                .execute(callback);
    }
    /**
     * 获取明细列表
     *
     * @param type      判断是否是充值还是提现  1 充值  2 提现
     * @param userId
     * @param month     月
     * @param year      年
     * @param tag
     * @param callback
     */
    public static void getBill(int type, String userId, int month, int year,String tag, final HttpCallback callback){
        HttpClient.getInstance().get("custAccountbase/getConsumeRecordList",tag)
                .params("type",type)
                .params("userId",userId)
                .params("month",month)
                .params("year",year)
                .execute(callback);
    }
    public static void isPws(String userId,String pws,String tag,final HttpCallback callback){
        HttpClient.getInstance().post("custAccountbase/checkPayKey",tag)
                .params("userId",userId)
                .params("payKey",pws)
                .execute(callback);
    }
    public static void getToken(String callTo,String tag,final HttpCallback callback){
        HttpClient.getInstance().post("token/generate",tag)
                .params("channelName",callTo)
                .execute(callback);
    }
    public static void updateRemarks(String userId,String remarks,String manId,String tag,final HttpCallback callback){
        HttpClient.getInstance().post("user/updRemark",tag)
                .params("id",userId)
                .params("remark",remarks)
                .params("toUserId",manId)
                .execute(callback);
    }
   public static void addBankCard(String userId,String userName,String bankId,String bank,String bankPhone,int type,String cardNum,String tag,final HttpCallback callback){
       HttpClient.getInstance().get("custAccountbase/addBankCard",tag)
               .params("userId",userId)
               .params("username",userName)
               .params("bankaccount",bankId)
               .params("banktype",bank)
               .params("tel",bankPhone)
               .params("type",type)
               .params("remark",cardNum)
               .execute(callback);
   }
    public static void getBankCard(String userId,String tag,final HttpCallback callback){
        HttpClient.getInstance().get("custAccountbase/getBankCard",tag)
                .params("userId",userId)
                .execute(callback);
    }

    public static void delBankCard(int id,String tag,final HttpCallback callback){
        HttpClient.getInstance().get("custAccountbase/delBankCard",tag)
                .params("id",id)
                .execute(callback);
    }
    public static void addZfbWx(String userId,String userName,String bankId,int type,String tag,final HttpCallback callback){
        HttpClient.getInstance().get("custAccountbase/addBankCard",tag)
                .params("userId",userId)
                .params("username",userName)
                .params("bankaccount",bankId)
                .params("type",type)
                .execute(callback);
    }
    /**
     * 提现接口
     * @param userId
     * @param changeType
     * @param money
     * @param toUserId
     * @param type
     * @param tag
     * @param callback
     */
    public static void getCash(String userId,int changeType,String money,int toUserId,int type ,String tag,final HttpCallback callback){
        HttpClient.getInstance().get("alipay/cash",tag)
                .params("userId",userId)
                .params("type",changeType)
                .params("money",money)
                .params("toUserId",toUserId)
                .params("payType",type)
                .execute(callback);
    }

    /**
     * 添加/解除黑名单
     *
     * @param blackUserId   被拉黑人
     * @param type          1添加 0解除
     * @param userId        拉黑人
     * @param callback
     */
    public static void setBlack(String blackUserId,String type,String userId,String tag, final HttpCallback callback){
       HttpClient.getInstance().post("user/blackUser",tag)
               .params("blackUserId",blackUserId)
               .params("type",type)
               .params("userId",userId)
               .execute(callback);
    }
    /**
     * 黑名单详情
     * @param blackUserId
     * @param userId
     * @param tag
     * @param callback
     */
    public static void getMyBlackDetail(String blackUserId,String userId,String tag, final HttpCallback callback){
        HttpClient.getInstance().post("user/blackUserDetail",tag)
                .params("blackUserId",blackUserId)
                .params("userId",userId)
                .execute(callback);
    }
    /**
     * 获取我的黑名单信息
     * @param userId
     * @param callback
     */
    public static void getMsgBlack(String userId,String tag, final HttpCallback callback){
        HttpClient.getInstance().get("user/getBlackUser",tag)
                .params("userId",userId)
                .execute(callback);
    }
    /**
     * 查询是否在我的黑名单里
     * @param userId
     * @param tag
     * @param callback
     */
    public static void getMyBlackUser(String userId,String tag, final HttpCallback callback){
        HttpClient.getInstance().get("user/getMyBlackUser",tag)
                .params("userId",userId)
                .execute(callback);
    }
    /**
     * 获取当前用户个人列表
     * @param userId
     * @param callback
     */
    public static void getPersonalSettings(String userId,String tag, final HttpCallback callback){
        HttpClient.getInstance().post("user/getPersonalSettings",tag)
                .params("userId",userId)
                .execute(callback);
    }

    /**
     * 修改个人设置项
     * @param userId
     * @param puId      设置项名称
     * @param time      设置项的值
     * @param callback
     */
    public static void setPersonalSettings(String userId,String puId,int time,String tag, final HttpCallback callback){
        HttpClient.getInstance().post("user/setPersonalSettings",tag)
                .params("userId",userId)
                .params(puId,time)
                .execute(callback);
    }

    /**
     * 查询 我的朋友圈 和 他人的朋友圈不让列表那个谁看
     * @param userId    当前账号id
     * @param dynamicType    type 1 我的朋友圈 2 他人的朋友圈不让列表那个谁看
     * @param callback
     */
    public static void getDynamicUser(String userId,String dynamicType,String tag, final HttpCallback callback){
        HttpClient.getInstance().get("user/getMyDynamicUser",tag)
                .params("userId",userId)
                .params("dynamicType",dynamicType)
                .execute(callback);
    }

    /**
     *  添加 我的朋友圈 和 他不让列表那个谁看
     * @param userId    当前账号id
     * @param dynamicType    type 1 我的朋友圈 2 他人的朋友圈不让列表那个谁看
     * @param type      0  移除 1添加
     * @param blackUserId   变动的id
     * @param callback
     */
    public static void setDynamicUser(String userId,int dynamicType,int type,String blackUserId,String tag, final HttpCallback callback){
        HttpClient.getInstance().post("user/dynamicUser",tag)
                .params("userId",userId)
                .params("dynamicType",dynamicType)
                .params("type",type)
                .params("blackUserId",blackUserId)
                .execute(callback);
    }

    /**
     * 单聊设置 阅后即焚
     * @param blackUserId    对谁  对某人的阅后即焚
     * @param userId    谁人接收消息的时候有阅后即焚  谁的id
     * @param time      销毁时间
     * @param callback
     */
    public static void setBurnAfterReadingUser(String blackUserId,String userId,int time,String tag, final HttpCallback callback){
        HttpClient.getInstance().post("user/burnAfterReadingUser",tag)
                .params("blackUserId",blackUserId)
                .params("userId",userId)
                .params("time",time)
                .execute(callback);
    }

    public static void transferAccounts(String userId, String greetings,String money, String toUserId, final HttpCallback callback) {
        HttpClient.getInstance().post("redPacket/transferAccounts", "transferAccounts")
                .params("userId", userId)
                .params("greetings", greetings)
                .params("money", money)
                .params("toUserId", toUserId)
                .execute(callback);
    }
}
