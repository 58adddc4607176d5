// Stands in for the backend's course API (lecturer/*): courses, lessons, purchases, learning records, comments, VIP, lecturers, offline events.
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static localserver.Backend.no;
import static localserver.Backend.on;
import static localserver.Backend.store;

/**
 * A course is open to a user (isLearningRecords 2) when free, bought, or covered by an active
 * VIP membership (all courses, or the course's category or one above it); joining makes it 1.
 * Course categories hang under the root 1 (article/getCategory id=1 lists the top ones). Lecturers apply
 * (status 1) and are approved with {@link #reviewLecturer}.
 */
public class School {

    /** Approves (status 3) or refuses (2) a lecturer's application; the admin's side. */
    public static JSONObject reviewLecturer(int id, boolean ok) {
        synchronized (store()) {
            JSONObject l = store().get("lecturers", id);
            if (l != null) l.put("status", ok ? 3 : 2);
            return l;
        }
    }

    static JSONObject course(String id) {
        JSONObject c = store().get("courses", id);
        if (c == null) throw no("课程不存在");
        return c;
    }

    /** Has uid an active membership covering this category (null = the all-courses VIP)? */
    static boolean vip(String uid, String categoryId) {
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        for (JSONObject m : store().where("memberships", "userId", uid)) {
            String cat = m.getString("categoryId");
            if (m.getString("endTime").compareTo(today) > 0 && (cat == null || cat.isEmpty() || within(categoryId, cat))) return true;
        }
        return false;
    }

    /** Is category c the category cat or one under it (article/getCategory's parentId chain)? */
    static boolean within(String c, String cat) {
        for (int i = 0; c != null && i < 10; i++) {
            if (c.equals(cat)) return true;
            JSONObject row = store().first("courseCategories", "deptId", c);
            c = row == null ? null : row.getString("parentId");
        }
        return false;
    }

    static JSONObject courseFor(JSONObject c, String uid) {
        JSONObject o = (JSONObject) c.clone();
        String id = c.getString("id");
        boolean joined = uid != null && store().first("learning", "courseId", id, "userId", uid) != null;
        boolean open = c.getIntValue("chargeOrNot") == 0 || uid != null && (store().first("purchases", "courseId", id, "userId", uid) != null
                || vip(uid, c.getString("categoryId")));
        o.put("isVip", uid != null && vip(uid, c.getString("categoryId")) ? 1 : 0);
        o.put("isLearningRecords", joined ? 1 : open ? 2 : 0);
        o.put("isCourseComments", uid != null && store().first("courseComments", "courseId", id, "userId", uid) != null ? 1 : 0);
        o.put("chapterCount", store().where("lessons", "curriculumId", id).size());
        o.put("curriculumCount", store().where("learning", "courseId", id).size());
        o.put("salesVolume", c.getIntValue("salesVolume") + store().where("purchases", "courseId", id).size());
        return o;
    }

    private static JSONObject lecturer(String userId) {
        return store().first("lecturers", "userId", userId);
    }

