// Stands in for the shop's backend (<shop_host>/wx/…): ads, categories, goods and specs, addresses, orders, logistics.
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static localserver.Backend.no;
import static localserver.Backend.on;
import static localserver.Backend.store;

/**
 * Order states: 101 to pay, 102 cancelled, 201 paid (to ship), 301 shipped ({@link #ship}),
 * 401 received. showType 0 all, 1 to pay, 2 to ship, 3 shipped, 4 received. Paying and
 * confirming take the pay password digest; payment goes to the platform's wallet.
 */
public class Shop {

    private static final int[][] SHOW = {{}, {101}, {201}, {301}, {401}};
    private static final String[] TEXT = {"待付款", "已取消", "待发货", "已发货", "已收货"};

    /** Ships a paid order with a tracking number (the warehouse's side). */
    public static JSONObject ship(int orderId, String company, String trackingNo) {
        synchronized (store()) {
            JSONObject o = store().get("orders", orderId);
            if (o == null || o.getIntValue("orderStatus") != 201) return null;
            o.put("orderStatus", 301);
            o.put("com", company);
            o.put("nu", trackingNo);
            track(o, "已发货，" + company + " " + trackingNo);
            return o;
        }
    }

    private static void track(JSONObject o, String context) {
        JSONObject t = new JSONObject();
        t.put("time", Store.now());
        t.put("context", context);
        o.getJSONArray("track").add(0, t);
    }

    static JSONObject order(Backend.Req q) {
        JSONObject o = store().get("orders", q.need("orderId"));
        if (o == null || !o.getString("userId").equals(q.need("userId"))) throw no("订单不存在");
        return o;
    }

    static void password(Backend.Req q) {
        JSONObject u = q.user("userId");
        if (u.getString("payKey") == null) throw no("请先设置支付密码");
        if (!u.getString("payKey").equalsIgnoreCase(q.need("password"))) throw no("支付密码错误");
        u.put("payAuthUntil", System.currentTimeMillis() + 120000);
    }

    static JSONObject view(JSONObject o) {
        JSONObject v = (JSONObject) o.clone();
        int s = o.getIntValue("orderStatus");
        v.put("orderStatusText", TEXT[s == 101 ? 0 : s == 102 ? 1 : s / 100]);
        JSONObject h = new JSONObject();
        h.put("cancel", s == 101);
        h.put("pay", s == 101);
        h.put("confirm", s == 301);
        h.put("delete", s == 102 || s == 401);
        v.put("handleOption", h);
        return v;
    }

    static JSONObject page(Backend.Req q, List<JSONObject> l) {
        int limit = Math.max(1, q.i("limit", 10)), page = Math.max(1, q.i("page", 1));
        JSONObject o = new JSONObject();
        o.put("list", new ArrayList<>(l.subList(Math.min(l.size(), (page - 1) * limit), Math.min(l.size(), page * limit))));
        o.put("page", page);
        o.put("pages", (l.size() + limit - 1) / limit);
        o.put("total", l.size());
        return o;
    }

