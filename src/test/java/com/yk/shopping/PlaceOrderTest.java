/*
 * Drives the shop's buy flow against the local Backend store. A user with one default address is
 * seeded, a spec is picked in the goods page's dialog and the confirm screen submits. The stored
 * order and the "我的订单" list are then checked. Each screen is reached by opening the intent the
 * previous activity started, so the steps must run in this order.
 */
package com.yk.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.weldatia.yuecoolchat.AppTests;
import com.yk.shopping.activity.ConfirmOrderActivity;
import com.yk.shopping.activity.GoodsDetailsActivity;
import com.yk.shopping.activity.MyOrderActivity;
import com.yk.shopping.activity.PaymentSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import localserver.Backend;

/**
 * Placing a shop order: a spec chosen on the goods page, the order confirmed to the default
 * address, then shown to pay under "我的订单".
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest extends AppTests {

    @Test
    public void orderChosenSpecAndSeeItToPay() throws Exception {
        // The uid from createUser ties together the address record, the shop's saved login and the
        // later order lookup.
        String uid = Backend.store().createUser("buyer1", "pw1234", "小李", "1", "13900000031").getString("user_uid");
        JSONObject address = new JSONObject();
        address.put("userId", uid);
        address.put("name", "李四");
        address.put("tel", "13900000031");
        address.put("province", "广东省");
        address.put("city", "广州市");
        address.put("county", "天河区");
        address.put("addressDetail", "体育西路1号");
        // isDefault true is what the confirm screen relies on: the test expects rlAddress to show
        // with no address picked.
        address.put("isDefault", true);
        Backend.store().insert("addresses", address);
        // what the shop's home saves when the profile opens it with the user's id
        com.yk.shopping.utils.SpUtil.getInstance(RuntimeEnvironment.getApplication()).setStringValue("uid", uid);

        // goods 1 "武夷岩茶 大红袍", spec "500g" (product 2)
        final Activity goods = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", "1")).setup().get();
        // The title is checked before check is clicked, so the goods data has loaded before the
        // spec dialog opens.
        await(() -> "武夷岩茶 大红袍".contentEquals(((TextView) goods.findViewById(R.id.content)).getText()));
        goods.findViewById(R.id.check).performClick();
        // Idling the main looper runs the work queued by the click, so the spec dialog exists
        // before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog spec = ShadowDialog.getLatestDialog();
        ViewGroup tags = spec.findViewById(R.id.tflColor);
        // Index 1 is the second tag in the flow layout; the productId "2" asserted below proves
        // this tag's product reached the order.
        tags.getChildAt(1).performClick();
        spec.findViewById(R.id.sure).performClick();
        final Activity confirm = open(shadowOf(goods).getNextStartedActivity());
        assertEquals(ConfirmOrderActivity.class, confirm.getClass());
        await(() -> confirm.findViewById(R.id.rlAddress).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.submit).performClick();
        // Submitting goes through the backend, so this only waits for and peeks at the started
        // activity, leaving it to be taken after the order checks.
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        // Exactly one order must exist for this user, so a duplicate submit or a lost one fails
        // here.
        List<JSONObject> orders = Backend.store().where("orders", "userId", uid);
        assertEquals(1, orders.size());
        // The stored status code is checked here, and the list row's "待付款" label for the same
        // order is checked at the end.
        assertEquals(101, orders.get(0).getIntValue("orderStatus"));
        assertEquals("2", orders.get(0).getString("productId"));
        Activity paid = open(shadowOf(confirm).getNextStartedActivity());
        assertEquals(PaymentSuccessActivity.class, paid.getClass());
        paid.findViewById(R.id.see).performClick();
        final Activity mine = open(shadowOf(paid).getNextStartedActivity());
        assertEquals(MyOrderActivity.class, mine.getClass());
        // The list is looked up anew inside the check because the view can be null at first; one
        // child means only this order is listed.
        await(() -> {
            RecyclerView all = mine.findViewById(R.id.recyclerView);
            return all != null && all.getChildCount() == 1;
        });
        // The row's texts are turned into one string, used both for the contains checks and as the
        // failure message.
        String row = String.valueOf(texts(((RecyclerView) mine.findViewById(R.id.recyclerView)).getChildAt(0)));
        assertTrue(row, row.contains("武夷岩茶 大红袍") && row.contains("待付款"));
    }
}