    static void routes() {
        on("lecturer/getCurriculums", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : store().rows("courses")) {
                if ("1".equals(q.s("isRecommend")) && c.getIntValue("isRecommend") != 1) continue;
                if (!q.s("category", "").isEmpty() && !q.s("category").equals(c.getString("categoryId"))) continue;
                if (!q.s("status", "").isEmpty() && !q.s("status").equals(c.getString("status"))) continue;
                if ("0".equals(q.s("chargeOrNot")) && c.getIntValue("chargeOrNot") != 0) continue;
                if (!q.s("name", "").isEmpty() && !c.getString("name").contains(q.s("name"))) continue;
                if (!q.s("userId", "").isEmpty() && !q.s("userId").equals(c.getString("userId"))) continue;
                l.add(courseFor(c, null));
            }
            int order = q.i("orderType", 1);
            Comparator<JSONObject> by = order == 2 ? Comparator.comparingInt((JSONObject c) -> c.getIntValue("salesVolume")).reversed()
                    : order == 3 ? Comparator.comparingDouble((JSONObject c) -> c.getDoubleValue("presentPrice"))
                    : order == 4 ? Comparator.comparingDouble((JSONObject c) -> c.getDoubleValue("presentPrice")).reversed()
                    : Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed();
            Collections.sort(l, by);
            return l;
        });
        on("lecturer/getCurriculum", q -> courseFor(course(q.need("id")), q.s("userId")));
        on("lecturer/getCurriculumDetails", q -> store().where("lessons", "curriculumId", q.need("curriculumId")));
        on("lecturer/purchaseCourse", q -> {
            JSONObject c = courseFor(course(q.need("id")), q.user("userId").getString("user_uid"));
            if (c.getIntValue("isLearningRecords") != 0) throw no("无需购买");
            BigDecimal price = Store.money(c.getIntValue("isVip") == 1 ? c.get("concessionalPrice") : c.get("presentPrice"));
            String to = c.getString("userId") != null && store().user(c.getString("userId")) != null ? c.getString("userId") : Wallet.platform();
            Wallet.pay(q.s("userId"), to, price, 6, "购买课程");
            JSONObject p = new JSONObject();
            p.put("courseId", c.getString("id"));
            p.put("userId", q.s("userId"));
            p.put("money", price.toPlainString());
            return store().insert("purchases", p);
        });
        on("lecturer/joinLearning", q -> {
            JSONObject c = courseFor(course(q.need("id")), q.user("userId").getString("user_uid"));
            if (c.getIntValue("isLearningRecords") == 0) throw no("请先购买课程");
            if (c.getIntValue("isLearningRecords") == 2) {
                JSONObject l = new JSONObject();
                l.put("courseId", c.getString("id"));
                l.put("userId", q.s("userId"));
                store().insert("learning", l);
            }
            return "";
        });
        on("lecturer/learningRecords", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject r : store().where("learning", "userId", q.need("userId")))
                l.add(0, courseFor(course(r.getString("courseId")), q.s("userId")));
            return l;
        });
        on("lecturer/courseComments", q -> {
            List<JSONObject> l = store().where("courseComments", "courseId", q.need("courseId"));
            Collections.reverse(l);
            return l;
        });
        on("lecturer/addCourseComments", q -> {
            JSONObject u = q.user("userId"), c = courseFor(course(q.need("courseId")), u.getString("user_uid"));
            if (c.getIntValue("isCourseComments") == 1) throw no("已评价");
            if (c.getIntValue("isLearningRecords") != 1) throw no("加入课程后才能评价");
            if (q.s("comment", "").trim().isEmpty()) throw no("请输入评价内容");
            JSONObject m = Clinic.copy(q, new JSONObject(), "comment", "commentPic", "praiseRate");
            m.put("courseId", c.getString("id"));
            m.put("userId", u.getString("user_uid"));
            m.put("userName", u.getString("nickname"));
            return store().insert("courseComments", m);
        });
        // VIP: vipList for all courses, vipCategoryList for one category; months in each tier
        on("lecturer/vipList", q -> store().where("vipTiers", "categoryId", ""));
        on("lecturer/vipCategoryList", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject t : store().where("vipTiers", "categoryId", "")) {
                JSONObject o = (JSONObject) t.clone();
                o.put("id", t.getString("id") + "-" + q.need("categoryId"));
                o.put("categoryId", q.s("categoryId"));
                l.add(o);
            }
            return l.subList(0, Math.min(3, l.size()));
        });
        on("lecturer/openVIp", q -> {
            JSONObject u = q.user("userId");
            String vid = q.need("vId"), cat = q.s("categoryId", "");
            JSONObject tier = store().get("vipTiers", vid.contains("-") ? vid.substring(0, vid.indexOf('-')) : vid);
            if (tier == null) throw no("会员套餐不存在");
            if (vid.contains("-")) cat = vid.substring(vid.indexOf('-') + 1);
            // categoryId 0 (no category chosen) or 1 (the root the app lists categories under): all courses
            if (cat.equals("0") || cat.equals("1")) cat = "";
            Wallet.pay(u.getString("user_uid"), Wallet.platform(), Store.money(tier.get("money")), 6, "开通会员");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar end = Calendar.getInstance();
            for (JSONObject m : store().where("memberships", "userId", u.getString("user_uid"), "categoryId", cat))
                if (m.getString("endTime").compareTo(f.format(end.getTime())) > 0) end.setTime(f.parse(m.getString("endTime")));
            String start = f.format(end.getTime());
            end.add(Calendar.MONTH, tier.getIntValue("months"));
            JSONObject m = new JSONObject();
            m.put("userId", u.getString("user_uid"));
            m.put("categoryId", cat);
            JSONObject category = store().first("courseCategories", "deptId", cat);
            m.put("name", category == null ? tier.getString("name") : category.getString("deptName"));
            m.put("startTime", start);
            m.put("endTime", f.format(end.getTime()));
            m.put("status", cat.isEmpty() ? 1 : 2);
            return store().insert("memberships", m);
        });
        on("lecturer/memberDetails", q -> {
            String now = Store.now();
            List<JSONObject> l = new ArrayList<>();
            // the active memberships; status is the kind the app shows: 1 all courses, 2 one category
            for (JSONObject m : store().where("memberships", "userId", q.need("userId")))
                if (m.getString("endTime").compareTo(now) > 0) {
                    m.put("status", m.getString("categoryId").isEmpty() ? 1 : 2);
                    l.add(m);
                }
            return l;
        });
        // lecturers
        on("lecturer/isLecturer", q -> {
            JSONObject l = lecturer(q.need("userId"));
            return l != null && l.getIntValue("status") == 3 ? "true" : "false";
        });
        on("lecturer/getLecturer", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject t : store().where("lecturers", "status", 3))
                if (q.s("categoryId", "").isEmpty() || q.s("categoryId").equals(t.getString("deptId"))) l.add(t);
            return l;
        });
        on("lecturer/lecturerDetails", q -> {
            JSONObject l = lecturer(q.need("userId"));
            return l == null ? new JSONArray() : l;
        });
        on("lecturer/addLecturer", q -> {
            JSONObject u = q.user("userId"), l = lecturer(u.getString("user_uid"));
            if (l != null && l.getIntValue("status") == 3) throw no("已认证");
            if (l == null) l = new JSONObject();
            Clinic.copy(q, l, "userId", "name", "sex", "birthday", "inquiryManagement", "deptId", "positionId", "phone", "userDesc", "beGoodAt");
            Clinic.files(q, l);
            l.put("status", 1);
            return l.get("id") == null ? store().insert("lecturers", l) : l;
        });
        // offline events
        on("lecturer/activityList", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : store().rows("activities")) l.add(event(a, null));
            return l;
        });
        on("lecturer/activityDetails", q -> event(activity(q.need("id")), q.s("userId")));
        on("lecturer/activityRegistration", q -> {
            JSONObject a = activity(q.need("activitiesId")), u = q.user("userId");
            if (store().first("registrations", "activityId", a.getString("id"), "userId", u.getString("user_uid")) != null)
                throw no("已报名");
            if (a.getIntValue("limit") > 0 && store().where("registrations", "activityId", a.getString("id")).size() >= a.getIntValue("limit"))
                throw no("名额已满");
            Wallet.pay(u.getString("user_uid"), Wallet.platform(), Store.money(a.get("money")), 6, "活动报名");
            JSONObject r = new JSONObject();
            r.put("activityId", a.getString("id"));
            r.put("userId", u.getString("user_uid"));
            return store().insert("registrations", r);
        });
    }

    static JSONObject activity(String id) {
        JSONObject a = store().get("activities", id);
        if (a == null) throw no("活动不存在");
        return a;
    }

    static JSONObject event(JSONObject a, String uid) {
        JSONObject o = (JSONObject) a.clone();
        o.put("numberOfActivities", String.valueOf(store().where("registrations", "activityId", a.getString("id")).size()));
        o.put("isActivityRegistration", uid != null && store().first("registrations", "activityId", a.getString("id"), "userId", uid) != null ? 1 : 0);
        return o;
    }
}
