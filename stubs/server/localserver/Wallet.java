// Stands in for the backend's wallet (custAccountbase/*, alipay/*, redPacket/*): balance ledger, pay password, accounts, withdrawals, recharges, red packets and transfers.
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
 * Money moves only between ledgers ({@link Store#book}). A payment out of a wallet needs a pay
 * password check (custAccountbase/checkPayKey answering "1") within the last two minutes,
 * which that payment uses up. Outside payments (Alipay, WeChat, QR recharge reports) only make
 * pending recharge orders: the money arrives when {@link #confirmRecharge(int)} confirms one.
 */
public class Wallet {

    /** The platform's account (the seed's admin): payee of course, VIP, event, order and prescription payments. */
    static String platform() {
        JSONObject a = store().findUser(store().seed.getString("platformAccount"));
        return a == null ? null : a.getString("user_uid");
    }

    /** Takes money from uid to (to null = nowhere) after a fresh pay password check; returns uid's ledger row. */
    static JSONObject pay(String uid, String to, BigDecimal money, int type, String descs) {
        JSONObject u = store().user(uid);
        if (u == null) throw no("用户不存在");
        if (money.signum() <= 0) return null;
        if (u.getLongValue("payAuthUntil") < System.currentTimeMillis()) throw new Backend.Refused(403, "请先验证支付密码");
        JSONObject row = store().book(uid, money.negate(), type, to, descs, 0);
        if (row == null) throw no("余额不足");
        u.remove("payAuthUntil");
        if (to != null && store().user(to) != null) store().book(to, money, type, uid, descs, 0);
        return row;
    }

    /** Confirms a pending recharge (a QR report or an outside payment order): the money arrives. */
    public static synchronized JSONObject confirmRecharge(int id) {
        synchronized (store()) {
            JSONObject r = store().get("recharges", id);
            if (r == null || r.getIntValue("status") != 0) return null;
            r.put("status", 1);
            store().book(r.getString("userId"), Store.money(r.get("money")), 1, null, r.getString("descs"), r.getIntValue("payType"));
            return r;
        }
    }

    private static JSONObject recharge(Backend.Req q, String moneyKey, int payType) {
        JSONObject u = q.user("userId"), r = new JSONObject();
        BigDecimal m = q.money(moneyKey);
        double max = store().seed.getJSONObject("appConfig").getDoubleValue("dayMaxRechargeAmount");
        if (max > 0 && m.doubleValue() > max) throw no("超过单日充值上限");
        r.put("userId", u.getString("user_uid"));
        r.put("money", m.toPlainString());
        r.put("payType", payType);
        r.put("descs", q.s("descs", "充值"));
        r.put("status", 0);
        r.put("orderNo", "R" + System.currentTimeMillis());
        return store().insert("recharges", r);
    }

    private static JSONObject packet(String orderId) {
        JSONObject p = store().first("redPackets", "orderId", orderId);
        if (p == null) throw no("红包不存在");
        return p;
    }

    /** May uid claim from this packet? */
    private static boolean mayRob(JSONObject p, String uid) {
        if (p.getString("toUserId") != null && !p.getString("toUserId").isEmpty()) return uid.equals(p.getString("toUserId"));
        return store().isMember(p.getString("groupGid"), uid);
    }

    private static List<JSONObject> robs(JSONObject p) {
        return store().where("redRobs", "orderId", p.getString("orderId"));
    }

    private static JSONObject rob(JSONObject p, String uid) {
        for (JSONObject r : robs(p)) if (r.getString("robUserId").equals(uid)) return r;
        return null;
    }

    static void routes() {
        on("custAccountbase/checkPayKeyIsExist", q -> q.user("userId").getString("payKey") == null ? "0" : "1");
        on("custAccountbase/checkPayKey", q -> {
            JSONObject u = q.user("userId");
            boolean ok = u.getString("payKey") != null && u.getString("payKey").equalsIgnoreCase(q.need("payKey"));
            if (ok) u.put("payAuthUntil", System.currentTimeMillis() + 120000);
            return ok ? "1" : "0";
        });
        on("custAccountbase/setPayKey", q -> {
            JSONObject u = q.user("userId");
            String key = q.need("payKey");
            if (!key.matches("[0-9a-fA-F]{32}")) throw no("支付密码格式不正确");
            if (u.getString("payKey") != null && !u.getString("payKey").equalsIgnoreCase(q.s("oldPayKey", ""))) throw no("原支付密码错误");
            u.put("payKey", key.toLowerCase());
            return "";
        });
        on("custAccountbase/getCustAccountbaseById", q -> {
            JSONObject o = new JSONObject();
            o.put("userId", q.user("userId").getString("user_uid"));
            o.put("amount", store().balance(q.s("userId")).toPlainString());
            return o;
        });
        on("custAccountbase/getConsumeRecordById", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject r : store().where("records", "userId", q.user("userId").getString("user_uid")))
                if (q.s("changeType", "").isEmpty() || q.s("changeType").equals(r.getString("changeType"))) l.add(0, r);
            return l;
        });
        on("custAccountbase/getConsumeRecordList", q -> {
            String uid = q.user("userId").getString("user_uid");
            int type = q.i("type", 0), month = q.i("month", 0), year = q.i("year", 0);
            BigDecimal in = Store.money(0), out = Store.money(0);
            JSONArray list = new JSONArray();
            for (JSONObject r : store().where("records", "userId", uid)) {
                String t = r.getString("time");
                if (year > 0 && !t.startsWith(String.format("%04d-%02d", year, month))) continue;
                if (type > 0 && r.getIntValue("type") != type) continue;
                if (r.getIntValue("changeType") == 1) in = in.add(Store.money(r.get("money")));
                else out = out.add(Store.money(r.get("money")));
                list.add(0, r);
            }
            JSONObject o = new JSONObject();
            o.put("inCharge", in.toPlainString());
            o.put("outCharge", out.toPlainString());
            o.put("consumeRecordSimpleVoList", list);
            return o;
        });
        on("custAccountbase/getBankCard", q -> store().where("bankCards", "userId", q.user("userId").getString("user_uid")));
        on("custAccountbase/addBankCard", q -> {
            JSONObject c = new JSONObject();
            c.put("userId", q.user("userId").getString("user_uid"));
            c.put("type", q.i("type", 3));
            c.put("username", q.s("username", ""));
            c.put("bankaccount", q.need("bankaccount"));
            c.put("banktype", q.s("banktype", ""));
            c.put("tel", q.s("tel", ""));
            c.put("remark", q.s("remark", ""));
            c.put("status", 0);
            return store().insert("bankCards", c);
        });
        on("custAccountbase/delBankCard", q -> store().delete("bankCards", "id", q.need("id")));
        on("custAccountbase/recharge", q -> recharge(q, "money", q.i("payType", 0)));
        on("alipay/rechargeGold", q -> {
            JSONObject r = recharge(q, "number", 1);
            // Unlike a real Alipay app-pay order string, which is signed and carries the trade
            // number and amount inside a biz_content parameter, this string is unsigned and gives
            // the two as plain parameters, so it cannot start a real Alipay payment; the recharge
            // stays pending until confirmRecharge(int) confirms it.
            return "app_id=local&method=alipay.trade.app.pay&out_trade_no=" + r.getString("orderNo") + "&total_amount=" + r.getString("money");
        });
        on("alipay/wxRechargeGold", q -> {
            JSONObject r = recharge(q, "number", 2), o = new JSONObject();
            // WeChat Pay issues its own prepay id when an order is placed with it; this stub
            // places no WeChat order and returns the local recharge order number in its place.
            o.put("prepayid", r.getString("orderNo"));
            return o;
        });
        on("alipay/cash", q -> {
            JSONObject u = q.user("userId"), card = store().get("bankCards", q.need("toUserId"));
            if (card == null || !u.getString("user_uid").equals(card.getString("userId"))) throw no("提现账户不存在");
            if (card.getIntValue("status") == 1) throw no("该账户已停用");
            BigDecimal m = q.money("money");
            JSONObject cfg = store().seed.getJSONObject("appConfig");
            double max = cfg.getDoubleValue("singleMaximumWithdrawalAmount");
            if (max > 0 && m.doubleValue() > max) throw no("超过单笔提现上限");
            BigDecimal fee = Store.money(m.doubleValue() * cfg.getDoubleValue("serviceCharge"));
            JSONObject row = pay(u.getString("user_uid"), null, m.add(fee), 2, "提现");
            JSONObject w = new JSONObject();
            w.put("userId", u.getString("user_uid"));
            w.put("money", m.toPlainString());
            w.put("fee", fee.toPlainString());
            w.put("cardId", card.getString("id"));
            w.put("payType", q.i("payType", card.getIntValue("type")));
            w.put("status", 0);
            w.put("tradeNo", row.getString("tradeNo"));
            return store().insert("withdrawals", w);
        });
        // red packets: type 1 normal, 2 lucky, 3 password, 4 transfer (to one user, claimed once)
        on("redPacket/sentRedPacket", q -> {
            JSONObject u = q.user("userId");
            int count = Math.max(1, q.i("count", 1)), type = q.i("type", 1);
            BigDecimal m = q.money("money");
            String to = q.s("toUserId", ""), gid = q.s("groupGid", "");
            if (to.isEmpty() && gid.isEmpty()) throw no("缺少收款人");
            if (!to.isEmpty() && store().user(to) == null) throw no("用户不存在");
            if (!gid.isEmpty() && !store().isMember(gid, u.getString("user_uid"))) throw no("不在群内");
            if (!to.isEmpty()) count = 1;
            if (type == 3 && q.s("word", "").isEmpty()) throw no("请输入红包口令");
            if (m.compareTo(BigDecimal.valueOf(count, 2)) < 0) throw no("每个红包至少0.01元");
            double max = store().seed.getJSONObject("appConfig").getDoubleValue("maximumAmountOfASingleRedEnvelope");
            if (type != 4 && max > 0 && m.doubleValue() > max) throw no("超过单个红包上限");
            pay(u.getString("user_uid"), null, m, type == 4 ? 5 : 4, type == 4 ? "转账" : "发红包");
            JSONObject p = new JSONObject();
            p.put("orderId", "P" + System.currentTimeMillis() + store().rows("redPackets").size());
            p.put("userId", u.getString("user_uid"));
            p.put("type", type);
            p.put("count", count);
            p.put("money", m.toPlainString());
            p.put("greetings", q.s("greetings", "恭喜发财，大吉大利"));
            p.put("word", q.s("word", ""));
            p.put("toUserId", to);
            p.put("groupGid", gid);
            p.put("shares", store().split(m, count, type == 2));
            p.put("isOpen", 0);
            store().insert("redPackets", p);
            JSONObject b = new JSONObject();
            for (String k : new String[]{"orderId", "greetings", "word", "type", "userId", "isOpen"}) b.put(k, p.get(k));
            return b;
        });
        on("redPacket/getRedPacketById", q -> {
            JSONObject p = packet(q.need("orderId")), sender = store().user(p.getString("userId")), o = new JSONObject();
            String uid = q.need("userId");
            int left = p.getIntValue("count") - robs(p).size();
            boolean can = left > 0 && rob(p, uid) == null && mayRob(p, uid);
            o.put("orderId", p.getString("orderId"));
            // the packet's state: 0 none claimed yet, 1 partly claimed, 2 all claimed
            o.put("status", left == p.getIntValue("count") ? 0 : left > 0 ? 1 : 2);
            o.put("result", can ? 0 : 3);
            o.put("robCompleted", can ? 0 : 1);
            o.put("nickName", sender.getString("nickname"));
            o.put("greetings", p.getString("greetings"));
            o.put("type", p.getIntValue("type"));
            JSONObject rp = new JSONObject();
            rp.put("red_num", String.valueOf(left));
            o.put("redPack", rp);
            return o;
        });
        // claims when uid may and has not yet; always answers the packet's details
        on("redPacket/robRedPacket", q -> {
            JSONObject p = packet(q.need("orderId")), me = q.user("userId"), sender = store().user(p.getString("userId"));
            String uid = me.getString("user_uid");
            List<JSONObject> robs = robs(p);
            if (robs.size() < p.getIntValue("count") && rob(p, uid) == null && mayRob(p, uid)) {
                BigDecimal share = Store.money(p.getJSONArray("shares").get(robs.size()));
                store().book(uid, share, p.getIntValue("type") == 4 ? 5 : 4, p.getString("userId"), p.getIntValue("type") == 4 ? "收转账" : "领红包", 0);
                JSONObject r = new JSONObject();
                r.put("orderId", p.getString("orderId"));
                r.put("robUserId", Integer.parseInt(uid));
                r.put("robNickName", me.getString("nickname"));
                r.put("robAvatarUrl", me.getString("userAvatarFileName"));
                r.put("robMoney", share.doubleValue());
                r.put("luck", false);
                store().insert("redRobs", r);
                p.put("isOpen", 1);
                robs = robs(p);
            }
            BigDecimal got = Store.money(0), mine = Store.money(0);
            for (JSONObject r : robs) {
                got = got.add(Store.money(r.get("robMoney")));
                if (r.getString("robUserId").equals(uid)) mine = Store.money(r.get("robMoney"));
            }
            JSONObject o = new JSONObject();
            o.put("userId", Integer.parseInt(p.getString("userId")));
            o.put("nickName", sender.getString("nickname"));
            o.put("avatarUrl", sender.getString("userAvatarFileName"));
            o.put("greetings", p.getString("greetings"));
            o.put("total", p.getIntValue("count"));
            o.put("robNum", robs.size());
            o.put("status", robs.size() == p.getIntValue("count") ? 1 : 0);
            o.put("totalMoney", Store.money(p.get("money")).doubleValue());
            o.put("money", Store.money(p.get("money")).subtract(got).toPlainString());
            o.put("robToMoney", got.doubleValue());
            o.put("meRobMoney", mine.doubleValue());
            o.put("redPackVoList", robs);
            return o;
        });
        // a direct transfer (QR payments)
        on("redPacket/transferAccounts", q -> {
            JSONObject u = q.user("userId"), to = q.user("toUserId");
            if (u == to) throw no("不能转账给自己");
            double max = store().seed.getJSONObject("appConfig").getDoubleValue("maxTransferAmount");
            BigDecimal m = q.money("money");
            if (max > 0 && m.doubleValue() > max) throw no("超过单笔转账上限");
            return pay(u.getString("user_uid"), to.getString("user_uid"), m, 5, q.s("greetings", "转账"));
        });
    }

}
