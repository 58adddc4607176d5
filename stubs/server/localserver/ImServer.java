// Stands in for the app's IM server (the one the MobileIMSDK client links to): logins, presence,
// friend and group messages with offline storage, friend and group-join requests, group notices and
// call signals, over the wire format of stubs/java/net/x52im/mobileimsdk/android/core/ImConnection.java.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local IM server. {@code java localserver.ImServer [port [httpPort]]} runs it (default 19903,
 * the im_port of src/main/res/values/config.xml) together with the {@link Backend} (default 18080),
 * whose store it shares; tests call {@link #start(int)} and {@link #stop()} (and Backend's).
 * <p>
 * It listens to the store ({@link Store.Listener}) for the group changes made over HTTP and sends
 * the notices (typeu 46–51) they call for. Per typeu of what clients send:
 * <ul>
 * <li>to a user: relayed unchanged (from = the sender); a friend message (3) for a user who is
 * offline is kept for the offline-message call and acknowledged here; a read receipt (3, ty 56)
 * marks the messages it answers as read.</li>
 * <li>to "0": 5 friend request → 7 to the user asked (6 to the sender when it can't be); 8 accept →
 * friends in the store, 10 to both; 9 refuse → 12 to the requester; 53 group-join request → 7 to the
 * owner (or, forced, joined at once); 44 group message → 45 to the other members (kept for those
 * offline); 100 group refresh → to the other members; 42 temp message → 43 to its receiver.</li>
 * </ul>
 * Logins are checked against the token of the HTTP login; friends hear 1 / 2 when a user comes and
 * goes; a second login of a user sends 20 (and a kick-out) on the older link.
 */
public class ImServer implements Store.Listener {

    static final int LOGIN = 0, LOGIN_RESPONSE = 1, DATA = 2, ACK = 3, LOGOUT = 4, KICKOUT = 5, ERROR = 6;
    /** Login refused: the token is not the one the HTTP login handed out. */
    static final int CODE_BAD_TOKEN = 1001;

    private static ImServer running;

    private final ServerSocket serverSocket;
    private final Map<String, Session> online = new ConcurrentHashMap<>();
    /** Friend requests sent forced ("super add"), from + ">" + to: accepted by the sender's own 8. */
    private final Map<String, Boolean> forced = new ConcurrentHashMap<>();
    /** Ids of the messages fanned out or kept lately (a re-sent one is kept once). */
    private final Map<String, Boolean> seen = new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> e) {
            return size() > 5000;
        }
    };

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 19903);
        int http = Backend.start(args.length > 1 ? Integer.parseInt(args[1]) : 18080);
        System.out.println("localserver.ImServer listening on 127.0.0.1:" + port + ", Backend on 127.0.0.1:" + http);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port); returns the port. */
    public static synchronized int start(int port) throws Exception {
        if (running == null) {
            running = new ImServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
            Thread t = new Thread(running::accept, "im-server");
            t.setDaemon(true);
            t.start();
        }
        running.listen();
        return running.serverSocket.getLocalPort();
    }

    /** Stops the server and drops every link. */
    public static synchronized void stop() {
        if (running == null) return;
        try {
            running.serverSocket.close();
        } catch (Exception ignored) {
        }
        for (Session s : running.online.values()) s.close();
        if (Backend.store().listener == running) Backend.store().listener = null;
        running = null;
    }

    private ImServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Hears the store's changes (again after Backend.reset() made a new store). */
    private void listen() {
        Backend.store().listener = this;
    }

    private Store store() {
        return Backend.store();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Session s = new Session(serverSocket.accept());
                Thread t = new Thread(s::read, "im-session");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                if (!serverSocket.isClosed()) e.printStackTrace();
            }
        }
    }

    //------------------------------------------------------------------ links

    /** One client link; uid is set once its login was accepted. */
    private class Session {
        final Socket socket;
        volatile String uid;

        Session(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().isEmpty()) continue;
                    JSONObject p = JSON.parseObject(line);
                    int type = p.getIntValue("type");
                    if (type == LOGIN) login(this, p);
                    else if (uid == null) break;
                    else if (type == LOGOUT) {
                        // the user's current link logs out: its login token ends with it
                        if (online.get(uid) == this) store().dropToken(uid);
                        break;
                    }
                    else if (type == ACK) relay(p.getString("to"), p);
                    else if (type == DATA) data(this, p);
                }
            } catch (Exception e) {
                // the link broke
            }
            close();
            gone(this);
        }

        synchronized boolean send(JSONObject p) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((p.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (Exception e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static JSONObject packet(int type, String from, String to, int typeu, String dataContent, String fp, boolean qos) {
        JSONObject p = new JSONObject(true);
        p.put("type", type);
        p.put("from", from);
        p.put("to", to);
        p.put("typeu", typeu);
        p.put("dataContent", dataContent);
        p.put("fp", fp);
        p.put("qos", qos);
        return p;
    }

    private void login(Session s, JSONObject p) {
        String uid = p.getString("from");
        listen();
        if (!store().tokenValid(uid, p.getString("dataContent"))) {
            s.send(packet(LOGIN_RESPONSE, "0", uid, 0, String.valueOf(CODE_BAD_TOKEN), null, false));
            s.close();
            return;
        }
        s.uid = uid;
        Session old = online.put(uid, s);
        if (old != null && old != s) {
            old.send(packet(DATA, "0", uid, 20, "已在其他设备登录", UUID.randomUUID().toString(), false));
            old.send(packet(KICKOUT, "0", uid, 0, null, null, false));
            old.close();
        }
        store().setOnline(uid, true);
        s.send(packet(LOGIN_RESPONSE, "0", uid, 0, "0", null, false));
        if (old == null) toFriends(uid, 1);
    }

    /** A link ended: if it was the user's current one, the user is offline. */
    private void gone(Session s) {
        if (s.uid == null || !online.remove(s.uid, s)) return;
        store().setOnline(s.uid, false);
        toFriends(s.uid, 2);
    }

    private void toFriends(String uid, int typeu) {
        for (String f : store().friendsOf(uid)) push(f, typeu, uid);
    }

    /** Sends p to uid if online; false if not. */
    private boolean relay(String uid, JSONObject p) {
        Session s = uid == null ? null : online.get(uid);
        return s != null && s.send(p);
    }

    /** Sends a message from the server ("0") to uid if online. */
    private boolean push(String uid, int typeu, String dataContent) {
        return relay(uid, packet(DATA, "0", uid, typeu, dataContent, UUID.randomUUID().toString(), false));
    }

    private void ack(Session s, JSONObject p) {
        if (p.getBooleanValue("qos")) s.send(packet(ACK, "0", s.uid, 0, null, p.getString("fp"), false));
    }

    /** True the first time this message id is seen (a re-sent message is handled once). */
    private boolean firstTime(String fp) {
        synchronized (seen) {
            return fp == null || seen.put(fp, Boolean.TRUE) == null;
        }
    }

    //------------------------------------------------------------------ messages

    private void data(Session s, JSONObject p) {
        p.put("from", s.uid);
        String to = p.getString("to");
        int typeu = p.getIntValue("typeu");
        String data = p.getString("dataContent");
        if (to != null && !"0".equals(to)) {
            if (typeu == 3) friendMessage(s, p, to, data);
            else relay(to, p);
            return;
        }
        ack(s, p);
        JSONObject b = data == null || !data.trim().startsWith("{") ? new JSONObject() : JSON.parseObject(data);
        switch (typeu) {
            case 5: friendRequest(s.uid, b.getString("friendUserUid"), b.getString("desc"), "1".equals(b.getString("isForced"))); break;
            case 8: friendAccepted(s.uid, b.getString("srcUserUid")); break;
            case 9: friendRefused(s.uid, b.getString("srcUserUid")); break;
            case 53: joinRequest(s.uid, b.getString("groupUid"), "1".equals(b.getString("isForced"))); break;
            case 44: if (firstTime(p.getString("fp"))) groupMessage(s.uid, b, p); break;
            case 100: toMembers(b.getString("t"), s.uid, packet(DATA, s.uid, null, 100, data, p.getString("fp"), false)); break;
            case 42: relay(b.getString("t"), packet(DATA, s.uid, b.getString("t"), 43, data, p.getString("fp"), p.getBooleanValue("qos"))); break;
            default: break;
        }
    }

    /** typeu 3: relayed, recorded for the roaming pull, kept for an offline receiver. */
    private void friendMessage(Session s, JSONObject p, String to, String data) {
        JSONObject b = JSON.parseObject(data);
        String fp = p.getString("fp");
        if (b.getIntValue("ty") == 56) {
            markRead(to, s.uid, b.getIntValue("isReadDel") != 0 ? b.getString("m") : null);
            if (!relay(to, p)) ack(s, p);
            return;
        }
        JSONObject row = new JSONObject(true);
        row.put("chat_type", "1");
        row.put("msg_type", b.getIntValue("ty"));
        row.put("user_uid", s.uid);
        row.put("friend_user_uid", to);
        row.put("nickName", nickname(s.uid));
        row.put("msg_content", b.getString("m"));
        row.put("history_time2", String.valueOf(System.currentTimeMillis()));
        row.put("fingerprint", fp);
        row.put("burnAfterReading", b.getIntValue("isReadDel"));
        row.put("isRead", 0);
        boolean first = firstTime(fp);
        if (first) store().addHistory(row);
        if (relay(to, p)) return;
        if (first) store().addOffline(to, (JSONObject) row.clone());
        ack(s, p);
    }

    /** reader read what from sent it: the message fp, or all of them when fp is null. */
    private void markRead(String from, String reader, String fp) {
        Store st = store();
        synchronized (st) {
            for (JSONObject r : st.historyOf(reader, 0))
                if (from.equals(r.getString("user_uid")) && reader.equals(r.getString("friend_user_uid"))
                        && (fp == null || fp.equals(r.getString("fingerprint"))))
                    r.put("isRead", 1);
        }
    }

    /** typeu 5 from "from" to "to". */
    private void friendRequest(String from, String to, String desc, boolean isForced) {
        Store st = store();
        if (to == null || st.user(to) == null) {
            push(from, 6, "该用户不存在");
        } else if (to.equals(from) || st.isFriend(from, to)) {
            push(from, 6, "对方已经是您的好友");
        } else if (isForced) {
            forced.put(from + ">" + to, Boolean.TRUE);
        } else {
            JSONObject e = st.entity(from);
            e.put("ex1", desc == null ? "" : desc);
            e.put("ex10", String.valueOf(System.currentTimeMillis()));
            st.addFriendRequest(from, to, e);
            push(to, 7, e.toJSONString());
        }
    }

    /** typeu 8: "by" accepts the request of "of" (or confirms its own forced request to "of"). */
    private void friendAccepted(String by, String of) {
        Store st = store();
        boolean asked = false;
        for (JSONObject e : st.friendRequestsOf(by))
            asked |= e.getString("user_uid").equals(of) && !"2".equals(e.getString("ex15"));
        if (forced.remove(by + ">" + of) != null) asked = true;
        if (of == null || st.user(of) == null || !(asked || st.isFriend(by, of))) {
            push(by, 6, "没有待处理的好友请求");
            return;
        }
        st.addFriend(by, of);
        push(of, 10, Rest.rosterEntity(of, by).toJSONString());
        push(by, 10, Rest.rosterEntity(by, of).toJSONString());
    }

    /** typeu 9: "by" refuses the request of "of". */
    private void friendRefused(String by, String of) {
        if (of == null) return;
        store().removeFriendRequest(of, by);
        JSONObject e = store().entity(by);
        if (e != null) push(of, 12, e.toJSONString());
    }

    /** typeu 53: uid asks to join gid; the owner decides (HTTP invite), unless forced. */
    private void joinRequest(String uid, String gid, boolean isForced) {
        Store st = store();
        JSONObject g = st.group(gid);
        if (g == null) {
            push(uid, 6, "该群不存在");
            return;
        }
        if (st.isMember(gid, uid)) return;
        String owner = g.getString("g_owner_user_uid");
        if (isForced) {
            if (!st.addMember(gid, uid)) {
                push(uid, 6, "加入群聊失败");
                return;
            }
            joined(gid, owner, nickname(owner), java.util.Collections.singletonList(uid));
            return;
        }
        JSONObject e = st.entity(uid);
        e.put("ex1", "申请入群");
        e.put("ex10", String.valueOf(System.currentTimeMillis()));
        e.put("ex14", gid);
        e.put("ex15", "2");
        st.addFriendRequest(uid, owner, e);
        push(owner, 7, e.toJSONString());
    }

    /** typeu 44: 45 to every other member, kept for those offline. */
    private void groupMessage(String from, JSONObject b, JSONObject p) {
        Store st = store();
        String gid = b.getString("t");
        JSONObject g = st.group(gid);
        if (g == null || !st.isMember(gid, from)) {
            relay(from, packet(ERROR, "0", from, 6, "不在群内", null, false));
            return;
        }
        JSONObject row = new JSONObject(true);
        row.put("chat_type", "2");
        row.put("msg_type", b.getIntValue("ty"));
        row.put("user_uid", from);
        row.put("nickName", b.getString("nickName") != null ? b.getString("nickName") : nickname(from));
        row.put("group_id", gid);
        row.put("group_name", g.getString("g_name"));
        row.put("msg_content", b.getString("m"));
        row.put("history_time2", String.valueOf(System.currentTimeMillis()));
        row.put("fingerprint", p.getString("fp"));
        row.put("isRead", 0);
        st.addHistory(row);
        JSONObject out = packet(DATA, from, null, 45, p.getString("dataContent"), p.getString("fp"), true);
        for (String m : toMembers(gid, from, out)) {
            JSONObject r = (JSONObject) row.clone();
            r.put("friend_user_uid", m);
            st.addOffline(m, r);
        }
    }

    /** Sends p to the members of gid but "except"; returns the members who are offline. */
    private List<String> toMembers(String gid, String except, JSONObject p) {
        List<String> off = new ArrayList<>();
        for (String m : store().groupMembers(gid)) {
            if (m.equals(except)) continue;
            JSONObject copy = (JSONObject) p.clone();
            copy.put("to", m);
            if (!relay(m, copy)) off.add(m);
        }
        return off;
    }

    //------------------------------------------------------------------ group notices

    @Override
    public void onEvent(String kind, JSONObject d) {
        String gid = d.getString("gid"), uid = d.getString("uid");
        String nick = d.getString("nickname") != null ? d.getString("nickname") : nickname(uid);
        List<String> uids = new ArrayList<>();
        if (d.get("uids") != null) for (Object o : d.getJSONArray("uids")) uids.add(String.valueOf(o));
        switch (kind) {
            case "group_created":
                uids.remove(uid);
                for (String m : uids) invited(gid, m, uid, nick);
                break;
            case "group_invited":
                joined(gid, uid, nick, uids);
                break;
            case "group_removed":
                if (uids.size() == 1 && uids.get(0).equals(uid)) {
                    notice(gid, uid, 50, "\"" + nick + "\"退出了群聊");
                    break;
                }
                StringBuilder names = new StringBuilder();
                for (String m : uids) {
                    if (m.equals(uid)) continue;
                    push(m, 49, system(gid, "您已被\"" + nick + "\"移出群聊"));
                    names.append(names.length() == 0 ? "" : "、").append(nickname(m));
                }
                notice(gid, uid, 50, "\"" + names + "\"被\"" + nick + "\"移出了群聊");
                break;
            case "group_transferred":
                notice(gid, uid, 47, "\"" + nickname(d.getString("new_owner_uid")) + "\"已成为新群主");
                break;
            case "group_dismissed":
                for (String m : uids) if (!m.equals(uid)) push(m, 48, system(gid, "本群已被群主解散"));
                break;
            case "group_renamed": {
                JSONObject b = new JSONObject(true);
                b.put("gid", gid);
                b.put("nnewGroupName", d.getString("name"));
                b.put("notificationContent", "\"" + nick + "\"修改群名为\"" + d.getString("name") + "\"");
                for (String m : store().groupMembers(gid)) if (!m.equals(uid)) push(m, 51, b.toJSONString());
                break;
            }
            default:
                // friend_deleted (the app tells the friend itself), group_notice (sent as a group message)
                break;
        }
    }

    /** added joined gid through inviter: 46 to each of them, 47 to the other members. */
    private void joined(String gid, String inviter, String inviterNick, List<String> added) {
        StringBuilder names = new StringBuilder();
        for (String m : added) {
            invited(gid, m, inviter, inviterNick);
            names.append(names.length() == 0 ? "" : "、").append(nickname(m));
        }
        if (added.isEmpty()) return;
        List<String> others = new ArrayList<>(store().groupMembers(gid));
        others.removeAll(added);
        others.remove(inviter);
        String text = system(gid, "\"" + inviterNick + "\"邀请\"" + names + "\"加入了群聊");
        for (String m : others) push(m, 47, text);
    }

    /** 46 to uid: the group (as uid sees it) and who brought uid in. */
    private void invited(String gid, String uid, String inviter, String inviterNick) {
        JSONObject e = store().groupEntity(gid, uid);
        if (e == null) return;
        e.put("inviteBeUid", inviter);
        e.put("initveBeNickName", inviterNick);
        push(uid, 46, e.toJSONString());
    }

    /** A system notice of typeu to the members but "except", kept for those offline. */
    private void notice(String gid, String except, int typeu, String text) {
        Store st = store();
        JSONObject g = st.group(gid);
        JSONObject p = packet(DATA, "0", null, typeu, system(gid, text), UUID.randomUUID().toString(), false);
        for (String m : toMembers(gid, except, p)) {
            JSONObject r = new JSONObject(true);
            r.put("chat_type", "2");
            r.put("msg_type", 90);
            r.put("user_uid", "0");
            r.put("friend_user_uid", m);
            r.put("group_id", gid);
            r.put("group_name", g == null ? "" : g.getString("g_name"));
            r.put("msg_content", text);
            r.put("history_time2", String.valueOf(System.currentTimeMillis()));
            r.put("fingerprint", p.getString("fp"));
            st.addOffline(m, r);
        }
    }

    /** MsgBody4Group of a system notice (ty 90, from "0"). */
    private static String system(String gid, String text) {
        JSONObject b = new JSONObject(true);
        b.put("f", "0");
        b.put("t", gid);
        b.put("m", text);
        b.put("ty", 90);
        return b.toJSONString();
    }

    private String nickname(String uid) {
        JSONObject u = store().user(uid);
        return u == null ? String.valueOf(uid) : u.getString("nickname");
    }
}
