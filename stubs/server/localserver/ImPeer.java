// Stands in for a second app user's IM client in tests (the app's IM library is one per process):
// a plain client of ImServer's wire format (see stubs/java/net/x52im/mobileimsdk/android/core/ImConnection.java).
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A user logged in to the IM server from a test: sends messages, and hands over the messages it
 * receives (acknowledging those sent with QoS).
 */
public class ImPeer implements AutoCloseable {

    private final Socket socket;
    private final BufferedReader in;
    private final String uid;
    private final LinkedBlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();

    /** Logs uid in with the token of its HTTP login; throws when the server refuses. */
    public ImPeer(int port, String uid, String token) throws Exception {
        this.uid = uid;
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        write(uid, "0", 0, token, null, false, ImServer.LOGIN);
        JSONObject r = JSON.parseObject(in.readLine());
        if (r.getIntValue("type") != ImServer.LOGIN_RESPONSE || !"0".equals(r.getString("dataContent")))
            throw new IllegalStateException("login refused: " + r);
        socket.setSoTimeout(0);
        Thread t = new Thread(this::read, "im-peer-" + uid);
        t.setDaemon(true);
        t.start();
    }

    /** Sends a message (with QoS) to uid "to" ("0" = the server); returns its fingerprint. */
    public String send(String to, int typeu, String dataContent) throws Exception {
        String fp = UUID.randomUUID().toString();
        write(uid, to, typeu, dataContent, fp, true, ImServer.DATA);
        return fp;
    }

    /**
     * The next packet received of this typeu (a DATA message, or -1 for an ACK), skipping the
     * others; null when none comes within timeoutMs.
     */
    public JSONObject next(int typeu, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (long left = timeoutMs; left > 0; left = end - System.currentTimeMillis()) {
            JSONObject p = inbox.poll(left, TimeUnit.MILLISECONDS);
            if (p == null) return null;
            int t = p.getIntValue("type") == ImServer.ACK ? -1 : p.getIntValue("typeu");
            if (t == typeu) return p;
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        write(uid, "0", 0, null, null, false, ImServer.LOGOUT);
        socket.close();
    }

    private void read() {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject p = JSON.parseObject(line);
                if (p.getIntValue("type") == ImServer.DATA && p.getBooleanValue("qos"))
                    write(uid, p.getString("from"), 0, null, p.getString("fp"), false, ImServer.ACK);
                inbox.add(p);
            }
        } catch (Exception e) {
            // link closed
        }
    }

    private synchronized void write(String from, String to, int typeu, String data, String fp, boolean qos, int type) throws Exception {
        JSONObject p = new JSONObject(true);
        p.put("type", type);
        p.put("from", from);
        p.put("to", to);
        p.put("typeu", typeu);
        p.put("dataContent", data);
        p.put("fp", fp);
        p.put("qos", qos);
        OutputStream out = socket.getOutputStream();
        out.write((p.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
