// Stands in for the backend's moments and short-video API (publishs*, publishComments*, ShortVideo/*, followsMapping/*, collect/*).
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static localserver.Backend.no;
import static localserver.Backend.on;
import static localserver.Backend.store;

/**
 * One table "publishs" holds moments (kind 1) and short videos (kind 2), so comments, replies and
 * likes share one id space. Moments are seen by the author and friends, minus the moments
 * blocks (user/dynamicUser), the author's dynamicDisplayTime and the post's visibleType (1 friends,
 * 2 only me, 3 only visibleUserIds, 4 all but visibleUserIds).
 */
class Moments {

    static boolean visible(JSONObject p, String viewer) {
        String owner = p.getString("userId");
        if (owner.equals(viewer) || p.getIntValue("kind") == 2) return true;
        if (!store().isFriend(owner, viewer)) return false;
        if (Accounts.relation("dynamic1", viewer, owner) != null || Accounts.relation("dynamic2", owner, viewer) != null)
            return false;
        // how far back others see: dynamicDisplayTime 1 all, 2 half a year, 3 a month, 4 three days
        int days = new int[]{0, 0, 183, 30, 3}[Math.max(0, Math.min(4, store().user(owner).getJSONObject("settings").getIntValue("dynamicDisplayTime")))];
        if (days > 0 && p.getString("createTime").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - days * 86400000L))) < 0) return false;
        List<String> ids = Arrays.asList(p.getString("visibleUserIds") == null ? new String[0] : p.getString("visibleUserIds").split(","));
        switch (p.getIntValue("visibleType")) {
            case 2: return false;
            case 3: return ids.contains(viewer);
            case 4: return !ids.contains(viewer);
            default: return true;
        }
    }

    /** DynamicBean JSON of a post as viewer sees it. */
    static JSONObject bean(JSONObject p, String viewer) {
        JSONObject o = (JSONObject) p.clone();
        JSONObject u = store().user(p.getString("userId"));
        String id = p.getString("id");
        o.put("nickname", u == null ? "" : u.getString("nickname"));
        o.put("userSex", u == null ? 0 : u.getIntValue("user_sex"));
        o.put("likeNum", String.valueOf(store().where("likes", "publishId", id).size()));
        o.put("commentNum", String.valueOf(store().where("comments", "publishId", id).size() + store().where("replies", "publishId", id).size()));
        o.put("like", viewer != null && store().first("likes", "publishId", id, "userId", viewer) != null);
        o.put("follow", viewer != null && store().first("follows", "userId", viewer, "followUserId", p.getString("userId")) != null ? 1 : 0);
        o.put("college", viewer != null && store().first("videoCollects", "userId", viewer, "typeId", id) != null);
        o.put("regionName", p.getString("regionName"));
        return o;
    }

    /** One page (pageNum from 1, pageSize) of posts: {list, total, pageNum, pageSize, pages, isFirstPage, hasNextPage}. */
    static JSONObject page(Backend.Req q, List<JSONObject> posts, String viewer) {
        Collections.reverse(posts);
        int size = q.i("pageSize", q.i("limit", 20)), num = Math.max(1, q.i("pageNum", q.i("page", 1)));
        JSONArray list = new JSONArray();
        for (int i = (num - 1) * size; i < Math.min(posts.size(), num * size); i++) list.add(bean(posts.get(i), viewer));
        JSONObject o = new JSONObject();
        o.put("list", list);
        o.put("total", posts.size());
        o.put("pageNum", num);
        o.put("pageSize", size);
        o.put("pages", (posts.size() + size - 1) / size);
        o.put("isFirstPage", num == 1);
        o.put("hasNextPage", num * size < posts.size());
        return o;
    }

    static List<JSONObject> posts(int kind, String viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : store().where("publishs", "kind", kind)) if (viewer == null || visible(p, viewer)) out.add(p);
        return out;
    }

    static JSONObject post(String id) {
        JSONObject p = store().get("publishs", id);
        if (p == null) throw no("动态不存在");
        return p;
    }

    static JSONObject add(Backend.Req q, int kind, String pics) {
        JSONObject p = new JSONObject();
        for (String k : new String[]{"content", "videoCoverUrl", "videoUrl", "regionCode", "regionName", "visibleType", "visibleUserIds"})
            p.put(k, q.s(k, ""));
        p.put("userId", q.user("userId").getString("user_uid"));
        p.put("kind", kind);
        p.put("noSeeStatus", q.i("noSeeStatus", 1));
        p.put("picUrl", pics == null ? "" : pics);
        List<String> urls = new ArrayList<>();
        for (String s : (pics == null ? "" : pics).split("&&|,")) if (!s.trim().isEmpty()) urls.add(s.trim());
        p.put("imageUrls", urls);
        if (p.getString("content").isEmpty() && urls.isEmpty() && p.getString("videoUrl").isEmpty()) throw no("内容不能为空");
        return store().insert("publishs", p);
    }

    static void routes() {
        on("publishs/addPublishs", q -> add(q, 1, q.s("picUrl")));
        on("publishs/addUploadPublishs", q -> {
            StringBuilder pics = new StringBuilder();
            String video = "", cover = "";
            for (Backend.Part f : q.files) {
                String url = Files.save(q, f), n = f.fileName.toLowerCase();
                if (n.matches(".*\\.(mp4|3gp|mov|avi)$")) video = url;
                else if (q.i("type", 1) == 2) cover = url;
                else pics.append(pics.length() == 0 ? "" : "&&").append(url);
            }
            q.params.put("videoUrl", video);
            q.params.put("videoCoverUrl", cover);
            return add(q, 1, pics.toString());
        });
        on("publishs/getPublishsList", q -> page(q, posts(1, q.need("checkUserId")), q.s("checkUserId")));
        on("publishs/getPublishsByUserId", q -> page(q, store().where("publishs", "kind", 1, "userId", q.need("userId")), q.s("userId")));
        on("publishs/getPublishsByUser", q -> {
            String viewer = q.need("userId"), owner = q.s("toUserId", viewer);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : store().where("publishs", "kind", 1, "userId", owner)) if (visible(p, viewer)) l.add(p);
            return page(q, l, viewer);
        });
        on("publishs/getPublishsById", q -> {
            JSONObject p = post(q.need("id")), o = new JSONObject();
            o.put("publishsVo", bean(p, q.s("checkUserId")));
            JSONArray cs = new JSONArray();
            for (JSONObject c : store().where("comments", "publishId", p.getString("id"))) {
                JSONObject one = new JSONObject();
                one.put("publishComments", c);
                one.put("replays", store().where("replies", "commentsId", c.getString("id")));
                cs.add(one);
            }
            o.put("publishCommentsVo", cs);
            return o;
        });
        on("publishs/deletePublishsById", q -> {
            for (String id : q.need("ids").split(",")) {
                store().delete("publishs", "id", id.trim());
                store().delete("likes", "publishId", id.trim());
                store().delete("comments", "publishId", id.trim());
                store().delete("replies", "publishId", id.trim());
            }
            return "";
        });
        on("publishsLike/postPublishsLike", q -> like(q, q.need("likedPostId")));
        on("ShortVideo/postPublishsLike", q -> like(q, q.need("likedPostId")));
        on("publishComments/addPublishComments", q -> {
            JSONObject p = post(q.need("publishId")), c = new JSONObject();
            JSONObject u = q.user("userId");
            c.put("publishId", p.getString("id"));
            c.put("userId", u.getString("user_uid"));
            c.put("userName", q.s("userName", u.getString("nickname")));
            c.put("content", q.s("comment", ""));
            c.put("comment", q.s("comment", ""));
            c.put("commentPic", q.s("commentPic", ""));
            c.put("isAuthor", u.getString("user_uid").equals(p.getString("userId")) ? 1 : 0);
            c.put("isCommentUser", c.get("isAuthor"));
            if (c.getString("content").isEmpty() && c.getString("commentPic").isEmpty()) throw no("评论不能为空");
            return store().insert("comments", c);
        });
        on("publishCommentsReply/addPublishCommentsReply", q -> {
            JSONObject c = store().get("comments", q.need("commentsId"));
            if (c == null) throw no("评论不存在");
            JSONObject u = q.user("uid"), to = store().user(q.s("touid")), r = new JSONObject();
            r.put("commentsId", c.getString("id"));
            r.put("publishId", c.getString("publishId"));
            r.put("uid", u.getString("user_uid"));
            r.put("userId", u.getString("user_uid"));
            r.put("userName", q.s("uname", u.getString("nickname")));
            r.put("uidNickname", u.getString("nickname"));
            r.put("touid", q.s("touid"));
            r.put("replyUserName", q.s("touname", to == null ? "" : to.getString("nickname")));
            r.put("touidNickname", to == null ? "" : to.getString("nickname"));
            r.put("content", q.need("replyComment"));
            r.put("replyComment", q.s("replyComment"));
            r.put("replyCommentPic", q.s("replyCommentPic", ""));
            r.put("isCommentUser", u.getString("user_uid").equals(c.getString("userId")) ? 1 : 0);
            r.put("isCommentUid", r.get("isCommentUser"));
            r.put("createDate", Store.now());
            return store().insert("replies", r);
        });
        on("publishs/deletePublishCommentsById", q -> {
            store().delete("replies", "commentsId", q.need("id"));
            return store().delete("comments", "id", q.s("id"));
        });
        on("publishs/deletePublishCommentsReplyById", q -> store().delete("replies", "id", q.need("id")));
        // short videos
        on("ShortVideo/addPublishs", q -> add(q, 2, q.s("picUrl")));
        on("ShortVideo/getPublishsList", q -> page(q, region(posts(2, null), q.s("regionCode")), q.s("checkUserId")));
        on("ShortVideo/getPublishsLists", q -> {
            String type = q.s("type", ""), to = q.s("toUserId", ""), name = q.s("name", "");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : region(posts(2, null), q.s("regionCode"))) {
                if ("2".equals(type) && !p.getString("userId").equals(to)) continue;
                if ("1".equals(type) && store().first("likes", "publishId", p.getString("id"), "userId", to) == null) continue;
                JSONObject u = store().user(p.getString("userId"));
                if (!name.isEmpty() && !p.getString("content").contains(name) && (u == null || !u.getString("nickname").contains(name))) continue;
                l.add(p);
            }
            return page(q, l, q.s("checkUserId"));
        });
        on("ShortVideo/queryPublishComments", q -> {
            JSONObject p = post(q.need("id"));
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : store().where("comments", "publishId", p.getString("id"))) {
                JSONObject o = (JSONObject) c.clone();
                o.putAll(Accounts.brief(c.getString("userId")));
                o.put("type", 1);
                List<JSONObject> rs = new ArrayList<>();
                for (JSONObject r : store().where("replies", "commentsId", c.getString("id"))) rs.add(r);
                o.put("replyVos", rs);
                l.add(o);
            }
            Collections.reverse(l);
            JSONObject out = pageOf(q, l);
            out.put("total", l.size());
            return out;
        });
        on("ShortVideo/queryPublishDetails", q -> {
            JSONObject u = q.user("userId"), o = new JSONObject();
            int praise = 0;
            for (JSONObject p : store().where("publishs", "userId", u.getString("user_uid")))
                praise += store().where("likes", "publishId", p.getString("id")).size();
            o.put("accountNumber", u.getString("myCommunicationNumber"));
            o.put("praise", praise);
            o.put("userDesc", u.getString("userDesc"));
            o.put("sex", u.getIntValue("user_sex"));
            o.put("nickname", u.getString("nickname"));
            o.put("follows", store().where("follows", "userId", u.getString("user_uid")).size());
            o.put("fans", store().where("follows", "followUserId", u.getString("user_uid")).size());
            return o;
        });
        on("followsMapping/addFollowsMapping", q -> {
            String me = q.user("userId").getString("user_uid"), to = q.user("followUserId").getString("user_uid");
            if (store().first("follows", "userId", me, "followUserId", to) == null) {
                JSONObject f = new JSONObject();
                f.put("userId", me);
                f.put("followUserId", to);
                store().insert("follows", f);
            }
            return "";
        });
        on("followsMapping/deleteFollowsMapping", q -> store().delete("follows", "userId", q.need("userId"), "followUserId", q.need("followUserId")));
        on("collect/addCollect", q -> {
            JSONObject c = new JSONObject();
            c.put("userId", q.user("userId").getString("user_uid"));
            c.put("typeId", post(q.need("typeId")).getString("id"));
            c.put("type", q.s("type", "1"));
            store().delete("videoCollects", "userId", c.get("userId"), "typeId", c.get("typeId"));
            return store().insert("videoCollects", c).getString("id");
        });
        on("collect/deleteCollectById", q -> {
            if (store().delete("videoCollects", "id", q.need("id")) == 0) store().delete("videoCollects", "typeId", q.s("id"));
            return "";
        });
    }

    private static JSONObject pageOf(Backend.Req q, List<JSONObject> l) {
        int size = q.i("pageSize", 20), num = Math.max(1, q.i("pageNum", 1));
        JSONObject o = new JSONObject();
        o.put("list", new ArrayList<>(l.subList(Math.min(l.size(), (num - 1) * size), Math.min(l.size(), num * size))));
        o.put("hasNextPage", num * size < l.size());
        o.put("isFirstPage", num == 1);
        return o;
    }

    private static List<JSONObject> region(List<JSONObject> l, String code) {
        if (code == null || code.isEmpty()) return l;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : l) if (code.equals(p.getString("regionCode"))) out.add(p);
        return out;
    }

    private static Object like(Backend.Req q, String uid) {
        JSONObject p = post(q.need("publishId"));
        if (store().user(uid) == null) throw no("用户不存在");
        store().delete("likes", "publishId", p.getString("id"), "userId", uid);
        if (q.i("status", 0) == 1) {
            JSONObject l = new JSONObject();
            l.put("publishId", p.getString("id"));
            l.put("userId", uid);
            store().insert("likes", l);
        }
        return "";
    }
}
