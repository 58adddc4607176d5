/*
 * Exercises the shop's browsing, search, paging and address screens. Each test seeds the local
 * Backend store, starts one activity with Robolectric, clicks real views and follows the intent
 * that activity started to the next screen. It then checks both the screens and the stored
 * records. Lambdas handed to await return null or false until a screen is ready, and a returned
 * view is what the test goes on with. The helpers at the end make a signed-in buyer, insert
 * addresses, find a pager tab's list and search a view tree for a TextView with a given text.
 */
package com.yk.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.weldatia.yuecoolchat.AppTests;
import com.yk.shopping.activity.AddressDetailsActivity;
import com.yk.shopping.activity.ConfirmOrderActivity;
import com.yk.shopping.activity.GoodsDetailsActivity;
import com.yk.shopping.activity.MainActivity;
import com.yk.shopping.activity.ReceivingAddressActivity;
import com.yk.shopping.activity.SearchGoodsActivity;
import com.yk.shopping.adapter.MyPagerAdapter;
import com.yk.shopping.bean.IntentGoodsBean;
import com.yk.shopping.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import localserver.Backend;

/**
 * The shop's browsing and address jobs: goods from an ad, by category tab and by search (a page at a
 * time), opening a goods page, adding a receiving address from the order screen and ordering to it,
 * editing an address into the default and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends AppTests {

    /**
     * The default tab is expected to list two goods. Clicking "文房" must move the pager to item 3
     * and list one goods, whose page shows price 58.0.
     */
    @Test
    public void browseAdAndCategoryToGoods() throws Exception {
        String uid = buyer();
        Activity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userId", uid)).setup().get();
        // the first ad leads to goods 1
        RecyclerView ads = await(() -> {
            // A banner with no laid-out rows yields null, so the click below only happens once an
            // ad row exists.
            RecyclerView r = first(home.findViewById(R.id.banner), RecyclerView.class);
            return r != null && r.getChildCount() > 0 ? r : null;
        });
        ads.getChildAt(0).performClick();
        Activity ad = open(shadowOf(home).getNextStartedActivity());
        await(() -> "武夷岩茶 大红袍".contentEquals(((TextView) ad.findViewById(R.id.content)).getText()));

        // page gives the list only when it holds exactly 2 rows; the expected texts are name and
        // price per row, in row order.
        ViewPager vp = home.findViewById(R.id.vp);
        // "推荐" lists the hot goods, "文房" its own
        assertEquals(Arrays.asList("武夷岩茶 大红袍", "¥168.00", "论语译注", "¥36.00"), texts(await(() -> page(vp, 2))));
        // The tab is looked up inside the check because the tab strip can still be empty when the
        // home first shows.
        await(() -> withText(home.findViewById(R.id.tl_2), "文房")).performClick();
        RecyclerView list = await(() -> page(vp, 1));
        // Item 3 is where the "文房" tab's page sits, so this proves the pager switched pages and
        // not only the tab's look.
        assertEquals(3, vp.getCurrentItem());
        assertEquals(Arrays.asList("紫毫毛笔", "¥58.00"), texts(list));

        list.getChildAt(0).performClick();
        Activity goods = open(shadowOf(home).getNextStartedActivity());
        assertEquals(GoodsDetailsActivity.class, goods.getClass());
        await(() -> "紫毫毛笔".contentEquals(((TextView) goods.findViewById(R.id.content)).getText()));
        // price1 and price2 are joined, giving "58.0" with no currency sign, unlike the list's
        // "¥58.00".
        assertEquals("58.0", ((TextView) goods.findViewById(R.id.price1)).getText() + "" + ((TextView) goods.findViewById(R.id.price2)).getText());
    }

    /**
     * Typing "论语" must find one goods. Then 11 more matches are inserted, so results pass a page
     * of 10 and a pull-up must bring the total to 12.
     */
    @Test
    public void searchGoodsByName() throws Exception {
        String uid = buyer();
        Activity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userId", uid)).setup().get();
        home.findViewById(R.id.mSearchLl).performClick();
        Activity search = open(shadowOf(home).getNextStartedActivity());
        assertEquals(SearchGoodsActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.etSearch)).setText("论语");
        RecyclerView found = search.findViewById(R.id.rvGoods);
        // Setting the text is the only input before this wait, so the screen is expected to search
        // as the text changes.
        await(() -> found.getChildCount() == 1);
        assertEquals(Arrays.asList("论语译注", "¥36.00"), texts(found.getChildAt(0)));

        found.getChildAt(0).performClick();
        Activity goods = open(shadowOf(search).getNextStartedActivity());
        await(() -> "论语译注".contentEquals(((TextView) goods.findViewById(R.id.content)).getText()));

        // more than a page (10) of matches: pulling up loads the rest
        for (int i = 1; i <= 11; i++)
            Backend.store().insert("goods", new JSONObject().fluentPut("name", "论语新解" + i).fluentPut("retailPrice", 20.0));
        // one press of Enter searches afresh from the first page
        EditText field = search.findViewById(R.id.etSearch);
        // Enter goes as a down and an up event. With "论语" still in the field there are now 1 + 11
        // = 12 matches, and the first page holds 10.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        await(() -> found.getAdapter().getItemCount() == 10);
        // Setting the same text again must still leave 10 items, not 20, so a repeated search
        // replaces the list rather than appending to it.
        field.setText("论语");
        await(() -> found.getAdapter().getItemCount() == 10);
        pullUp(found);
        // The second page adds the remaining 2 matches: 10 + 2 = 12.
        assertTrue(until(() -> found.getAdapter().getItemCount() == 12, 5000));
    }

    @Test
    public void categoryTabLoadsNextPageOnPullUp() throws Exception {
        String uid = buyer();
        // The 12 goods go into category "3", which the "文房" tab is expected to list along with its
        // one seeded goods. That makes 13: a first page of 10 and a second of 3.
        for (int i = 1; i <= 12; i++)
            Backend.store().insert("goods", new JSONObject().fluentPut("name", "湖笔" + i).fluentPut("categoryId", "3").fluentPut("retailPrice", 30.0));
        Activity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userId", uid)).setup().get();
        ViewPager vp = home.findViewById(R.id.vp);
        await(() -> withText(home.findViewById(R.id.tl_2), "文房")).performClick();
        RecyclerView list = await(() -> {
            // getItemCount counts the items the adapter has loaded, while getChildCount would
            // count only the rows laid out on screen.
            RecyclerView rv = ((MyPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView().findViewById(R.id.recyclerView);
            return rv.getAdapter().getItemCount() == 10 ? rv : null;
        });
        // the second page, then at the last page a pull-up that finds no more
        pagedByPullUp(list, 13);
    }

    /**
     * Starts the confirm screen straight from an IntentGoodsBean with no address stored, then
     * walks the add-address path it opens for a result.
     */
    @Test
    public void addAddressFromOrderAndOrderToIt() throws Exception {
        String uid = buyer();
        IntentGoodsBean goods = new IntentGoodsBean();
        goods.setId("3");
        goods.setGoodsId("2");
        goods.setName("论语译注");
        goods.setSpecification("平装");
        goods.setPrice("36.0");
        goods.setNum("1");
        Activity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("goods", goods)).setup().get();
        confirm.findViewById(R.id.rlAddAddress).performClick();
        // The pick is started for a result, so its intent is taken here and the list activity is
        // built from it by hand. The same intent hands the result back later.
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        // The controller is kept so the list can be paused and resumed later; that is when it is
        // expected to show new rows.
        ActivityController<?> list = Robolectric.buildActivity(ReceivingAddressActivity.class, pick).setup();

        list.get().findViewById(R.id.addAddress).performClick();
        Activity add = open(shadowOf(list.get()).getNextStartedActivity());
        assertEquals(AddressDetailsActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.mNameEt)).setText("张三");
        ((EditText) add.findViewById(R.id.mPhoneEt)).setText("13900000041");
        ((EditText) add.findViewById(R.id.mCityDetailsEt)).setText("长安街8号");
        // the region picker: its first choice
        await(() -> {
            // The click is repeated inside the check until a dialog is showing, so a picker that
            // is not ready at the first click does not fail the test.
            add.findViewById(R.id.mCityEt).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // The picker's first choice is whatever it opens on, so the test reads the region back
        // instead of naming it.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        String region = ((TextView) add.findViewById(R.id.mCityEt)).getText().toString();
        assertFalse(region.isEmpty());
        // ck is clicked once on the new address; the saved record must then have isDefault true.
        add.findViewById(R.id.ck).performClick();
        add.findViewById(R.id.addAddress).performClick();
        await(add::isFinishing);
        // This buyer has only the one new address, so first can only return it.
        JSONObject saved = Backend.store().first("addresses", "userId", uid);
        assertEquals("张三", saved.getString("name"));
        assertTrue(saved.getBooleanValue("isDefault"));

        // Pausing and resuming is what makes the list show the new address; one row is expected.
        list.pause().resume();
        RecyclerView rows = list.get().findViewById(R.id.rv);
        await(() -> rows.getChildCount() == 1);
        // Clicking a row must finish the list with a result. Robolectric does not deliver that
        // result by itself, so receiveResult passes it to the confirm screen.
        rows.getChildAt(0).performClick();
        assertTrue(list.get().isFinishing());
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(list.get()).getResultIntent());
        // endsWith is used because the address text starts with parts not asserted; the region is
        // joined to the detail with no separator.
        assertTrue(((TextView) confirm.findViewById(R.id.tvAddress)).getText().toString().endsWith(region + "长安街8号"));
        confirm.findViewById(R.id.submit).performClick();
        await(() -> Backend.store().first("orders", "userId", uid) != null);
        // The order stores the same joined text: the region followed by "长安街8号".
        assertEquals(region + "长安街8号", Backend.store().first("orders", "userId", uid).getString("address"));
    }

    /**
     * 李四 starts as the default and 王五 not. Editing 王五 with ck clicked must make it the default and
     * clear 李四's flag, and deleting 李四 from its edit page must leave one address.
     */
    @Test
    public void editAddressIntoDefaultAndDeleteOther() throws Exception {
        String uid = buyer();
        // address returns the store's id for each record, which the get calls below look up.
        String home = address(uid, "李四", true), office = address(uid, "王五", false);
        ActivityController<?> list = Robolectric.buildActivity(ReceivingAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceivingAddressActivity.class).putExtra("code", 40)).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv);
        await(() -> rows.getChildCount() == 2);

        // Row 1 is taken to be 王五; the await on the name field confirms it before any edit.
        withText(rows.getChildAt(1), "编辑").performClick();
        Activity edit = open(shadowOf(list.get()).getNextStartedActivity());
        EditText name = edit.findViewById(R.id.mNameEt);
        await(() -> "王五".contentEquals(name.getText()));
        name.setText("王五一");
        edit.findViewById(R.id.ck).performClick();
        edit.findViewById(R.id.addAddress).performClick();
        await(edit::isFinishing);
        assertEquals("王五一", Backend.store().get("addresses", office).getString("name"));
        assertTrue(Backend.store().get("addresses", office).getBooleanValue("isDefault"));
        // Making one address default must clear the flag on the other, so the user keeps a single
        // default.
        assertFalse(Backend.store().get("addresses", home).getBooleanValue("isDefault"));

        list.pause().resume();
        // After the reload, the second text of row 1 must start with the "[默认] " mark and row 0's
        // must not.
        await(() -> texts(rows.getChildAt(1)).get(1).startsWith("[默认] ") && !texts(rows.getChildAt(0)).get(1).startsWith("[默认]"));
        withText(rows.getChildAt(0), "编辑").performClick();
        Activity del = open(shadowOf(list.get()).getNextStartedActivity());
        await(() -> "李四".contentEquals(((TextView) del.findViewById(R.id.mNameEt)).getText()));
        // No confirmation is clicked, so this one press on mRight must delete the address and
        // close the page.
        del.findViewById(R.id.mRight).performClick();
        await(del::isFinishing);
        // get gives null for an id that has been removed.
        assertEquals(null, Backend.store().get("addresses", home));
        assertEquals(1, Backend.store().where("addresses", "userId", uid).size());
        list.pause().resume();
        // After the reload, the one row left must start with the edited name.
        await(() -> rows.getChildCount() == 1 && texts(rows.getChildAt(0)).get(0).startsWith("王五一"));
    }

    /** A new user, signed in to the shop. */
    private static String buyer() {
        String uid = Backend.store().createUser("buyer2", "pw1234", "小王", "1", "13900000041").getString("user_uid");
        // The confirm and address screens are started here with no user in their intents, so they
        // depend on this stored uid.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).setStringValue("uid", uid);
        return uid;
    }

    private static String address(String uid, String name, boolean isDefault) {
        // fastjson's parseObject accepts the unquoted keys and single quotes in this string;
        // addressDetail is the name plus "家".
        return Backend.store().insert("addresses", JSONObject.parseObject("{userId:'" + uid + "',name:'" + name
                + "',tel:'13900000041',province:'广东省',city:'广州市',county:'天河区',addressDetail:'" + name + "家',isDefault:" + isDefault + "}")).getString("id");
    }

    /** The list of the shop tab the pager shows, once it holds n goods. */
    private static RecyclerView page(ViewPager vp, int n) {
        // Each step allows null, since the adapter, the current tab's view and its list can all be
        // missing while the home loads.
        MyPagerAdapter tabs = (MyPagerAdapter) vp.getAdapter();
        View v = tabs == null ? null : tabs.getItem(vp.getCurrentItem()).getView();
        RecyclerView rv = v == null ? null : v.findViewById(R.id.recyclerView);
        // A list of any other size gives null, so callers wait for the exact count and not just
        // the first rows.
        return rv != null && rv.getChildCount() == n ? rv : null;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView (a
     * Button included) whose text equals text exactly, or null.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null)
                    return t;
            }
        return null;
    }
}
