// Stands in for the backend's consultation and news API (doctor/*, article/*, area/*, address/*): doctors, appointments, patients, prescriptions, addresses, articles.
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static localserver.Backend.no;
import static localserver.Backend.on;
import static localserver.Backend.store;

/**
 * Doctors (status 1 under review, 2 refused, 3 approved; {@link #reviewDoctor}), appointments
 * (status 1 waiting, 2 confirmed, 3 cancelled and refunded, 4 done), prescriptions (1 under
 * review, 2 to pay once {@link #reviewPrescription} priced it, 3 paid, 4 cancelled).
 */
public class Clinic {

    /** Approves (status 3) or refuses (2) a doctor's application; the admin's side. */
    public static JSONObject reviewDoctor(int id, boolean ok) {
        synchronized (store()) {
            JSONObject d = store().get("doctors", id);
            if (d != null) d.put("status", ok ? 3 : 2);
            return d;
        }
    }

    /** Prices a prescription under review, so the patient can pay it (status 2). */
    public static JSONObject reviewPrescription(int id, String money) {
        synchronized (store()) {
            JSONObject p = store().get("prescriptions", id);
            if (p == null || !"1".equals(p.getString("status"))) return null;
            p.put("money", Store.money(money).toPlainString());
            p.put("status", "2");
            return p;
        }
    }

    static JSONObject doctorOf(String userId) {
        return store().first("doctors", "userId", userId);
    }

    /** Doctor JSON with its department name and figures from its comments and appointments. */
    static JSONObject doctor(JSONObject d) {
        JSONObject o = (JSONObject) d.clone();
        JSONObject dept = store().first("depts", "deptId", d.getString("deptId"));
        o.put("deptName", dept == null ? "" : dept.getString("deptName"));
        List<JSONObject> cs = store().where("doctorComments", "doctorId", d.getString("userId"));
        int good = 0;
        for (JSONObject c : cs) if (c.getIntValue("praiseRate") >= 4) good++;
        o.put("favorableRate", cs.isEmpty() ? d.getFloatValue("favorableRate") : good * 100f / cs.size());
        o.put("numberOfPatients", d.getIntValue("numberOfPatients") + store().where("appointments", "doctorId", d.getString("userId"), "status", "4").size());
        return o;
    }

    /** ConsultationRecordBean JSON of an appointment. */
    static JSONObject record(JSONObject a) {
        JSONObject o = (JSONObject) a.clone();
        JSONObject d = doctorOf(a.getString("doctorId")), p = store().get("patients", a.getString("patientId"));
        o.put("doctor", d == null ? new JSONArray() : new JSONArray(Collections.<Object>singletonList(doctor(d))));
        o.put("patient", p == null ? new JSONArray() : new JSONArray(Collections.<Object>singletonList(p)));
        return o;
    }

    static JSONObject appointment(String id) {
        JSONObject a = store().get("appointments", id);
        if (a == null) throw no("订单不存在");
        return a;
    }

