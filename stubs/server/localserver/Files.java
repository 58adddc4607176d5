// Stands in for the backend's file storage: uploads (storage/upload, chat files, avatars) and the URLs they are fetched from.
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Files live in the store by name. Served at:
 * <ul>
 * <li>{@code /files/<name>}: what {@link #save} returned (storage/upload and other multipart uploads).</li>
 * <li>{@code POST /chat/upload?kind=&file_name=&uid=} (body = the bytes) and
 * {@code GET /chat/download?kind=&file_name=}: chat files; kind "avatar" (or "user_avatar") also makes
 * file_name the avatar of uid, and "group_avatar" of the group named by file_name; a download of
 * kind avatar whose file_name is a uid (with or without ".jpg") gives that user's avatar.
 * Kinds profile_photo and profile_voice are also rows of table "profileRes" (uid, type, size, views).</li>
 * <li>{@code GET /chat/BinaryDownloader?action=gavartar_d|uavartar_d&user_uid=&file_name=}: group and
 * user avatars by the same rule. A download of "th_<name>" gives <name> (no thumbnails are made).</li>
 * <li>{@code GET /chat/static_map?longitude=&latitude=}: a placeholder picture (no maps here).</li>
 * <li>The web pages of seed.json's "pages" (the FAQ at /clause/qna_cn.html, pages the seed's links name).</li>
 * </ul>
 */
class Files {

    /** The seed's pictures and the app's default banner (no real ones here) and map previews: a 1x1 grey PNG. */
    private static final String PIXEL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR42mNoAAAAggCB2kUIOwAAAABJRU5ErkJggg==";

    static class Blob {
        final byte[] data;
        final String type;

        Blob(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** Stores an uploaded file under a new name; returns its URL. */
    static String save(Backend.Req q, Backend.Part p) {
        String ext = p.fileName == null || p.fileName.lastIndexOf('.') < 0 ? "" : p.fileName.substring(p.fileName.lastIndexOf('.'));
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Backend.store().putFile(name, p.data);
        return q.base + "/files/" + name;
    }

    /** storage/upload: [{imgUrl}] for each file, images first. */
    static Object upload(Backend.Req q) {
        if (q.files.isEmpty()) throw Backend.no("没有文件");
        JSONArray out = new JSONArray();
        for (int pass = 0; pass < 2; pass++) {
            for (Backend.Part p : q.files) {
                boolean image = p.fileName != null && p.fileName.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp)$");
                if (image == (pass == 0)) {
                    JSONObject o = new JSONObject();
                    o.put("imgUrl", save(q, p));
                    out.add(o);
                }
            }
        }
        return out;
    }

    static Blob handle(Backend.Req q, String path) throws Exception {
        Store s = Backend.store();
        String page = s.seed.getJSONObject("pages").getString(path.substring(1));
        if (page != null) return new Blob(page.getBytes("UTF-8"), "text/html;charset=UTF-8");
        if (path.startsWith("/files/seed/") && path.matches(".*\\.(png|jpg)$") && s.file(path.substring(7)) == null)
            return new Blob(java.util.Base64.getDecoder().decode(PIXEL), "image/png");
        if (path.startsWith("/files/")) return blob(s.file(path.substring(7)), path);
        if (path.startsWith("/chat/upload")) {
            String kind = q.s("kind", "file"), name = q.need("file_name");
            s.putFile(kind + "/" + name, q.raw);
            if (kind.startsWith("profile_")) {
                // a profile photo or voice: listed by the REST action profile_resources
                s.delete("profileRes", "res_file_name", name, "user_uid", q.s("uid"));
                JSONObject r = new JSONObject();
                r.put("user_uid", q.s("uid"));
                r.put("res_type", kind.endsWith("voice") ? 1 : 0);
                r.put("res_file_name", name);
                r.put("res_size", q.raw.length);
                r.put("view_count", 0);
                s.insert("profileRes", r);
            } else if (kind.contains("avatar") && !kind.startsWith("g")) {
                JSONObject u = s.user(q.s("uid"));
                if (u != null) {
                    u.put("userAvatarFileName", name);
                    s.putFile("avatar/" + u.getString("user_uid"), s.file(kind + "/" + name));
                }
            } else if (kind.startsWith("g")) {
                s.putFile("group_avatar/" + name.replaceAll("\\.\\w+$", ""), s.file(kind + "/" + name));
            }
            return new Blob("{\"success\":true}".getBytes("UTF-8"), "application/json");
        }
        String kind = q.s("kind"), name = q.s("file_name", "");
        if (path.startsWith("/chat/BinaryDownloader")) kind = q.s("action", "").startsWith("g") ? "group_avatar" : "avatar";
        if (path.startsWith("/chat/download") || path.startsWith("/chat/BinaryDownloader")) {
            byte[] b = s.file(kind + "/" + name);
            JSONObject res = kind != null && kind.startsWith("profile_") ? s.first("profileRes", "res_file_name", name) : null;
            if (res != null && b != null) res.put("view_count", res.getIntValue("view_count") + 1);
            if (b == null && name.startsWith("th_")) b = s.file(kind + "/" + name.substring(3));
            if (b == null && kind != null && kind.contains("avatar")) {
                String key = name.replaceAll("\\.\\w+$", "");
                b = s.file((kind.startsWith("g") ? "group_avatar/" : "avatar/") + key);
            }
            return blob(b, name);
        }
        if (path.startsWith("/chat/static_map")) return new Blob(java.util.Base64.getDecoder().decode(PIXEL), "image/png");
        return null;
    }

    private static Blob blob(byte[] b, String name) {
        if (b == null) return null;
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Blob(b, type);
    }
}