    static void routes() {
        on("brand/adList", q -> {
            JSONObject o = new JSONObject();
            List<JSONObject> ads = store().rows("ads");
            o.put("list", ads.subList(0, Math.min(ads.size(), q.i("limit", 5))));
            return o;
        });
        on("catalog/getfirstcategory", q -> store().rows("goodsCategories"));
        on("goods/list", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject g : store().rows("goods")) {
                if (!q.s("categoryId", "").isEmpty() && !"0".equals(q.s("categoryId")) && !q.s("categoryId").equals(g.getString("categoryId"))) continue;
                if ("true".equals(q.s("isHot")) || "1".equals(q.s("isHot"))) if (!g.getBooleanValue("isHot")) continue;
                if (!q.s("keyword", "").isEmpty() && !g.getString("name").contains(q.s("keyword"))) continue;
                l.add(g);
            }
            return page(q, l);
        });
        on("goods/detail", q -> {
            JSONObject g = store().get("goods", q.need("id"));
            if (g == null) throw no("商品不存在");
            JSONObject o = new JSONObject();
            o.put("info", g);
            o.put("specificationList", g.getJSONArray("specificationList"));
            o.put("productList", store().where("products", "goodsId", g.getString("id")));
            return o;
        });
        on("address/list", q -> {
            JSONObject o = new JSONObject();
            o.put("list", store().where("addresses", "userId", q.need("userId")));
            return o;
        });
        on("address/detail", q -> {
            JSONObject a = store().get("addresses", q.need("id"));
            if (a == null || !a.getString("userId").equals(q.need("userId"))) throw no("地址不存在");
            return a;
        });
        on("address/saveAddr", q -> ((JSONObject) Clinic.address(q)).getString("id"));
        on("address/delete", q -> store().delete("addresses", "id", q.need("id"), "userId", q.need("userId")));
        on("order/addOrder", q -> {
            JSONObject u = q.user("userId"), p = store().get("products", q.need("productId"));
            JSONObject g = p == null ? null : store().get("goods", p.getString("goodsId"));
            JSONObject a = store().get("addresses", q.need("addressId"));
            if (g == null) throw no("商品不存在");
            if (a == null || !a.getString("userId").equals(u.getString("user_uid"))) throw no("请选择收货地址");
            int n = q.i("number", 0);
            if (n <= 0) throw no("数量不正确");
            if (p.getIntValue("number") < n) throw no("库存不足");
            p.put("number", p.getIntValue("number") - n);
            JSONObject o = new JSONObject();
            o.put("userId", u.getString("user_uid"));
            o.put("orderSn", "S" + System.currentTimeMillis());
            o.put("orderStatus", 101);
            o.put("productId", p.getString("id"));
            o.put("number", n);
            o.put("actualPrice", Store.money(p.get("price")).multiply(BigDecimal.valueOf(n)).doubleValue());
            o.put("address", a.getString("province") + a.getString("city") + a.getString("county") + a.getString("addressDetail"));
            JSONObject item = new JSONObject();
            item.put("goodsName", g.getString("name"));
            item.put("picUrl", g.getString("picUrl"));
            item.put("number", n);
            item.put("price", p.getDoubleValue("price"));
            item.put("specifications", p.getJSONArray("specifications"));
            o.put("goodsList", new JSONArray(java.util.Collections.<Object>singletonList(item)));
            o.put("track", new JSONArray());
            store().insert("orders", o);
            track(o, "订单已提交");
            return o.getString("id");
        });
        on("order/list", q -> {
            int show = q.i("showType", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : store().where("orders", "userId", q.need("userId"))) {
                boolean in = show <= 0 || show >= SHOW.length;
                for (int s : show > 0 && show < SHOW.length ? SHOW[show] : new int[0]) in |= o.getIntValue("orderStatus") == s;
                if (in) l.add(0, view(o));
            }
            return page(q, l);
        });
        on("order/cancelOrder", q -> {
            JSONObject o = order(q);
            if (o.getIntValue("orderStatus") != 101) throw no("订单不能取消");
            JSONObject p = store().get("products", o.getString("productId"));
            if (p != null) p.put("number", p.getIntValue("number") + o.getIntValue("number"));
            o.put("orderStatus", 102);
            track(o, "订单已取消");
            return "";
        });
        on("order/delOrder", q -> {
            JSONObject o = order(q);
            if (o.getIntValue("orderStatus") != 102 && o.getIntValue("orderStatus") != 401) throw no("订单不能删除");
            return store().delete("orders", "id", o.getString("id"));
        });
        on("order/statusPayOrder", q -> {
            JSONObject o = order(q);
            if (o.getIntValue("orderStatus") != 101) throw no("订单不是待付款状态");
            password(q);
            try {
                Wallet.pay(q.s("userId"), Wallet.platform(), Store.money(o.get("actualPrice")), 6, "商城订单");
            } finally {
                q.user("userId").remove("payAuthUntil");
            }
            o.put("orderStatus", 201);
            track(o, "订单已支付，等待发货");
            return "";
        });
        on("order/confirmOrder", q -> {
            JSONObject o = order(q);
            if (o.getIntValue("orderStatus") != 301) throw no("订单未发货");
            password(q);
            q.user("userId").remove("payAuthUntil");
            o.put("orderStatus", 401);
            track(o, "已签收");
            return "";
        });
        on("order/logisticsOrderNo", q -> {
            JSONObject o = store().get("orders", q.need("id"));
            if (o == null) throw no("订单不存在");
            if (o.getString("nu") == null) return "";
            JSONObject l = new JSONObject();
            l.put("com", o.getString("com"));
            l.put("nu", o.getString("nu"));
            l.put("address", o.getString("address"));
            l.put("data", o.getJSONArray("track"));
            return l;
        });
    }
}
