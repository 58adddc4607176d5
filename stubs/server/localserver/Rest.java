// Stands in for the backend's REST service at <rest_host>rest_post (accounts, roster, groups, offline messages), in the wire format HttpRestHelper documents.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request {"action": name, "data": {…}}; reply {"success": true|false, "returnValue": …}. See
 * HttpRestHelper for each action's fields and answers (profile_resources and profile_resource_delete: PhotosViewActivity).
 */
class Rest {

    static String handle(Backend.Req q) {
        JSONObject req = JSON.parseObject(q.body);
        JSONObject d = req.getJSONObject("data");
        if (d == null) d = new JSONObject();
        JSONObject r = new JSONObject(true);
        try {
            r.put("returnValue", act(req.getString("action"), d));
            r.put("success", true);
        } catch (Backend.Refused e) {
            r.put("success", false);
            r.put("returnValue", e.getMessage());
        }
        return JSON.toJSONString(r, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static void emit(String kind, Object... kv) {
        Store.Listener l = Backend.store().listener;
        if (l == null) return;
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        l.onEvent(kind, o);
    }

    /** The user entity with the remark uid gave it. */
    static JSONObject rosterEntity(String uid, String of) {
        Store s = Backend.store();
        JSONObject e = s.entity(of);
        JSONObject u = s.user(uid);
        if (e != null && u != null && u.getJSONObject("remarks") != null) e.put("remark", u.getJSONObject("remarks").getString(of));
        return e;
    }

    private static Object act(String action, JSONObject d) {
        Store s = Backend.store();
        String uid = d.getString("uid");
        String gid = d.getString("gid");
        switch (String.valueOf(action)) {
            case "login": {
                JSONObject u = s.findUser(d.getString("loginName"));
                JSONObject out = new JSONObject(true);
                out.put("update_info", null);
                String psw = d.getString("loginPsw"), token = d.getString("token");
                boolean ok = u != null && (psw != null && psw.equals(u.getString("user_psw"))
                        || token != null && !token.isEmpty() && token.equals(u.getString("token")));
                if (ok) {
                    String token2 = s.issueToken(u.getString("user_uid"));
                    JSONObject e = s.entity(u.getString("user_uid"));
                    e.put("token", token2);
                    e.put("login", true);
                    out.put("authed_info", e);
                } else {
                    out.put("authed_info", null);
                }
                return out;
            }
            case "logout":
                // a device logged out by a newer login elsewhere leaves that login's token and
                // presence alone (presence follows the IM link; an IM logout ends the token too)
                if (!s.isOnline(uid)) s.dropToken(uid);
                return "1";
            case "register": {
                JSONObject out = new JSONObject(true);
                // registerType 1 signs up by phone with no account name: the uid becomes the account
                String mail = d.getString("user_mail"), psw = d.getString("user_psw"), phone = d.getString("user_phone");
                if (mail == null || mail.isEmpty()) mail = null;
                if (mail == null && (phone == null || phone.isEmpty()) || psw == null || psw.isEmpty()) throw Backend.no("账号和密码不能为空");
                JSONObject u = s.createUser(mail, psw, d.getString("nickname"), d.getString("user_sex"), phone);
                out.put("user_mail", u == null ? "0" : u.getString("user_mail"));
                out.put("user_uid", u == null ? null : u.getString("user_uid"));
                if (u != null && d.getString("reCommunicationNumber") != null) u.put("reCommunicationNumber", d.getString("reCommunicationNumber"));
                return out;
            }
            case "user_password": {
                JSONObject u = need(s.user(uid));
                if (!String.valueOf(d.getString("old_psw")).equals(u.getString("user_psw"))) return "2";
                u.put("user_psw", d.getString("new_psw"));
                return "1";
            }
            case "user_base_info":
                need(s.user(uid)).put("nickname", d.getString("nickname"));
                s.user(uid).put("user_sex", d.getString("sex"));
                return "1";
            case "user_whats_up":
                need(s.user(uid)).put("whatsUp", d.getString("whats_up"));
                return "1";
            case "user_other_caption":
                need(s.user(uid)).put("userDesc", d.getString("other_caption"));
                return "1";
            case "roster": {
                JSONArray out = new JSONArray();
                for (String f : s.friendsOf(uid)) out.add(rosterEntity(uid, f));
                return out;
            }
            case "friend_info": {
                String mail = d.getString("mail");
                JSONObject u = d.getBooleanValue("use_mail") ? s.findUser(mail) : s.user(uid);
                if (u != null && d.getBooleanValue("use_mail")) {
                    // each way of being found can be switched off in the personal settings
                    JSONObject set = u.getJSONObject("settings");
                    String by = mail.equals(u.getString("user_phone")) ? "isSearchPhone"
                            : mail.equals(u.getString("myCommunicationNumber")) ? "isSearchId" : "isSearchUsername";
                    if (set.getIntValue(by) == 0 && !u.getString("user_uid").equals(d.getString("local_uid"))) u = null;
                }
                return u == null ? null : rosterEntity(d.getString("local_uid"), u.getString("user_uid"));
            }
            case "random_find": {
                List<JSONObject> all = s.allUsers();
                Collections.shuffle(all);
                JSONArray out = new JSONArray();
                String male = d.getString("male"), online = d.getString("online");
                for (JSONObject u : all) {
                    String id = u.getString("user_uid");
                    if (id.equals(uid) || !"-1".equals(male) && male != null && !male.equals(u.getString("user_sex"))) continue;
                    if (!"-1".equals(online) && online != null && ("1".equals(online) != s.isOnline(id))) continue;
                    if (out.size() < 20) out.add(s.entity(id));
                }
                return out;
            }
            case "delete_friend":
                s.removeFriend(uid, d.getString("friend_uid"));
                emit("friend_deleted", "uid", uid, "friend_uid", d.getString("friend_uid"));
                return "1";
            case "offline_friend_reqs":
                return new JSONArray(new ArrayList<Object>(s.friendRequestsOf(uid)));
            case "invite_mail":
                Backend.store().insert("invites", d);
                return "1";
            case "photos_preview": {
                JSONArray out = new JSONArray();
                for (JSONObject p : s.where("publishs", "userId", uid)) {
                    String pics = p.getString("picUrl");
                    if (pics != null && !pics.isEmpty() && out.size() < 4) out.add(new JSONArray(new ArrayList<Object>(java.util.Arrays.asList(pics.split("&&|,")))));
                }
                return out;
            }
            case "profile_resources": {
                JSONArray out = new JSONArray();
                for (JSONObject r : s.where("profileRes", "user_uid", uid, "res_type", d.getIntValue("res_type")))
                    out.add(new JSONArray(java.util.Arrays.<Object>asList(r.getString("id"), r.getString("res_file_name"),
                            humanSize(r.getLongValue("res_size")), r.getString("view_count"))));
                return out;
            }
            case "profile_resource_delete": {
                String kind = d.getIntValue("res_type") == 1 ? "profile_voice" : "profile_photo";
                if (s.delete("profileRes", "id", d.getString("resource_id"), "user_uid", uid, "res_file_name", d.getString("res_file_name")) == 0)
                    throw Backend.no("资源不存在");
                s.putFile(kind + "/" + d.getString("res_file_name"), null);
                return "1";
            }
            case "groups": {
                JSONArray out = new JSONArray();
                for (String g : s.groupsOf(uid)) out.add(s.groupEntity(g, uid));
                return out;
            }
            case "group_members":
                return new JSONArray(new ArrayList<Object>(s.memberRows(gid)));
            case "create_group": {
                List<String> uids = new ArrayList<>();
                StringBuilder name = new StringBuilder();
                JSONArray ms = d.getJSONArray("members");
                for (int i = 0; ms != null && i < ms.size(); i++) {
                    String m = ms.getJSONObject(i).getString("user_uid");
                    if (s.user(m) == null) continue;
                    uids.add(m);
                    if (name.length() < 30) name.append(name.length() == 0 ? "" : "、").append(s.user(m).getString("nickname"));
                }
                need(s.user(uid));
                uids.remove(uid);
                if (uids.isEmpty()) return null;
                JSONObject g = s.createGroup(uid, name.toString(), uids);
                emit("group_created", "gid", g.getString("g_id"), "uid", uid, "uids", s.groupMembers(g.getString("g_id")));
                return s.groupEntity(g.getString("g_id"), uid);
            }
            case "invite_to_group": {
                needGroup(gid);
                List<String> added = new ArrayList<>();
                for (String m : rows(d)) {
                    if (s.isMember(gid, m)) continue;
                    if (!s.addMember(gid, m)) return "2";
                    added.add(m);
                }
                emit("group_invited", "gid", gid, "uid", uid, "nickname", d.getString("nickname"), "uids", added);
                return "1";
            }
            case "remove_from_group": {
                JSONObject g = needGroup(gid);
                List<String> gone = new ArrayList<>();
                for (String m : rows(d)) {
                    if (!m.equals(uid) && !uid.equals(g.getString("g_owner_user_uid")) && !g.getJSONArray("admins").contains(uid))
                        continue;
                    if (m.equals(g.getString("g_owner_user_uid")) && !m.equals(uid)) continue;
                    s.removeMember(gid, m);
                    gone.add(m);
                }
                if (gone.contains(g.getString("g_owner_user_uid"))) {
                    List<String> left = s.groupMembers(gid);
                    if (left.isEmpty()) s.dropGroup(gid);
                    else {
                        g.put("g_owner_user_uid", left.get(0));
                        g.put("g_owner_name", s.user(left.get(0)).getString("nickname"));
                    }
                }
                emit("group_removed", "gid", gid, "uid", uid, "nickname", d.getString("nickname"), "uids", gone);
                return "1";
            }
            case "transfer_group": {
                JSONObject g = needGroup(gid);
                if (!String.valueOf(uid).equals(g.getString("g_owner_user_uid"))) return "2";
                String to = d.getString("new_owner_uid");
                if (!s.isMember(gid, to)) return "3";
                g.put("g_owner_user_uid", to);
                g.put("g_owner_name", s.user(to).getString("nickname"));
                emit("group_transferred", "gid", gid, "uid", uid, "new_owner_uid", to);
                return "1";
            }
            case "dismiss_group": {
                JSONObject g = needGroup(gid);
                if (!String.valueOf(uid).equals(g.getString("g_owner_user_uid"))) return "2";
                List<String> former = s.groupMembers(gid);
                s.dropGroup(gid);
                emit("group_dismissed", "gid", gid, "uid", uid, "uids", former);
                return "1";
            }
            case "group_name":
                needGroup(gid).put("g_name", d.getString("name"));
                emit("group_renamed", "gid", gid, "uid", uid, "nickname", d.getString("nickname"), "name", d.getString("name"));
                return "1";
            case "group_nickname": {
                JSONObject m = s.member(gid, uid);
                if (m == null) throw Backend.no("不在群内");
                m.put("nickname_ingroup", d.getString("nickname"));
                return "1";
            }
            case "group_notice": {
                JSONObject g = needGroup(gid);
                if (!String.valueOf(uid).equals(g.getString("g_owner_user_uid")) && !g.getJSONArray("admins").contains(uid)) return "2";
                g.put("g_notice", d.getString("notice"));
                g.put("g_notice_updatetime", Store.now());
                g.put("g_notice_updateuid", uid);
                g.put("g_notice_updatenick", s.user(uid).getString("nickname"));
                emit("group_notice", "gid", gid, "uid", uid, "notice", d.getString("notice"));
                return "1";
            }
            case "del_group_join_req":
                s.removeJoinRequest(uid, gid);
                return "1";
            case "offline_msgs":
                return new JSONArray(new ArrayList<Object>(s.takeOffline(uid, d.getString("from_uid"))));
            case "online_msgs":
            case "push_msgs":
                return new JSONArray(new ArrayList<Object>(s.historyOf(uid, d.getLongValue("since"))));
            default:
                throw Backend.no("unknown action " + action);
        }
    }

    /** "900 B", "12.3 KB", "1.5 MB". */
    private static String humanSize(long n) {
        return n < 1024 ? n + " B" : n < 1024 * 1024 ? String.format("%.1f KB", n / 1024.0) : String.format("%.1f MB", n / 1048576.0);
    }

    private static JSONObject need(JSONObject u) {
        if (u == null) throw Backend.no("用户不存在");
        return u;
    }

    private static JSONObject needGroup(String gid) {
        JSONObject g = Backend.store().group(gid);
        if (g == null) throw Backend.no("群不存在");
        return g;
    }

    /** The uids of the [[gid, uid, nick]…] rows of a request. */
    private static List<String> rows(JSONObject d) {
        List<String> out = new ArrayList<>();
        JSONArray ms = d.getJSONArray("members");
        for (int i = 0; ms != null && i < ms.size(); i++) {
            Object row = ms.get(i);
            out.add(row instanceof JSONArray ? ((JSONArray) row).getString(1) : ((JSONObject) row).getString("user_uid"));
        }
        return out;
    }
}