    static List<JSONObject> records(List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : l) out.add(0, record(a));
        return out;
    }

    /** Copies the named parameters that were sent into row. */
    static JSONObject copy(Backend.Req q, JSONObject row, String... keys) {
        for (String k : keys) if (q.s(k) != null) row.put(k, q.s(k));
        return row;
    }

    /** Stores the files of a multipart request under their field names less "File". */
    static void files(Backend.Req q, JSONObject row) {
        for (Backend.Part f : q.files) row.put(f.field.replaceAll("File$", ""), Files.save(q, f));
    }

    static Object address(Backend.Req q) {
        JSONObject a = q.s("id", "").isEmpty() ? new JSONObject() : store().get("addresses", q.s("id"));
        String uid = q.user("userId").getString("user_uid");
        // an existing address is changed only by its owner
        if (a == null || a.containsKey("userId") && !uid.equals(a.getString("userId"))) throw no("地址不存在");
        a.put("userId", uid);
        copy(q, a, "name", "tel", "province", "city", "county", "addressDetail");
        if (a.getString("name") == null || a.getString("tel") == null) throw no("请填写收货人和电话");
        boolean def = "true".equals(q.s("isDefault")) || "1".equals(q.s("isDefault"));
        if (def) for (JSONObject o : store().where("addresses", "userId", a.getString("userId"))) o.put("isDefault", false);
        a.put("isDefault", def);
        a.put("deleted", false);
        return a.get("id") == null ? store().insert("addresses", a) : a;
    }

    static void routes() {
        on("doctor/getCarouselIndicators", q -> store().where("banners", "state", q.s("state", "1")));
        on("article/getArticleCategory", q -> store().rows("articleCategories"));
        // category "0" is the news home's "推荐" tab: every category
        on("article/getArticleInfo", q -> {
            String cat = q.s("category", ""), name = q.s("name", "");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : store().rows("articles"))
                if ((cat.isEmpty() || cat.equals("0") || cat.equals(a.getString("category"))) && (name.isEmpty() || a.getString("name").contains(name)
                        || String.valueOf(a.getString("keywords")).contains(name))) l.add(a);
            int size = q.i("pageSize", 20), num = Math.max(1, q.i("pageNum", 1));
            return new ArrayList<>(l.subList(Math.min(l.size(), (num - 1) * size), Math.min(l.size(), num * size)));
        });
        on("article/randomArticleInfo", q -> {
            List<JSONObject> l = new ArrayList<>(store().rows("articles"));
            Collections.shuffle(l);
            return new ArrayList<>(l.subList(0, Math.min(l.size(), q.i("pageSize", 10))));
        });
        on("article/getDept", q -> store().where("depts", "parentId", q.s("id", "1")));
        on("article/searchDept", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject d : store().rows("depts")) if (d.getString("deptName").contains(q.s("deptName", ""))) l.add(d);
            return l;
        });
        on("article/getCategory", q -> store().where("courseCategories", "parentId", q.s("id", "0")));
        on("article/instructorCategory", q -> store().rows("lecturerCategories"));
        on("area/getProvince", q -> store().where("areas", "parent", "0"));
        on("area/getCity", q -> store().where("areas", "parent", q.need("areaCode")));
        // doctors
        on("doctor/checkDoctor", q -> {
            JSONObject d = doctorOf(q.need("userId"));
            return d != null && d.getIntValue("status") == 3 ? "true" : "false";
        });
        on("doctor/getDoctor", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject d : store().where("doctors", "status", 3)) {
                if ("1".equals(q.s("isRecommend")) && !"1".equals(d.getString("isRecommend"))) continue;
                if (!q.s("cityId", "").isEmpty() && !q.s("cityId").equals(d.getString("cityId"))) continue;
                if (!q.s("deptId", "").isEmpty() && !q.s("deptId").equals(d.getString("deptId"))) continue;
                if ("1".equals(q.s("appointmentManagement")) && !"1".equals(d.getString("appointmentManagement"))) continue;
                if ("1".equals(q.s("isOnLine")) && !"1".equals(d.getString("inquiryManagement"))) continue;
                l.add(doctor(d));
            }
            return l;
        });
        on("doctor/searchDoctor", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject d : store().where("doctors", "status", 3))
                if (d.getString("name").contains(q.s("name", "")) || String.valueOf(d.getString("beGoodAt")).contains(q.s("name", ""))) l.add(doctor(d));
            return l;
        });
        on("doctor/getDoctorInformation", q -> {
            JSONObject d = doctorOf(q.need("userId"));
            return d == null ? new JSONArray() : new JSONArray(Collections.<Object>singletonList(doctor(d)));
        });
        on("doctor/doctorCertification", q -> {
            JSONObject u = q.user("userId"), d = doctorOf(u.getString("user_uid"));
            if (d != null && d.getIntValue("status") == 3) throw no("已认证");
            if (d == null) d = new JSONObject();
            copy(q, d, "userId", "name", "sex", "birthday", "hospital", "positionId", "deptId", "cityId", "phone", "userDesc", "beGoodAt");
            JSONObject city = store().first("areas", "areaCode", d.getString("cityId"));
            d.put("cityName", city == null ? "" : city.getString("name"));
            files(q, d);
            d.put("status", 1);
            for (String k : new String[]{"imageText", "audio", "video"}) if (d.get(k) == null) d.put(k, "0");
            if (d.get("inquiryManagement") == null) d.put("inquiryManagement", "0");
            if (d.get("appointmentManagement") == null) d.put("appointmentManagement", "0");
            return d.get("id") == null ? store().insert("doctors", d) : d;
        });
        on("doctor/upDoctor", q -> {
            JSONObject d = store().get("doctors", q.need("id"));
            if (d == null || !d.getString("userId").equals(q.need("userId"))) throw no("医生不存在");
            return copy(q, d, "inquiryManagement", "appointmentManagement", "imageText", "imageTextTime", "audio", "audioTime", "video", "videoTime");
        });
        on("doctor/orderComments", q -> {
            List<JSONObject> l = store().where("doctorComments", "doctorId", q.need("doctorId"));
            Collections.reverse(l);
            return l;
        });
        on("doctor/addOrderComments", q -> {
            JSONObject a = appointment(q.need("orderId")), u = q.user("userId");
            if (!a.getString("userId").equals(u.getString("user_uid"))) throw no("不是你的订单");
            if (!"4".equals(a.getString("status"))) throw no("问诊完成后才能评价");
            if (a.getBooleanValue("comment")) throw no("已评价");
            JSONObject c = copy(q, new JSONObject(), "comment", "commentPic", "praiseRate");
            c.put("doctorId", a.getString("doctorId"));
            c.put("orderId", a.getString("id"));
            c.put("userId", u.getString("user_uid"));
            c.put("userName", u.getString("nickname"));
            c.put("praiseRate", q.i("praiseRate", 5));
            a.put("comment", true);
            return store().insert("doctorComments", c);
        });
        // appointments
        on("doctor/appointmentConsultationPaid", q -> {
            JSONObject u = q.user("userId"), doc = doctorOf(q.need("toUserId"));
            if (doc == null || doc.getIntValue("status") != 3) throw no("医生不存在");
            BigDecimal m = Store.money(q.s("money", "0"));
            Wallet.pay(u.getString("user_uid"), doc.getString("userId"), m, 6, "问诊付款");
            JSONObject o = new JSONObject();
            o.put("order", "C" + System.currentTimeMillis());
            o.put("userId", u.getString("user_uid"));
            o.put("doctorId", doc.getString("userId"));
            o.put("money", m.toPlainString());
            return store().insert("consultOrders", o).getString("order");
        });
        on("doctor/appointmentConsultation", q -> {
            JSONObject u = q.user("userId"), paid = store().first("consultOrders", "order", q.need("order"));
            if (paid == null || !paid.getString("userId").equals(u.getString("user_uid")) || paid.getBooleanValue("used"))
                throw no("订单未支付");
            JSONObject p = store().get("patients", q.need("patientId"));
            if (p == null || !p.getString("userId").equals(u.getString("user_uid"))) throw no("就诊人不存在");
            paid.put("used", true);
            JSONObject a = copy(q, new JSONObject(), "idCard", "desc", "phone", "imageUrl", "time", "typeOfConsultation", "appointment", "appointmentTime", "order");
            a.put("userId", u.getString("user_uid"));
            a.put("patientId", p.getString("id"));
            a.put("doctorId", paid.getString("doctorId"));
            a.put("money", paid.getString("money"));
            a.put("status", "1");
            a.put("comment", false);
            return record(store().insert("appointments", a));
        });
        on("doctor/patientAppointmentDetails", q -> {
            if (!q.s("id", "").isEmpty()) return records(Collections.singletonList(appointment(q.s("id"))));
            return records(store().where("appointments", "userId", q.need("userId")));
        });
        on("doctor/doctorAppointmentDetails", q -> {
            List<JSONObject> l = store().where("appointments", "doctorId", q.need("userId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : l) if (q.s("status", "").isEmpty() || q.s("status").equals(a.getString("status"))) out.add(a);
            return records(out);
        });
        on("doctor/orderInformation", q -> record(appointment(q.need("id"))));
        on("doctor/upConsultation", q -> {
            JSONObject a = appointment(q.need("id"));
            String from = a.getString("status"), to = q.need("status");
            if (!("1".equals(from) && ("2".equals(to) || "3".equals(to)) || "2".equals(from) && "4".equals(to)))
                throw no("订单状态不允许此操作");
            if ("3".equals(to)) {
                BigDecimal m = Store.money(a.get("money"));
                if (m.signum() > 0) {
                    if (store().book(a.getString("doctorId"), m.negate(), 3, a.getString("userId"), "问诊退款", 0) == null)
                        throw no("医生余额不足，无法退款");
                    store().book(a.getString("userId"), m, 3, a.getString("doctorId"), "问诊退款", 0);
                }
            }
            if ("2".equals(to)) a.put("startTime", Store.now());
            if ("4".equals(to)) a.put("endTime", Store.now());
            a.put("status", to);
            return record(a);
        });
        // patients
        on("doctor/patientList", q -> store().where("patients", "userId", q.need("userId")));
        on("doctor/upPatient", q -> {
            JSONObject p = q.s("id", "").isEmpty() ? new JSONObject() : store().get("patients", q.s("id"));
            if (p == null) throw no("就诊人不存在");
            copy(q, p, "relationship", "name", "sex", "birthday", "phone", "height", "weight", "bloodType", "maritalStatus");
            p.put("userId", q.user("userId").getString("user_uid"));
            if (p.getString("name") == null || p.getString("name").isEmpty()) throw no("请填写姓名");
            return p.get("id") == null ? store().insert("patients", p) : p;
        });
        // prescriptions
        on("doctor/andPrescription", q -> {
            JSONObject a = store().get("addresses", q.need("addressId"));
            JSONObject p = copy(q, new JSONObject(), "desc", "imagaUrl", "supplement");
            p.put("userId", q.user("userId").getString("user_uid"));
            if (a == null || !a.getString("userId").equals(p.getString("userId"))) throw no("地址不存在");
            p.put("address", a.clone());
            p.put("orderId", "M" + System.currentTimeMillis());
            p.put("status", "1");
            p.put("money", "");
            return store().insert("prescriptions", p);
        });
        on("doctor/prescriptionList", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : store().where("prescriptions", "userId", q.need("userId")))
                if (q.i("status", 0) == 0 || q.s("status").equals(p.getString("status"))) out.add(0, p);
            return out;
        });
        on("doctor/prescriptionPayment", q -> {
            JSONObject p = store().get("prescriptions", q.need("id")), u = q.user("userId");
            if (p == null || !p.getString("userId").equals(u.getString("user_uid"))) throw no("订单不存在");
            if (!"2".equals(p.getString("status"))) throw no("订单不是待支付状态");
            Wallet.pay(u.getString("user_uid"), Wallet.platform(), Store.money(p.get("money")), 6, "开药付款");
            p.put("status", "3");
            return "1";
        });
        // consultation addresses (the shop's address/* share the table)
        on("address/getAddress", q -> store().where("addresses", "userId", q.need("userId")));
        on("address/addAddress", Clinic::address);
        on("address/upAddress", Clinic::address);
        on("address/delAddress", q -> store().delete("addresses", "id", q.need("id")));
    }
}
