/*
 * Wraps the short-video server endpoints as static calls, each building a request on the shared
 * HttpClient instance, attaching named parameters and handing the reply to the caller's
 * HttpCallback. The tag string given to post, get or getPage travels with each request. The paged
 * lists pass their page number to getPage rather than as a parameter. No call returns a value;
 * results arrive only through the callback. The server field a value lands in is set by its params
 * key, which often differs from the Java argument name.
 */
package com.evnora.utils;

import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;

import java.io.File;
import java.util.List;

public class ShortVideoHttpUtil {

    /**
     * -------------------------- 发布的点赞操作 -----------------------------------
     */
    public static void postPublishsLike(String userId, String publishId, int status,
                                        String tag, HttpCallback callback) {
        // The user id is sent as likedPostId, and status is passed through as given.
        HttpClient.getInstance()
                .post("ShortVideo/postPublishsLike", tag)
                .params("status", status)
                .params("publishId", publishId)
                .params("likedPostId", userId)
                .execute(callback);
    }

    /**
     * -------------------------- 新增发布评论(二级)操作 -----------------------------------
     */
    public static void addPublishCommentsReply( String userId, String commentsId, String publishId,
                                                String comment, String toUserId, String tag, HttpCallback callback) {
        // Reply to a first-level comment: commentsId names the parent, touid the user replied to
        // and uid the author; the picture field is always sent empty.
        HttpClient.getInstance()
                .post("publishCommentsReply/addPublishCommentsReply", tag)
                .params("commentsId", commentsId)
                .params("publishId", publishId)
                .params("replyComment", comment)
                .params("touid", toUserId)
                .params("uid", userId)
                .params("replyCommentPic", "")
                .execute(callback);
    }

    /**
     * -------------------------- 新增发布评论(一级)操作 -----------------------------------
     */
    public static void addPublishComments(String userId, String publishId, String comment,
                                          String isAuthor, String tag, HttpCallback callback) {
        // Top-level comment on a post; isAuthor is sent as the caller's string and commentPic is
        // always empty.
        HttpClient.getInstance()
                .post("publishComments/addPublishComments", tag)
                .params("publishId", publishId)
                .params("comment", comment)
                .params("userId", userId)
                .params("commentPic", "")
                .params("isAuthor", isAuthor)
                .execute(callback);
    }

    /**
     * -------------------------- 获取单个视频 -----------------------------------
     */
    public static void getPublishsById(String uid, String publishId,
                                       String tag, HttpCallback callback) {
        // Fetches one post by id, with the viewer's id sent as checkUserId.
        HttpClient.getInstance()
                .get("publishs/getPublishsById", tag)
                .params("checkUserId", uid)
                .params("id", publishId)
                .execute(callback);
    }


    /**
     * -------------------------- 上传文件 -----------------------------------
     */
    public static void postFile(List<File> list, String tag, HttpCallback callback) {
        // Every file in the list is attached under the same field name, file, in one request.
        HttpClient.getInstance()
                .post("storage/upload", tag)
                .addFileParams("file", list)
                .execute(callback);
    }

    /**
     * -------------------------- 动态专区 关注 -----------------------------------
     */
    public static void addFollow(String userId, String toUID, String tag, HttpCallback callback) {
        // Follow and unfollow hit different endpoints but send the same two fields, userId and
        // followUserId.
        HttpClient.getInstance()
                .post("followsMapping/addFollowsMapping", tag)
                .params("userId", userId)
                .params("followUserId", toUID)
                .execute(callback);
    }

    /**
     * -------------------------- 动态专区 取消关注 -----------------------------------
     */
    public static void cancelFollow(String userId, String toUID, String tag, HttpCallback callback) {
        HttpClient.getInstance()
                .post("followsMapping/deleteFollowsMapping", tag)
                .params("userId", userId)
                .params("followUserId", toUID)
                .execute(callback);
    }

    /**
     * -------------------------- 动态专区 获取用户视频列表 -----------------------------------
     */
    public static void getPublishByUser( int page, int id, String s, HttpCallback callback) {
        // The int user id is sent as userId, while page goes to getPage.
        HttpClient.getInstance()
                .getPage("publishs/getPublishsByUser", s, page)
                .params("userId", id)
                .execute(callback);
    }

    /**
     * -------------------------- 动态专区 获取视频评论列表 -----------------------------------
     */
    public static void queryPublishComments( String id,int pageNum, String tag,  HttpCallback callback) {
        // Comment page for the post whose id is sent as id.
        HttpClient.getInstance()
                .getPage("ShortVideo/queryPublishComments", tag, pageNum)
                .params("id", id)
                .execute(callback);
    }

    /**
     * -------------------------- 动态专区 删除视频评论 -----------------------------------
     */
    public static void deletePublishCommentsById( String id,  String s, HttpCallback callback) {
        // Deletes a first-level comment by its id; replies use the endpoint below.
        HttpClient.getInstance()
                .post("publishs/deletePublishCommentsById", s)
                .params("id", id)
                .execute(callback);
    }

    /**
     * -------------------------- 动态专区 删除视频评论回复 -----------------------------------
     */
    public static void deletePublishCommentsReplyById(String id, String tag, HttpCallback callback) {
        HttpClient.getInstance()
                .post("publishs/deletePublishCommentsReplyById", tag)
                .params("id", id)
                .execute(callback);
    }

    /**
     * -------------------------- 动态专区 收藏 -----------------------------------
     */
    public static void addDynamicCollect(String userId, String dynamicId,int type, String tag, HttpCallback callback) {
        // A type of 0 removes a collection instead, passing dynamicId as the record id and
        // ignoring userId. Any other type adds one, always sending type 0 to the server.
        if (type == 0){
            deleteDynamicCollectById(dynamicId, tag, callback);
        }else {
            HttpClient.getInstance()
                    .post("collect/addCollect", tag)
                    .params("type", 0)
                    .params("typeId", dynamicId)
                    .params("userId", userId)
                    .execute(callback);
        }

    }

    /**
     * -------------------------- 动态专区 删除收藏 -----------------------------------
     */
    public static void deleteDynamicCollectById( String dynamicId, String tag, HttpCallback callback) {
        // Deletes by the id field, which here receives the dynamicId argument.
        HttpClient.getInstance()
                .post("collect/deleteCollectById", tag)
                .params("id", dynamicId)
                .execute(callback);
    }

    /**
     * Unfiltered feed page; the overload below adds a regionCode filter on the same endpoint.
     */
    public static void getPublishsPages(String userId, int pageNum, String tag, HttpCallback callback) {
        HttpClient.getInstance()
                .getPage("ShortVideo/getPublishsList", tag, pageNum)
                .params("checkUserId", userId)
                .execute(callback);
    }

    public static void getPublishsPages(String userId, int pageNum, String locationCode, String tag, HttpCallback callback) {
        HttpClient.getInstance()
                .getPage("ShortVideo/getPublishsList", tag, pageNum)
                .params("checkUserId", userId)
                .params("regionCode", locationCode)
                .execute(callback);
    }

    public static void getSearchPublishsPages(String userId, int pageNum,
                                              String locationCode, String selectSearchId, String str, String title,
                                              String tag, HttpCallback callback) {
        // Search uses the getPublishsLists endpoint; selectSearchId goes as toUserId, str as name
        // and title as type.
        HttpClient.getInstance()
                .getPage("ShortVideo/getPublishsLists", tag, pageNum)
                .params("checkUserId", userId)
                .params("regionCode", locationCode)
                .params("toUserId", selectSearchId)
                .params("name", str)
                .params("type", title)
                .execute(callback);
    }
}
