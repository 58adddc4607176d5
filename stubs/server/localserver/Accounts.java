// Stands in for the backend's account API: app config, SMS codes, user profile, settings, blacklist, remarks, burn-after-reading, collections, uploads.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import static localserver.Backend.no;
import static localserver.Backend.on;
import static localserver.Backend.store;

/** appConfig/*, sms/*, user/*, token/*, msg/*, missuCollect/*, storage/upload. */
class Accounts {

    /** Relation tables keyed (userId, otherId): black, disturb, burn, dynamic1, dynamic2. */
    static JSONObject relation(String table, String userId, String otherId) {
        return store().first(table, "userId", userId, "otherId", otherId);
    }

    static void relate(String table, String userId, String otherId, boolean on) {
        store().delete(table, "userId", userId, "otherId", otherId);
        if (on) {
            JSONObject r = new JSONObject();
            r.put("userId", userId);
            r.put("otherId", otherId);
            store().insert(table, r);
        }
    }

    /** UserBase JSON of a user. */
    static JSONObject userBase(JSONObject u) {
        JSONObject b = new JSONObject();
        b.put("id", Integer.parseInt(u.getString("user_uid")));
        b.put("userUid", u.getString("user_uid"));
        b.put("nickname", u.getString("nickname"));
        b.put("userAvatarFileName", u.getString("userAvatarFileName"));
        b.put("userType", u.getIntValue("userType"));
        b.put("userPhone", u.getString("user_phone"));
        b.put("userMail", u.getString("user_mail"));
        b.put("balance", u.getString("balance"));
        b.put("myCommunicationNumber", u.getString("myCommunicationNumber"));
        b.put("userCornet", u.getString("user_uid"));
        b.put("city", u.getString("city"));
        b.put("age", u.getString("age"));
        b.put("userLevel", store().first("userLevels", "level", u.getIntValue("level")));
        return b;
    }

    /** {userUid, nickname, userAvatarFileName} of a uid (the shape of BlackBean and the like). */
    static JSONObject brief(String uid) {
        JSONObject u = store().user(uid), o = new JSONObject();
        o.put("userUid", uid);
        o.put("userId", uid);
        o.put("nickname", u == null ? null : u.getString("nickname"));
        o.put("userAvatarFileName", u == null ? null : u.getString("userAvatarFileName"));
        return o;
    }

    static String checkCode(String phone, String code) {
        String sent = store().smsCode(phone);
        if (sent == null || !sent.equals(code)) throw no("验证码错误");
        return phone;
    }

