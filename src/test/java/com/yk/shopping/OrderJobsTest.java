/*
 * Runs the order screens against the local REST backend. Orders are placed through call, which
 * POSTs forms to the backend's /wx/ paths, and store records are edited directly to move orders
 * into later states before MyOrderActivity is opened for the buyer. mine, rows and button find the
 * tab lists and the first order's buttons, and password types the pay password into the latest
 * dialog; await, open, first and texts are inherited. Each test checks the screen and also the
 * server's store: order status, wallet balance or product stock.
 */
package com.yk.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.yk.shopping.activity.LogisticsActivity;
import com.yk.shopping.activity.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import localserver.Backend;
import localserver.Shop;

/**
 * "我的订单" (opened from the profile): orders under their state tabs, paying one with the pay
 * password (refused for a wrong password or too little balance), cancelling and deleting one,
 * tracking a shipped parcel and confirming its receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTests {

    @Test
    public void ordersListedByState() throws Exception {
        // A buyer with no money is enough here, as nothing is paid.
        String uid = buyer("0");
        for (int i = 0; i < 8; i++)
            order(uid);
        // The 8 plain orders plus these 5 make 13, and the later ones are the newest.
        int toPay = order(uid), cancelled = order(uid), paid = order(uid), shipped = order(uid), received = order(uid);
        // Cancelling goes through the server's own endpoint; the other state changes are written
        // straight into the store's order records.
        call("order/cancelOrder", "userId=" + uid + "&orderId=" + cancelled);
        // Three orders get status 201; two of them are then shipped, and the last is set to 401.
        for (int id : new int[] {paid, shipped, received})
            Backend.store().get("orders", id).put("orderStatus", 201);
        Shop.ship(shipped, "顺丰速运", "SF1001");
        Shop.ship(received, "顺丰速运", "SF1002");
        Backend.store().get("orders", received).put("orderStatus", 401);

        Activity mine = mine(uid);
        // 全部 (newest first), 待付款, 待发货, 待收货, 已完成
        List<String> first = Arrays.asList("已收货", "待付款", "待发货", "已发货", "已收货");
        // Expected counts per tab are 10 in 全部 (the first page of 13), 9 in 待付款 (8 plain orders
        // plus toPay) and 1 in each other tab; each tab's first row must end with its entry in
        // first, e.g. 全部 starts with received, the newest order.
        for (int showType = 0; showType < 5; showType++)
            assertTrue(texts(rows(mine, showType, new int[] {10, 9, 1, 1, 1}[showType]).getChildAt(0)).get(0).endsWith(first.get(showType)));
        // 全部 holds 13: a pull-up at its end shows the second page, one at the last page no more
        pagedByPullUp(rows(mine, 0, 10), 13);
    }

    @Test
    public void payOrderWithPayPassword() throws Exception {
        String uid = buyer("500");
        // One order of 318.00 against a wallet of 500.
        int id = order(uid);
        RecyclerView all = rows(mine(uid), 0, 1);
        button(all, "付款").performClick();
        // The pay dialog shows the order's total before the password is typed.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("￥318.0"));
        password("123456");
        // After paying, the row's state changes in place, the status becomes 201, the balance is
        // 500.00 − 318.00 = 182.00 and the row no longer offers 付款.
        await(() -> texts(all.getChildAt(0)).get(0).endsWith("待发货"));
        assertEquals(201, Backend.store().get("orders", id).getIntValue("orderStatus"));
        assertEquals(new BigDecimal("182.00"), Backend.store().balance(uid));
        assertEquals(null, button(all, "付款"));
    }

    @Test
    public void payRefusedForWrongPasswordOrTooLittleBalance() throws Exception {
        String uid = buyer("100");
        int id = order(uid);
        RecyclerView all = rows(mine(uid), 0, 1);
        // Both tries use the same order: first a wrong password, then the right one with 100.00
        // short of 318.00; after each, the toast names the cause and neither the status 101 nor
        // the balance changes.
        for (String[] tried : new String[][] {{"654321", "支付密码错误"}, {"123456", "余额不足"}}) {
            button(all, "付款").performClick();
            password(tried[0]);
            await(() -> tried[1].equals(toast()));
            assertEquals(101, Backend.store().get("orders", id).getIntValue("orderStatus"));
            assertEquals(new BigDecimal("100.00"), Backend.store().balance(uid));
        }
    }

    @Test
    public void cancelThenDeleteOrder() throws Exception {
        String uid = buyer("0");
        int id = order(uid);
        // Placing the order took one unit from product 2's stock of 50, and cancelling must give
        // it back.
        assertEquals(49, Backend.store().get("products", 2).getIntValue("number"));
        RecyclerView all = rows(mine(uid), 0, 1);
        button(all, "取消订单").performClick();
        await(() -> texts(all.getChildAt(0)).get(0).endsWith("已取消"));
        assertEquals(102, Backend.store().get("orders", id).getIntValue("orderStatus"));
        assertEquals(50, Backend.store().get("products", 2).getIntValue("number"));

        // Deleting removes the row from the list and the record from the store.
        button(all, "删除订单").performClick();
        await(() -> all.getChildCount() == 0);
        assertEquals(null, Backend.store().get("orders", id));
    }

    @Test
    public void trackShippedParcel() throws Exception {
        String uid = buyer("0");
        shipped(uid);
        Activity mine = mine(uid);
        // The shipped order is the only one in tab 3; its 查看物流 button records an intent, which
        // open then launches.
        button(rows(mine, 3, 1), "查看物流").performClick();
        Activity track = open(shadowOf(mine).getNextStartedActivity());
        assertEquals(LogisticsActivity.class, track.getClass());
        // The tracking view fills in after loading, so the test waits for the number in tv2 before
        // reading the carrier and the address joined from province, city, county and detail.
        await(() -> "SF1001".contentEquals(((TextView) track.findViewById(R.id.tv2)).getText()));
        assertEquals("顺丰速运", ((TextView) track.findViewById(R.id.tv1)).getText().toString());
        assertEquals("收货地址：广东省广州市天河区体育西路1号", ((TextView) track.findViewById(R.id.tv4)).getText().toString());
        RecyclerView steps = track.findViewById(R.id.rv);
        // Two tracking steps are expected, the first naming the carrier and the tracking number.
        await(() -> steps.getChildCount() == 2);
        assertEquals("已发货，顺丰速运 SF1001", texts(steps.getChildAt(0)).get(0));
    }

    @Test
    public void confirmReceipt() throws Exception {
        String uid = buyer("0");
        int id = shipped(uid);
        RecyclerView all = rows(mine(uid), 0, 1);
        // Confirming receipt also asks for the pay password; the status then becomes 401 and the
        // row swaps 确认收货 for 删除订单.
        button(all, "确认收货").performClick();
        password("123456");
        await(() -> texts(all.getChildAt(0)).get(0).endsWith("已收货"));
        assertEquals(401, Backend.store().get("orders", id).getIntValue("orderStatus"));
        assertTrue(button(all, "删除订单") != null && button(all, "确认收货") == null);
    }

    /** A new user with the pay password 123456, money in the wallet and a default address. */
    private static String buyer(String money) {
        // Every test creates the login buyer3, and the uid comes from the stored JSON.
        JSONObject user = Backend.store().createUser("buyer3", "pw1234", "小周", "1", "13900000051");
        String uid = user.getString("user_uid");
        // The pay password is stored as the MD5 of 123456, the digits that password types in the
        // paying tests.
        user.put("payKey", Md5Util.md5("123456"));
        // A zero amount books nothing, so the wallet stays empty; any positive amount is booked as
        // one top-up.
        if (new BigDecimal(money).signum() > 0)
            Backend.store().book(uid, new BigDecimal(money), 1, null, "充值", 0);
        // fastjson parses this lenient text with unquoted keys and single quotes; the address is
        // marked as the user's default.
        Backend.store().insert("addresses", JSONObject.parseObject("{userId:'" + uid + "',name:'周六',tel:'13900000051',"
                + "province:'广东省',city:'广州市',county:'天河区',addressDetail:'体育西路1号',isDefault:true}"));
        return uid;
    }

    /** An order of one "武夷岩茶 大红袍 500g" (318.00) placed on the server. */
    private static int order(String uid) throws Exception {
        // The order uses the buyer's first address record, and the reply's data is parsed as the
        // new order id.
        String address = Backend.store().first("addresses", "userId", uid).getString("id");
        return Integer.parseInt(call("order/addOrder", "userId=" + uid + "&goodsId=1&productId=2&number=1&addressId=" + address));
    }

    /** An order paid and shipped by "顺丰速运" as SF1001. */
    private static int shipped(String uid) throws Exception {
        int id = order(uid);
        // The same steps as the shipped order in ordersListedByState: status 201, then Shop.ship.
        Backend.store().get("orders", id).put("orderStatus", 201);
        Shop.ship(id, "顺丰速运", "SF1001");
        return id;
    }

    private static String call(String path, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/wx/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        JSONObject r = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any status other than 200 fails the test, with the server's msg as the failure message.
        assertEquals(r.getString("msg"), 200, r.getIntValue("status"));
        return r.getString("data");
    }

    /** "我的订单" as the profile opens it. */
    private static Activity mine(String uid) {
        // userId is passed as an intent extra, as the profile screen does.
        return open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("userId", uid));
    }

    /** The order list of a state tab, once it holds n orders (the first one shown). */
    private static RecyclerView rows(Activity mine, int showType, int n) throws Exception {
        return await(() -> {
            for (Fragment f : ((FragmentActivity) mine).getSupportFragmentManager().getFragments())
                if (f.getArguments().getInt("showType") == showType && f.getView() != null) {
                    RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
                    return rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0 ? rv : null;
                }
            return null;
        });
    }

    /** Types the pay password into the dialog asking for it. */
    private static void password(String digits) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The digits go into the first EditText of the dialog's window.
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(digits);
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // With no toast, no view, or no TextView in it, the shadow's plain toast text is used
        // instead.
        TextView v = t == null || t.getView() == null ? null : first(t.getView(), TextView.class);
        return v == null ? ShadowToast.getTextOfLatestToast() : v.getText().toString();
    }

    /** The first order's button of that text, or null. */
    private static TextView button(RecyclerView list, String text) {
        // getChildAt(0) is null on an empty list, and withText then returns null.
        return withText(list.getChildAt(0), text);
    }

    private static TextView withText(View v, String text) {
        // Searches depth-first in child order, checking the view itself before its children; the
        // first match wins, and contentEquals compares the shown text with the wanted string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = withText(((ViewGroup) v).getChildAt(i), text);
            if (t != null)
                return t;
        }
        return null;
    }
}
