// Stands in for the app's backend database: the in-memory store behind the local HTTP server (Backend) and the IM server.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the servers know, in memory; one instance ({@link Backend#store()}), seeded from
 * {@code /localserver/seed.json} on the class path. Every method is synchronized on the store.
 *
 * <h3>For the IM server</h3>
 * <ul>
 * <li>{@link #tokenValid(String, String)}: the token handed out by the REST login.</li>
 * <li>{@link #user(String)} (the full record, password included), {@link #entity(String)} (the
 * RosterElementEntity JSON of a user: user_uid, nickname, user_mail, user_sex, userAvatarFileName,
 * whatsUp, userDesc, userType, maxFriend, register_time, latest_login_time, liveStatus),
 * {@link #setOnline(String, boolean)}, {@link #isOnline(String)}, {@link #blocked(String, String)}.</li>
 * <li>Friends: {@link #friendsOf(String)}, {@link #isFriend(String, String)},
 * {@link #addFriend(String, String)}, {@link #removeFriend(String, String)}.</li>
 * <li>Friend and group-join requests kept for the offline list:
 * {@link #addFriendRequest(String, String, JSONObject)} (the requester's entity as sent, ex10 = time
 * ms; ex14/ex15/ex1 for a group join), {@link #friendRequestsOf(String)},
 * {@link #removeFriendRequest(String, String)}.</li>
 * <li>Groups: {@link #group(String)} (g_id, g_name, g_owner_user_uid, g_owner_name, g_notice, …),
 * {@link #groupMembers(String)} (uids), {@link #groupsOf(String)}, {@link #isMember(String, String)}.</li>
 * <li>Messages: {@link #addOffline(String, JSONObject)} stores a row (chat_type, msg_type, user_uid,
 * friend_user_uid, nickName, group_id, group_name, msg_content, history_time2, fingerprint) for a
 * user who is offline; {@link #takeOffline(String)} hands them over once; {@link #addHistory(JSONObject)}
 * records every relayed message for the "online_msgs" roaming pull; {@link #markRead(String, String, String)}
 * on a read receipt (msg/lastMsg answers the last read fingerprint).</li>
 * <li>{@link #listener}: told of group and friend changes made over HTTP (see {@link Listener}).</li>
 * </ul>
 */
public class Store {

    /** Told of changes the IM server relays to clients. */
    public interface Listener {
        /**
         * kinds: "friend_deleted" {uid, friend_uid}; "group_created" {gid, uid, uids[]};
         * "group_invited" {gid, uid, nickname, uids[]}; "group_removed" {gid, uid, nickname, uids[]}
         * (uid alone = quit); "group_dismissed" {gid, uid, uids[] (former members)};
         * "group_renamed" {gid, uid, nickname, name}; "group_transferred" {gid, uid, new_owner_uid};
         * "group_notice" {gid, uid, notice}.
         */
        void onEvent(String kind, JSONObject data);
    }

    public volatile Listener listener;

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final List<JSONObject> friendRequests = new ArrayList<>();
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, JSONObject>> members = new HashMap<>();
    private final Map<String, List<JSONObject>> offline = new HashMap<>();
    private final List<JSONObject> history = new ArrayList<>();
    private final Set<String> online = new LinkedHashSet<>();
    /** Phone number to the last SMS code sent to it. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded files by stored name. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 400001;
    private int nextGid = 100001;
    /** The seed file (appConfig, personalSettings, userLevels, upgrade tiers…; arrays become tables). */
    public final JSONObject seed;

    public Store() {
        seed = JSON.parseObject(resource("/localserver/seed.json"));
        for (String t : seed.keySet()) {
            if (seed.get(t) instanceof JSONArray && !t.equals("users")) {
                for (Object o : seed.getJSONArray(t)) insert(t, (JSONObject) o);
            }
        }
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; seedUsers != null && i < seedUsers.size(); i++) {
            JSONObject u = seedUsers.getJSONObject(i);
            createUser(u.getString("user_mail"), u.getString("user_psw"), u.getString("nickname"),
                    u.getString("user_sex"), u.getString("user_phone")).putAll(u);
        }
    }

    static String resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new String(b.toByteArray(), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("missing resource " + name, e);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    //------------------------------------------------------------------ generic tables

    /** Adds a row, giving it the next integer id of the table (unless it has one) and a createTime. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        int id = ids.containsKey(table) ? ids.get(table) : 1;
        if (row.get("id") == null) row.put("id", id);
        ids.put(table, Math.max(id, row.getIntValue("id")) + 1);
        if (row.get("createTime") == null) row.put("createTime", now());
        rows(table).add(row);
        return row;
    }

    /** The live list of a table's rows. */
    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> l = tables.get(table);
        if (l == null) tables.put(table, l = new ArrayList<>());
        return l;
    }

    /** Rows whose fields equal (as text) the given values: key, value, key, value… */
    public synchronized List<JSONObject> where(String table, Object... kv) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows(table)) {
            boolean ok = true;
            for (int i = 0; i + 1 < kv.length && ok; i += 2)
                ok = String.valueOf(kv[i + 1]).equals(String.valueOf(r.get((String) kv[i])));
            if (ok) out.add(r);
        }
        return out;
    }

    public synchronized JSONObject first(String table, Object... kv) {
        List<JSONObject> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized JSONObject get(String table, Object id) {
        return id == null ? null : first(table, "id", id);
    }

    /** Removes the rows matching key, value…; returns how many went. */
    public synchronized int delete(String table, Object... kv) {
        List<JSONObject> l = where(table, kv);
        rows(table).removeAll(l);
        return l.size();
    }

    //------------------------------------------------------------------ accounts

    /** Creates an account; null when the account name or phone is taken. */
    public synchronized JSONObject createUser(String mail, String psw, String nickname, String sex, String phone) {
        if (mail != null && findUser(mail) != null) return null;
        if (phone != null && !phone.isEmpty() && findUser(phone) != null) return null;
        String uid = String.valueOf(nextUid++);
        JSONObject u = new JSONObject();
        u.put("user_uid", uid);
        u.put("user_mail", mail == null ? uid : mail);
        u.put("user_psw", psw);
        u.put("nickname", nickname == null || nickname.isEmpty() ? u.getString("user_mail") : nickname);
        u.put("user_sex", sex == null ? "1" : sex);
        u.put("user_phone", phone == null ? "" : phone);
        u.put("userType", "0");
        u.put("maxFriend", "1000");
        u.put("whatsUp", "");
        u.put("userDesc", "");
        u.put("register_time", now());
        u.put("myCommunicationNumber", String.valueOf(10000000 + Integer.parseInt(uid) * 7 % 90000000));
        u.put("level", 1);
        u.put("balance", "0.00");
        u.put("settings", (JSONObject) seed.getJSONObject("personalSettings").clone());
        users.put(uid, u);
        return u;
    }

    /** The account with this uid, or null. */
    public synchronized JSONObject user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** The account whose account name, phone or communication number is this, or null. */
    public synchronized JSONObject findUser(String name) {
        if (name == null || name.isEmpty()) return null;
        for (JSONObject u : users.values()) {
            if (name.equalsIgnoreCase(u.getString("user_mail")) || name.equals(u.getString("user_phone"))
                    || name.equals(u.getString("myCommunicationNumber")))
                return u;
        }
        return null;
    }

    public synchronized List<JSONObject> allUsers() {
        return new ArrayList<>(users.values());
    }

    /** The user's token, made at the first login after a logout. */
    public synchronized String issueToken(String uid) {
        JSONObject u = user(uid);
        if (u.getString("token") == null) u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("latest_login_time", now());
        return u.getString("token");
    }

    public synchronized void dropToken(String uid) {
        JSONObject u = user(uid);
        if (u != null) u.remove("token");
    }

    public synchronized boolean tokenValid(String uid, String token) {
        JSONObject u = user(uid);
        return u != null && token != null && token.equals(u.getString("token"));
    }

    /** RosterElementEntity JSON of a user (no password, no token), or null. */
    public synchronized JSONObject entity(String uid) {
        JSONObject u = user(uid);
        if (u == null) return null;
        JSONObject e = new JSONObject();
        for (String k : new String[]{"user_uid", "nickname", "user_mail", "user_sex", "userAvatarFileName", "whatsUp",
                "userDesc", "userType", "maxFriend", "register_time", "latest_login_time"})
            e.put(k, u.get(k));
        e.put("liveStatus", isOnline(uid) ? 1 : 0);
        return e;
    }

    public synchronized void setOnline(String uid, boolean on) {
        if (on) online.add(uid); else online.remove(uid);
    }

    public synchronized boolean isOnline(String uid) {
        return online.contains(uid);
    }

    /** Makes, stores and returns a 4-digit SMS code for the phone (the four boxes of MsgVerificationActivity). */
    public synchronized String newSmsCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The last SMS code sent to the phone (what a test reads back), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Has by put uid on its blacklist (user/blackUser)? */
    public synchronized boolean blocked(String uid, String by) {
        return first("black", "userId", by, "otherId", uid) != null;
    }

    //------------------------------------------------------------------ friends

    public synchronized List<String> friendsOf(String uid) {
        Set<String> s = friends.get(uid);
        return s == null ? new ArrayList<String>() : new ArrayList<>(s);
    }

    public synchronized boolean isFriend(String a, String b) {
        return friendsOf(a).contains(b);
    }

    public synchronized void addFriend(String a, String b) {
        if (a.equals(b)) return;
        set(friends, a).add(b);
        set(friends, b).add(a);
        removeFriendRequest(a, b);
        removeFriendRequest(b, a);
    }

    public synchronized void removeFriend(String a, String b) {
        set(friends, a).remove(b);
        set(friends, b).remove(a);
    }

    private static Set<String> set(Map<String, Set<String>> m, String k) {
        Set<String> s = m.get(k);
        if (s == null) m.put(k, s = new LinkedHashSet<>());
        return s;
    }

    /** Keeps a request of from to to (replacing an older one of the same pair and group). */
    public synchronized void addFriendRequest(String from, String to, JSONObject requesterEntity) {
        JSONObject r = new JSONObject();
        r.put("from", from);
        r.put("to", to);
        JSONObject e = requesterEntity == null ? entity(from) : requesterEntity;
        if (e.getString("ex10") == null) e.put("ex10", String.valueOf(System.currentTimeMillis()));
        r.put("entity", e);
        for (Iterator<JSONObject> it = friendRequests.iterator(); it.hasNext(); ) {
            JSONObject o = it.next();
            if (o.getString("from").equals(from) && o.getString("to").equals(to)
                    && String.valueOf(o.getJSONObject("entity").getString("ex14")).equals(String.valueOf(e.getString("ex14"))))
                it.remove();
        }
        friendRequests.add(r);
    }

    /** The entities of those with a request pending to uid. */
    public synchronized List<JSONObject> friendRequestsOf(String to) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : friendRequests)
            if (r.getString("to").equals(to)) out.add(r.getJSONObject("entity"));
        return out;
    }

    /** Drops the requests of from to to (friend requests, and group joins when to is the group owner). */
    public synchronized void removeFriendRequest(String from, String to) {
        for (Iterator<JSONObject> it = friendRequests.iterator(); it.hasNext(); ) {
            JSONObject r = it.next();
            if (r.getString("from").equals(from) && r.getString("to").equals(to)) it.remove();
        }
    }

    /** Drops the pending request of uid to join gid. */
    public synchronized void removeJoinRequest(String uid, String gid) {
        for (Iterator<JSONObject> it = friendRequests.iterator(); it.hasNext(); ) {
            JSONObject r = it.next();
            if (r.getString("from").equals(uid) && gid.equals(r.getJSONObject("entity").getString("ex14"))) it.remove();
        }
    }

    //------------------------------------------------------------------ groups

    /** Makes a group owned by uid with these members (the owner among them). */
    public synchronized JSONObject createGroup(String ownerUid, String name, List<String> uids) {
        String gid = String.valueOf(nextGid++);
        JSONObject g = new JSONObject();
        g.put("g_id", gid);
        g.put("g_name", name);
        g.put("g_owner_user_uid", ownerUid);
        g.put("g_owner_name", user(ownerUid).getString("nickname"));
        g.put("g_notice", "");
        g.put("create_time", now());
        g.put("maxMemberCount", 200);
        g.put("gmute", 0);
        g.put("allowPrivateChat", 0);
        g.put("invite", 1);
        g.put("admins", new JSONArray());
        groups.put(gid, g);
        members.put(gid, new LinkedHashMap<String, JSONObject>());
        addMember(gid, ownerUid);
        for (String u : uids) addMember(gid, u);
        return g;
    }

    public synchronized JSONObject group(String gid) {
        return gid == null ? null : groups.get(gid);
    }

    public synchronized void dropGroup(String gid) {
        groups.remove(gid);
        members.remove(gid);
    }

    /** Adds uid to the group; false when it is already in or the group is full. */
    public synchronized boolean addMember(String gid, String uid) {
        LinkedHashMap<String, JSONObject> m = members.get(gid);
        JSONObject u = user(uid);
        if (m == null || u == null || m.containsKey(uid) || m.size() >= group(gid).getIntValue("maxMemberCount"))
            return false;
        JSONObject e = new JSONObject();
        e.put("g_id", gid);
        e.put("user_uid", uid);
        e.put("nickname", u.getString("nickname"));
        e.put("nickname_ingroup", "");
        e.put("userAvatarFileName", u.getString("userAvatarFileName"));
        e.put("stopTalk", 0);
        m.put(uid, e);
        removeJoinRequest(uid, gid);
        return true;
    }

    public synchronized void removeMember(String gid, String uid) {
        LinkedHashMap<String, JSONObject> m = members.get(gid);
        if (m != null) m.remove(uid);
        JSONObject g = group(gid);
        if (g != null) g.getJSONArray("admins").remove(uid);
    }

    /** The uids in the group, owner first. */
    public synchronized List<String> groupMembers(String gid) {
        LinkedHashMap<String, JSONObject> m = members.get(gid);
        return m == null ? new ArrayList<String>() : new ArrayList<>(m.keySet());
    }

    /** The member rows (GroupMemberEntity fields plus stopTalk). */
    public synchronized List<JSONObject> memberRows(String gid) {
        LinkedHashMap<String, JSONObject> m = members.get(gid);
        return m == null ? new ArrayList<JSONObject>() : new ArrayList<>(m.values());
    }

    public synchronized JSONObject member(String gid, String uid) {
        LinkedHashMap<String, JSONObject> m = members.get(gid);
        return m == null ? null : m.get(uid);
    }

    public synchronized boolean isMember(String gid, String uid) {
        return member(gid, uid) != null;
    }

    /** The gids of the groups uid is in. */
    public synchronized List<String> groupsOf(String uid) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, JSONObject>> e : members.entrySet())
            if (e.getValue().containsKey(uid)) out.add(e.getKey());
        return out;
    }

    /** GroupEntity JSON of the group as seen by uid (member count, uid's nickname in the group). */
    public synchronized JSONObject groupEntity(String gid, String uid) {
        JSONObject g = group(gid);
        if (g == null) return null;
        JSONObject e = new JSONObject();
        for (String k : new String[]{"g_id", "g_name", "g_owner_user_uid", "g_owner_name", "g_notice",
                "g_notice_updatetime", "g_notice_updateuid", "g_notice_updatenick", "create_time"})
            e.put(k, g.get(k));
        e.put("g_member_count", String.valueOf(groupMembers(gid).size()));
        JSONObject m = uid == null ? null : member(gid, uid);
        e.put("nickname_ingroup", m == null ? null : m.getString("nickname_ingroup"));
        return e;
    }

    //------------------------------------------------------------------ messages

    /** Keeps a message row for uid until {@link #takeOffline(String)}. */
    public synchronized void addOffline(String uid, JSONObject row) {
        List<JSONObject> l = offline.get(uid);
        if (l == null) offline.put(uid, l = new ArrayList<>());
        l.add(row);
    }

    /** The rows kept for uid (from fromUid only when not null), removed from the store. */
    public synchronized List<JSONObject> takeOffline(String uid, String fromUid) {
        List<JSONObject> l = offline.get(uid), out = new ArrayList<>();
        if (l == null) return out;
        for (Iterator<JSONObject> it = l.iterator(); it.hasNext(); ) {
            JSONObject r = it.next();
            if (fromUid == null || fromUid.equals(r.getString("user_uid")) || fromUid.equals(r.getString("group_id"))) {
                out.add(r);
                it.remove();
            }
        }
        return out;
    }

    public synchronized List<JSONObject> takeOffline(String uid) {
        return takeOffline(uid, null);
    }

    /** Records a relayed message (same row shape as offline) for the roaming pull. */
    public synchronized void addHistory(JSONObject row) {
        history.add(row);
    }

    /** Messages uid sent or received (friend and group) at or after since (ms). */
    public synchronized List<JSONObject> historyOf(String uid, long since) {
        Set<String> gids = new LinkedHashSet<>(groupsOf(uid));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : history) {
            boolean mine = "2".equals(r.getString("chat_type")) ? gids.contains(r.getString("group_id"))
                    : uid.equals(r.getString("user_uid")) || uid.equals(r.getString("friend_user_uid"));
            if (mine && r.getLongValue("history_time2") >= since) out.add(r);
        }
        return out;
    }

    /** Marks the messages from sender to reader, up to the one with this fingerprint, as read (a read receipt). */
    public synchronized void markRead(String reader, String sender, String fingerprint) {
        for (JSONObject r : history) {
            if (sender.equals(r.getString("user_uid")) && reader.equals(r.getString("friend_user_uid"))) {
                r.put("isRead", 1);
                if (String.valueOf(fingerprint).equals(r.getString("fingerprint"))) return;
            }
        }
    }

    /** The fingerprint of the last message from to uid that was marked read, or "". */
    public synchronized String lastRead(String from, String to) {
        String fp = "";
        for (JSONObject r : history)
            if (from.equals(r.getString("user_uid")) && to.equals(r.getString("friend_user_uid")) && r.getIntValue("isRead") == 1)
                fp = r.getString("fingerprint");
        return fp;
    }

    //------------------------------------------------------------------ wallet

    public static BigDecimal money(Object v) {
        return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP);
    }

    public synchronized BigDecimal balance(String uid) {
        return money(user(uid).getString("balance"));
    }

    /**
     * Moves money into (positive) or out of (negative) uid's balance and writes the ledger row.
     * type: 1 recharge, 2 withdraw, 3 refund, 4 red packet, 5 transfer, 6 payment.
     * @return the row, or null when the balance would go below zero
     */
    public synchronized JSONObject book(String uid, BigDecimal amount, int type, String otherUid, String descs, int payType) {
        BigDecimal b = balance(uid).add(amount);
        if (b.signum() < 0) return null;
        user(uid).put("balance", b.toPlainString());
        JSONObject r = new JSONObject();
        r.put("userId", uid);
        r.put("type", type);
        r.put("changeType", amount.signum() < 0 ? 2 : 1);
        r.put("money", amount.abs().toPlainString());
        r.put("currentBalance", b.toPlainString());
        r.put("time", now());
        r.put("tradeNo", String.valueOf(System.currentTimeMillis()) + (100 + random.nextInt(900)));
        r.put("payType", payType);
        r.put("status", 1);
        r.put("descs", descs);
        r.put("toUserId", otherUid);
        JSONObject o = user(otherUid);
        r.put("toNickName", o == null ? "" : o.getString("nickname"));
        return insert("records", r);
    }

    /** Random split of total into count shares of at least 0.01 each. */
    public synchronized List<BigDecimal> split(BigDecimal total, int count, boolean lucky) {
        List<BigDecimal> out = new ArrayList<>();
        long cents = total.movePointRight(2).longValue();
        for (int i = count; i > 0; i--) {
            long share = i == 1 ? cents : lucky ? 1 + (long) (random.nextDouble() * (cents / i * 2 - 1)) : cents / i;
            share = Math.max(1, Math.min(share, cents - (i - 1)));
            out.add(BigDecimal.valueOf(share, 2));
            cents -= share;
        }
        return out;
    }

    //------------------------------------------------------------------ files

    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }
}