    static void routes() {
        on("appConfig/getAppConfig", q -> store().seed.getJSONObject("appConfig"));
        on("sms/getVerifyCode", q -> {
            store().newSmsCode(q.need("phone"));
            return "";
        });
        on("sms/verifyCode", q -> checkCode(q.need("phone"), q.need("vCode")));
        on("user/checkRepeat", q -> {
            if (store().findUser(q.s("phone")) != null) throw no("该手机号已注册");
            if (store().findUser(q.s("username")) != null) throw no("该账号已存在");
            return "";
        });
        on("user/phoneCode", q -> {
            JSONObject u = store().findUser(checkCode(q.need("phone"), q.need("code")));
            if (u == null || !q.s("phone").equals(u.getString("user_phone"))) throw no("该手机号未注册");
            JSONObject o = new JSONObject();
            o.put("userMail", u.getString("user_mail"));
            o.put("userPsw", u.getString("user_psw"));
            return o;
        });
        on("user/forgetPwd", q -> {
            JSONObject u = store().findUser(q.need("username"));
            if (u == null) throw no("该手机号未注册");
            checkCode(u.getString("user_phone"), q.need("vCode"));
            u.put("user_psw", q.need("newPwd"));
            return "";
        });
        on("user/registrationRewards", q -> {
            JSONObject u = store().user(q.s("userName"));
            if (u == null) u = store().findUser(q.need("userName"));
            JSONObject by = store().findUser(q.need("reCommunicationNumber"));
            if (u == null || by == null) throw no("邀请码不存在");
            u.put("invitedBy", by.getString("user_uid"));
            return "";
        });
        on("user/getUserIdByUserName", q -> {
            JSONObject u = store().findUser(q.need("userName"));
            if (u == null) throw no("用户不存在");
            return userBase(u);
        });
        on("user/getUserBaseById", q -> userBase(q.user("userUid")));
        on("user/upUser", q -> {
            JSONObject u = q.user("userUid");
            String mail = q.s("userMail");
            if (mail != null) {
                JSONObject other = store().findUser(mail);
                if (other != null && other != u) throw no("该账号已存在");
                u.put("user_mail", mail);
            }
            if (q.s("age") != null) u.put("age", q.s("age"));
            if (q.s("city") != null) u.put("city", q.s("city"));
            return "";
        });
        on("user/bindMobilePhoneNumber", q -> {
            JSONObject u = q.user("userId"), other = store().findUser(q.need("phone"));
            if (other != null && other != u) throw no("该手机号已绑定其他账号");
            u.put("user_phone", q.s("phone"));
            return "";
        });
        on("user/updRemark", q -> {
            JSONObject u = q.user("id");
            if (u.getJSONObject("remarks") == null) u.put("remarks", new JSONObject());
            u.getJSONObject("remarks").put(q.need("toUserId"), q.s("remark", ""));
            return "";
        });
        on("user/getPersonalSettings", q -> q.user("userId").getJSONObject("settings"));
        on("user/setPersonalSettings", q -> {
            JSONObject s = q.user("userId").getJSONObject("settings");
            for (String k : q.params.keySet())
                if (s.containsKey(k)) s.put(k, q.i(k, 0));
            return "";
        });
        on("user/uploadPhone", q -> {
            q.user("userId").put("contacts", JSON.parseArray(q.need("json")));
            return "";
        });
        on("user/finds", q -> store().rows("finds"));
        // blacklist
        on("user/blackUser", q -> {
            relate("black", q.user("userId").getString("user_uid"), q.need("blackUserId"), "1".equals(q.s("type")));
            return "";
        });
        on("user/blackUserDetail", q -> relation("black", q.need("userId"), q.need("blackUserId")) == null ? "0" : "1");
        on("user/getBlackUser", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : store().where("black", "otherId", q.need("userId"))) out.add(brief(r.getString("userId")));
            return out;
        });
        on("user/getMyBlackUser", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : store().where("black", "userId", q.need("userId"))) {
                JSONObject b = brief(r.getString("otherId"));
                b.put("blackId", r.getString("otherId"));
                b.put("id", r.getIntValue("id"));
                out.add(b);
            }
            return out;
        });
        // do not disturb (friends and groups)
        on("user/don_t_disturb", q -> {
            relate("disturb", q.user("userId").getString("user_uid"), q.need("blackUserId"), "1".equals(q.s("type")));
            return "";
        });
        on("user/getMyDonTDisturb", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : store().where("disturb", "userId", q.need("userId"))) {
                JSONObject o = new JSONObject();
                o.put("blackId", r.getString("otherId"));
                o.put("userUid", store().user(r.getString("otherId")) == null ? null : r.getString("otherId"));
                out.add(o);
            }
            return out;
        });
        // burn after reading: userId set time (seconds) for what it sends to blackUserId
        on("user/burnAfterReadingUser", q -> {
            String me = q.user("userId").getString("user_uid"), to = q.need("blackUserId");
            relate("burn", me, to, q.i("time", 0) > 0);
            if (q.i("time", 0) > 0) relation("burn", me, to).put("time", q.i("time", 0));
            return "";
        });
        on("user/getMyBurnAfterReadingUser", q -> burn(q.need("userId"), q.need("burnAfterReadingId")));
        on("user/getBurnAfterReadingUser", q -> burn(q.need("burnAfterReadingId"), q.need("userId")));
        // moments visibility: dynamicType 1 = I don't see their moments, 2 = they don't see mine
        on("user/getMyDynamicUser", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : store().where("dynamic" + q.i("dynamicType", 1), "userId", q.need("userId")))
                out.add(brief(r.getString("otherId")));
            return out;
        });
        on("user/dynamicUser", q -> {
            String me = q.user("userId").getString("user_uid");
            for (String id : q.need("blackUserId").split(","))
                if (!id.trim().isEmpty()) relate("dynamic" + q.i("dynamicType", 1), me, id.trim(), q.i("type", 0) == 1);
            return "";
        });
        // calls and messages
        on("token/generate", q -> {
            JSONObject t = new JSONObject();
            t.put("channelName", q.need("channelName"));
            t.put("token", Integer.toHexString(q.s("channelName").hashCode()) + Long.toHexString(System.currentTimeMillis()));
            return store().insert("callTokens", t).getString("token");
        });
        on("msg/lastMsg", q -> store().lastRead(q.need("userId"), q.need("toUserId")));
        on("msg/initGroupNum", q -> {
            Groups.group(q.need("gid")).put("callNum", q.i("num", 0));
            return "";
        });
        // collections
        on("missuCollect/addMissuCollect", q -> {
            JSONObject c = new JSONObject();
            c.put("userId", q.user("userId").getString("user_uid"));
            c.put("fromUserId", q.s("fromUserId"));
            c.put("type", q.i("type", 0));
            c.put("content", q.need("content"));
            JSONObject from = store().user(q.s("fromUserId"));
            c.put("nickname", from == null ? "" : from.getString("nickname"));
            return store().insert("collects", c);
        });
        on("missuCollect/getMissuCollectList", q -> store().where("collects", "userId", q.need("userId")));
        on("missuCollect/getMissuCollectById/", q -> {
            JSONObject c = store().get("collects", q.tail != null && !q.tail.isEmpty() ? q.tail : q.need("id"));
            if (c == null) throw no("收藏不存在");
            return c;
        });
        on("missuCollect/deleteMissuCollectById", q -> store().delete("collects", "id", q.need("id")));
        on("storage/upload", Files::upload);
    }

    private static JSONArray burn(String userId, String otherId) {
        JSONObject r = relation("burn", userId, otherId), o = new JSONObject();
        o.put("time", r == null ? 0 : r.getIntValue("time"));
        return new JSONArray(Arrays.<Object>asList(o));
    }
}
