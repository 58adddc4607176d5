// Stands in for the app's backend servers: one local HTTP server for the API (/api/), the shop (/wx/), the REST service (/chat/) and uploaded files.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The local backend. {@code java localserver.Backend [port]} runs it (default 18080, the port of
 * src/main/res/values/config.xml); tests call {@link #start(int)} and {@link #stop()}.
 * <ul>
 * <li>{@code /api/<path>} and {@code /wx/<path>}: GET query, POST form or multipart parameters;
 * reply {"status":200,"msg":…,"data":…}, another status with a message when the call is refused.
 * The paths are registered by Accounts, Groups, Moments, Wallet, Clinic, School and Shop.</li>
 * <li>{@code /chat/rest_post}: the REST service (Rest).</li>
 * <li>{@code /chat/upload}, {@code /chat/download}, {@code /chat/BinaryDownloader}, {@code /files/…}:
 * stored files; {@code /clause/…} and the seed's other web pages (Files).</li>
 * </ul>
 * Each request runs alone (synchronized on the store), so what one call writes the next reads.
 * <p>
 * Register then log in (what a test drives through the app's own HttpRestHelper, or by hand):
 * <pre>
 * Backend.start(18080);   // or: java -cp … localserver.Backend 18080
 * POST /api/sms/getVerifyCode  phone=13900000001      (the code: Backend.store().smsCode(phone))
 * POST /chat/rest_post {"action":"register","data":{"nickname":"A","user_mail":"alice","user_psw":"pw","user_sex":"1","user_phone":"13900000001"}}
 *      → {"success":true,"returnValue":{"user_mail":"alice","user_uid":"400004"}}  ("0" = taken)
 * POST /chat/rest_post {"action":"login","data":{"loginName":"alice" (or the phone),"loginPsw":"pw"}}
 *      → authed_info = the user with "token" (what the IM server accepts: store().tokenValid(uid, token))
 * </pre>
 * The seed (seed.json) makes uids 400001 admin/admin123 (the platform's wallet), 400002 doctor1/123456,
 * 400003 teacher1/123456; new accounts follow. Outside payments are confirmed by
 * {@link Wallet#confirmRecharge(int)}; doctors, lecturers, prescriptions and shop orders are moved on by
 * {@link Clinic#reviewDoctor}, {@link School#reviewLecturer}, {@link Clinic#reviewPrescription}, {@link Shop#ship}.
 */
public class Backend {

    /** One API endpoint: returns the reply's data (null for none) or throws {@link Refused}. */
    public interface Handler {
        Object on(Req q) throws Exception;
    }

    /** A refused call: its status and message go back to the app. */
    public static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static Store store;
    private static HttpServer server;

    /** The one store, made (and seeded) on first use. */
    public static synchronized Store store() {
        if (store == null) store = new Store();
        return store;
    }

    /** Starts over with a fresh store (tests). */
    public static synchronized void reset() {
        store = new Store();
    }

    static void on(String path, Handler h) {
        ROUTES.put(path, h);
    }

    static Refused no(String msg) {
        return new Refused(500, msg);
    }

    static {
        Accounts.routes();
        Groups.routes();
        Moments.routes();
        Wallet.routes();
        Clinic.routes();
        School.routes();
        Shop.routes();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("localserver.Backend listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port); returns the port. */
    public static synchronized int start(int port) throws Exception {
        if (server != null) return server.getAddress().getPort();
        store();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The registered API paths (for a check against the app's calls). */
    public static java.util.Set<String> paths() {
        return ROUTES.keySet();
    }

    private static void serve(HttpExchange ex) {
        try {
            Req q = new Req(ex);
            String p = ex.getRequestURI().getPath();
            byte[] out;
            String type = "application/json;charset=UTF-8";
            if (p.startsWith("/chat/rest_post")) {
                synchronized (store()) {
                    out = absolute(q, Rest.handle(q)).getBytes("UTF-8");
                }
            } else if (p.startsWith("/api/") || p.startsWith("/wx/")) {
                out = api(q, p.substring(p.indexOf('/', 1) + 1)).getBytes("UTF-8");
            } else {
                Files.Blob b;
                synchronized (store()) {
                    b = Files.handle(q, p);
                }
                if (b == null) {
                    send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                    return;
                }
                out = b.data;
                type = b.type;
            }
            send(ex, 200, type, out);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Runs one API call; the reply wrapper as JSON text. */
    static String api(Req q, String path) {
        Handler h = ROUTES.get(path);
        int cut = path.lastIndexOf('/');
        if (h == null && cut > 0) {
            h = ROUTES.get(path.substring(0, cut + 1));
            q.tail = path.substring(cut + 1);
        }
        JSONObject r = new JSONObject(true);
        try {
            if (h == null) throw new Refused(404, "no such endpoint: " + path);
            Object data;
            synchronized (store()) {
                data = h.on(q);
            }
            r.put("status", 200);
            r.put("msg", "成功");
            r.put("data", data);
        } catch (Refused e) {
            r.put("status", e.status);
            r.put("msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            r.put("status", 500);
            r.put("msg", "服务器错误: " + e);
        }
        return absolute(q, JSON.toJSONString(r, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect));
    }

    /** Makes the stored files' paths ("/files/…", as the seed writes them) full URLs of this server. */
    static String absolute(Req q, String json) {
        return json.replace("\"/files/", "\"" + q.base + "/files/");
    }

    //------------------------------------------------------------------ requests

    /** One uploaded file of a multipart request. */
    public static class Part {
        public final String field, fileName;
        public final byte[] data;

        Part(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** A request's parameters (query, form, multipart or JSON body) and files. */
    public static class Req {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Part> files = new ArrayList<>();
        public final String body;
        /** The request body as sent. */
        public final byte[] raw;
        /** "http://host:port" as the client reached us. */
        public final String base;
        /** The last path segment when the path was registered with a trailing slash. */
        public String tail;

        Req(HttpExchange ex) throws Exception {
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
            form(ex.getRequestURI().getRawQuery());
            byte[] b = raw = read(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) {
                multipart(b, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
                body = "";
            } else {
                body = new String(b, "UTF-8");
                if (body.trim().startsWith("{") && !ex.getRequestURI().getPath().startsWith("/chat/upload")) {
                    for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet())
                        if (e.getValue() != null) params.put(e.getKey(), String.valueOf(e.getValue()));
                } else if (!ct.startsWith("application/octet")) {
                    form(body);
                }
            }
        }

        /** Requests made in-process (tests): the given parameters. */
        public Req(Map<String, String> params) {
            this.params.putAll(params);
            body = "";
            raw = new byte[0];
            base = "http://127.0.0.1";
        }

        private void form(String s) throws Exception {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] b, String boundary) throws Exception {
            byte[] sep = ("--" + boundary).getBytes("ISO-8859-1");
            int pos = indexOf(b, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length + 2;
                int next = indexOf(b, sep, start);
                if (next < 0 || start >= b.length) break;
                int headEnd = indexOf(b, "\r\n\r\n".getBytes("ISO-8859-1"), start);
                String head = new String(b, start, headEnd - start, "UTF-8");
                byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(b, headEnd + 4, data, 0, data.length);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file != null) files.add(new Part(name, file, data));
                else params.put(name, new String(data, "UTF-8"));
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int s = i + key.length() + 3;
            return head.substring(s, head.indexOf('"', s));
        }

        /** The parameter, or null when absent. */
        public String s(String name) {
            return params.get(name);
        }

        /** The parameter, or def when absent or empty. */
        public String s(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** A parameter the call cannot do without. */
        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new Refused(400, "缺少参数 " + name);
            return v;
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** A positive amount of money. */
        public BigDecimal money(String name) {
            try {
                BigDecimal m = Store.money(need(name));
                if (m.signum() > 0) return m;
            } catch (NumberFormatException ignored) {
            }
            throw new Refused(400, "金额不正确");
        }

        /** The account named by a uid parameter; refused when there is none. */
        public JSONObject user(String name) {
            JSONObject u = store().user(need(name));
            if (u == null) throw new Refused(404, "用户不存在");
            return u;
        }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
