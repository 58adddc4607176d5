// Stands in for the backend's group API (groupBase/*, groupSlience/*): group info, silence, admins, switches, page tabs, customer service, upgrades.
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static localserver.Backend.no;
import static localserver.Backend.on;
import static localserver.Backend.store;

/** Works on the groups of {@link Store}; per-group switches live in the group record. */
class Groups {

    static JSONObject group(String gid) {
        JSONObject g = store().group(gid);
        if (g == null) throw no("群不存在");
        return g;
    }

    private static JSONObject map(JSONObject g, String key) {
        if (g.getJSONObject(key) == null) g.put(key, new JSONObject());
        return g.getJSONObject(key);
    }

    /** The group as ShangPingBean (getGroupInformation). */
    static JSONObject info(JSONObject g) {
        String gid = g.getString("g_id");
        JSONObject o = new JSONObject();
        o.put("gid", gid);
        o.put("gname", g.getString("g_name"));
        o.put("groupCornet", gid); // the group's short number (its QR card, getGroupCornet) is its id here
        o.put("gownerUserUid", g.getString("g_owner_user_uid"));
        o.put("createUserUid", g.getString("g_owner_user_uid"));
        o.put("createTime", g.getString("create_time"));
        o.put("gtopContent", g.getString("topContent"));
        o.put("gnotice", g.getString("g_notice"));
        o.put("gnoticeUpdateuid", g.getString("g_notice_updateuid"));
        o.put("gnoticeUpdatetime", g.getString("g_notice_updatetime"));
        o.put("gmemberCount", store().groupMembers(gid).size());
        o.put("gmute", g.getIntValue("gmute"));
        o.put("allowPrivateChat", g.getIntValue("allowPrivateChat"));
        o.put("invite", g.getIntValue("invite"));
        o.put("maxMemberCount", g.getIntValue("maxMemberCount"));
        o.put("gstatus", 0);
        o.put("avatarIncludeCnt", Math.min(9, store().groupMembers(gid).size()));
        return o;
    }

    static boolean isAdmin(JSONObject g, String uid) {
        return uid.equals(g.getString("g_owner_user_uid")) || g.getJSONArray("admins").contains(uid);
    }

    static void routes() {
        on("groupBase/getGroupInformation", q -> info(group(q.need("clusterId"))));
        on("groupBase/getGroupCornet", q -> {
            JSONObject g = store().group(q.need("clusterId"));
            return g == null ? "" : info(g);
        });
        on("groupBase/UpGroupInformation", q -> {
            group(q.need("clusterId")).put("topContent", q.s("content", ""));
            return "";
        });
        on("groupBase/getUserClusterVo", q -> {
            JSONObject g = group(q.need("clusterId"));
            String uid = q.need("userId");
            JSONObject m = store().member(g.getString("g_id"), uid), o = new JSONObject();
            o.put("clusterName", g.getString("g_name"));
            o.put("allowPrivateChat", g.getIntValue("allowPrivateChat"));
            o.put("identity", uid.equals(g.getString("g_owner_user_uid")) ? 2 : g.getJSONArray("admins").contains(uid) ? 1 : 0);
            o.put("stopTalk", m != null && m.getIntValue("stopTalk") == 1 ? 1 : 0);
            o.put("status", m == null ? 1 : 0);
            o.put("gmute", g.getIntValue("gmute"));
            return o;
        });
        on("groupSlience/addGroupSlience", q -> silence(q, 1));
        on("groupSlience/deleteGroupSlienceById", q -> silence(q, 0));
        on("groupBase/updateAllowChatById", q -> {
            group(q.need("clusterId")).put("allowPrivateChat", q.i("type", 0));
            return "";
        });
        on("groupBase/updateMuteById", q -> {
            group(q.need("clusterId")).put("gmute", q.i("type", 0));
            return "";
        });
        on("groupBase/upInvite", q -> {
            group(q.need("gId")).put("invite", q.i("invite", 1));
            return "";
        });
        on("groupBase/updateAdmin", q -> {
            JSONObject g = group(q.need("clusterId"));
            JSONArray admins = g.getJSONArray("admins");
            for (String uid : q.need("userIds").split(",")) {
                uid = uid.trim();
                admins.remove(uid);
                // the app (GroupMemberActivity.addAdmin) sends 0 to set admins and 1 to remove them
                if ("0".equals(q.s("type"))) {
                    if (!store().isMember(g.getString("g_id"), uid)) throw no("该用户不在群内");
                    admins.add(uid);
                }
            }
            return "";
        });
        on("groupBase/getAdminList", q -> {
            JSONArray out = new JSONArray();
            for (Object uid : group(q.need("clusterId")).getJSONArray("admins")) out.add(Accounts.brief((String) uid));
            return out;
        });
        on("groupBase/haveReadGroup", q -> {
            map(q.user("userId"), "groupRead").put(q.s("toId", ""), System.currentTimeMillis());
            return "";
        });
        // customer service: members marked groupTabOn "1"
        on("groupBase/getGroupCustomerService", q -> {
            JSONObject g = group(q.need("clusterId")), on = map(g, "services");
            JSONArray out = new JSONArray();
            for (String uid : store().groupMembers(g.getString("g_id"))) {
                JSONObject b = Accounts.brief(uid);
                b.put("groupTabOn", on.getString(uid) == null ? "0" : on.getString(uid));
                out.add(b);
            }
            return out;
        });
        on("groupBase/UpGroupCustomerService", q -> {
            JSONObject g = group(q.need("clusterId"));
            String uid = q.need("customerServiceId");
            if (!store().isMember(g.getString("g_id"), uid)) throw no("该用户不在群内");
            map(g, "services").put(uid, q.s("groupTabOn", "0"));
            return "";
        });
        // page tabs: the seed's tabs, switched per group
        on("groupBase/getUserGroupTab", q -> switches(q, "groupTabs", "tabsOn"));
        on("groupBase/UpUserGroupTab", q -> setSwitch(q, "groupTabs", "tabsOn"));
        // master switches: 1 page tabs, 2 customer service, 3 top notice
        on("groupBase/getMasterSwitch", q -> switches(q, "masterSwitches", "switches"));
        on("groupBase/UpMasterSwitch", q -> setSwitch(q, "masterSwitches", "switches"));
        on("groupBase/groupUpgradeList", q -> store().rows("groupUpgrades"));
        on("groupBase/groupUpgrade", q -> {
            JSONObject g = group(q.need("gId")), tier = store().get("groupUpgrades", q.need("id"));
            if (tier == null) throw no("升级套餐不存在");
            if (tier.getIntValue("maxMemberCount") <= g.getIntValue("maxMemberCount")) throw no("已经是" + g.getIntValue("maxMemberCount") + "人群");
            // paid by the owner or an admin, whoever just passed the pay password check
            String payer = g.getString("g_owner_user_uid");
            for (Object a : g.getJSONArray("admins"))
                if (store().user(payer).getLongValue("payAuthUntil") < System.currentTimeMillis()) payer = (String) a;
            Wallet.pay(payer, Wallet.platform(), Store.money(tier.get("money")), 6, "群升级");
            g.put("maxMemberCount", tier.getIntValue("maxMemberCount"));
            return "";
        });
    }

    private static Object silence(Backend.Req q, int stop) {
        JSONObject m = store().member(group(q.need("clusterId")).getString("g_id"), q.need("userId"));
        if (m == null) throw no("该用户不在群内");
        m.put("stopTalk", stop);
        return "";
    }

    private static JSONArray switches(Backend.Req q, String table, String key) {
        JSONObject on = map(group(q.need("clusterId")), key);
        JSONArray out = new JSONArray();
        for (JSONObject t : store().rows(table)) {
            JSONObject o = (JSONObject) t.clone();
            o.put("groupTabOn", on.getString(t.getString("id")) == null ? t.getString("groupTabOn") : on.getString(t.getString("id")));
            out.add(o);
        }
        return out;
    }

    private static Object setSwitch(Backend.Req q, String table, String key) {
        JSONObject g = group(q.need("clusterId"));
        if (store().get(table, q.need("groupTabId")) == null) throw no("没有这一项");
        map(g, key).put(q.s("groupTabId"), q.s("groupTabOn", "0"));
        return "";
    }
}
