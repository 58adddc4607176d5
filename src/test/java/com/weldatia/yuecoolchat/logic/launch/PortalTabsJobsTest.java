package com.weldatia.yuecoolchat.logic.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galvorio.ConsultationActivity;
import com.galvorio.DoctorListActivity;
import com.galvorio.adapter.ConsultationAdapter;
import com.galvorio.DoctorAdminActivity;
import com.galvorio.HeadlinesActivity;
import com.normerix.activity.KnowledgeActivity;
import com.weldatia.yuecoolchat.AppTests;
import com.lzy.okgo.OkGo;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.RealTabs;
import com.weldatia.yuecoolchat.StartApp;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsActivity;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.chat_friend.FriendChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.FriendsListActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.UnFriendChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_group.GroupChattingActivity;
import com.weldatia.yuecoolchat.logic.sns_group.GroupMemberActivity;
import com.weldatia.yuecoolchat.logic.mine.MineActivity;
import com.weldatia.yuecoolchat.logic.mine.MineCollectActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.PaymentQrCodeActivity;
import com.weldatia.yuecoolchat.logic.mine.SysSettingActivity;
import com.weldatia.yuecoolchat.logic.sns_friend.FindFriendFormActivity;
import com.weldatia.yuecoolchat.logic.sns_friend.VerificationsActivity;
import com.weldatia.yuecoolchat.logic.sns_group.FindGroupFormActivity;
import com.yk.shopping.activity.MyOrderActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import localserver.Backend;
import localserver.ImServer;

/**
 * The main tabs after a login: each tab of the portal shows its screen (five with the page switch
 * of the app config, four without); a conversation of the list opens the chat of its kind (friend,
 * stranger, group, friend requests); the "+" menu offers what the app config and the user level
 * allow and opens it; the mine tab opens settings, collections, orders and, for a doctor, the
 * doctor's consultations; the consultation tab's doctor list filters by the city picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSdkSandbox.class})
public class PortalTabsJobsTest extends AppTests
{
    @BeforeClass
    public static void startIm() throws Exception
    {
        ImServer.start(19903);
    }

    @AfterClass
    public static void stopIm()
    {
        ImServer.stop();
    }

    /** Logs in through the login screen and returns the portal that opens. */
    private static PortalActivity logIn(String name, String psw)
    {
        Activity login = StartApp.launch();
        StartApp.login(login, name, psw);
        Activity portal = next(10000);
        assertEquals(PortalActivity.class, portal.getClass());
        return (PortalActivity) portal;
    }

    /** Shows tab i of the portal and returns its screen. */
    private static Activity tab(PortalActivity portal, int i)
    {
        portal.getTabHost().setCurrentTab(i);
        return portal.getLocalActivityManager().getCurrentActivity();
    }

    private static Intent startedIntent()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> screen, View click)
    {
        click.performClick();
        assertEquals(screen.getName(), startedIntent().getComponent().getClassName());
    }

    /** Opens the "+" menu of the conversation list (once it is built) and returns its items. */
    private static View plusMenu(AlarmsActivity alarms) throws Exception
    {
        Field built = AlarmsActivity.class.getDeclaredField("floatMenu_forAddButton");
        built.setAccessible(true);
        await(() -> built.get(alarms));
        alarms.getCustomeTitleBar().getRightGeneralButton().performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void everyTabShowsItsScreen()
    {
        assertTabs(logIn("admin", "admin123"), HeadlinesActivity.class, KnowledgeActivity.class, ConsultationActivity.class,
                AlarmsActivity.class, MineActivity.class);

        // without the page switch the next start shows four tabs, the contacts among them
        Backend.store().seed.getJSONObject("appConfig").put("pageSwitchAndroid", false);
        // a new start has no config in memory until its own load answers
        MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setAppConfigBean(null);
        quietNetwork();
        assertTabs((PortalActivity) StartApp.launch(), HeadlinesActivity.class, AlarmsActivity.class,
                FriendsListActivity.class, MineActivity.class);
    }

    /** Lets the first start's screens finish their calls, so that the next start's config load isn't queued behind them. */
    private static void quietNetwork()
    {
        until(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount()
                + OkGo.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0, 5000);
    }

    private static void assertTabs(PortalActivity portal, Class<?>... screens)
    {
        assertEquals(screens.length, portal.getTabWidget().getTabCount());
        for (int i = 0; i < screens.length; i++)
            assertEquals(screens[i], tab(portal, i).getClass());
    }

    @Test
    public void conversationOpensTheChatOfItsKind() throws Exception
    {
        String me = Backend.store().findUser("admin").getString("user_uid");
        String friend = Backend.store().findUser("doctor1").getString("user_uid");
        String stranger = Backend.store().findUser("teacher1").getString("user_uid");
        Backend.store().addFriend(me, friend);
        String gid = Backend.store().createGroup(me, "学习群", Arrays.asList(me, friend)).getString("g_id");
        PortalActivity portal = logIn("admin", "admin123");
        AlarmsActivity alarms = (AlarmsActivity) tab(portal, 3);
        Context c = alarms;
        AlarmsProvider p = MyApplication.getInstance(c).getIMClientManager().getAlarmsProvider();
        await(() -> MyApplication.getInstance(c).getIMClientManager().getFriendsListProvider().isUserInRoster(friend));
        p.addChatMessageAlarm(c, friend, "Doctor", null, "你好", 1);
        p.addChatMessageAlarm(c, stranger, "Teacher", null, "在吗", 1);
        p.addAGroupChatMsgAlarm(c, 0, gid, "学习群", "Doctor", "大家好", System.currentTimeMillis(), 1);
        p.addAddFriendReqMergeAlarm(stranger, "Teacher", System.currentTimeMillis(), 1, true, true);
        ListView list = alarms.findViewById(R.id.main_alarms_list_listView);
        await(() -> list.getAdapter().getCount() == 4);

        open(list, p.getAlarmIndex(4, friend), "你好", FriendChattingActivity.class, friend);
        open(list, p.getAlarmIndex(4, stranger), "在吗", UnFriendChattingActivity.class, stranger);
        open(list, p.getAlarmIndex(9, gid), "Doctor: 大家好", GroupChattingActivity.class, null);
        open(list, p.getAlarmIndex(1, null), "Teacher邀请您成为好友", VerificationsActivity.class, null);
    }

    /** Checks the row shows the message and that a tap on it opens the screen (for the friend). */
    private static void open(ListView list, int row, String message, Class<?> screen, String friendUid)
    {
        View v = list.getAdapter().getView(row, null, list);
        assertEquals(message, ((TextView) v.findViewById(R.id.main_alarms_list_item_msgView)).getText().toString());
        list.performItemClick(v, row, row);
        Intent i = startedIntent();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        if (friendUid != null)
            assertEquals(friendUid, i.getStringExtra("__selected$friend__"));
    }

    @Test
    public void plusMenuFollowsConfigAndUserLevel() throws Exception
    {
        PortalActivity portal = logIn("doctor1", "123456");
        AlarmsActivity alarms = (AlarmsActivity) tab(portal, 3);
        View menu = plusMenu(alarms);
        assertEquals(Arrays.asList("添加好友", "创建群聊", "加入群聊", "扫一扫", "收款码"), texts(menu));
        assertStarts(FindFriendFormActivity.class, item(menu, "添加好友"));
        assertStarts(GroupMemberActivity.class, item(plusMenu(alarms), "创建群聊"));
        assertStarts(FindGroupFormActivity.class, item(plusMenu(alarms), "加入群聊"));
        assertStarts(PaymentQrCodeActivity.class, item(plusMenu(alarms), "收款码"));

        // no adding of friends nor wallet in the config, no joining of groups at the user's level
        Backend.store().seed.getJSONObject("appConfig").fluentPut("addFriends", 0).put("isOpenWallet", 0);
        Backend.store().first("userLevels", "level", 1).put("addGroup", "0");
        quietNetwork();
        PortalActivity again = (PortalActivity) StartApp.launch();
        assertEquals(Arrays.asList("创建群聊", "扫一扫"), texts(plusMenu((AlarmsActivity) tab(again, 3))));
    }

    @Test
    public void mineTabOpensItsEntries() throws Exception
    {
        PortalActivity portal = logIn("doctor1", "123456");
        MineActivity mine = (MineActivity) tab(portal, 4);
        assertStarts(SysSettingActivity.class, mine.findViewById(R.id.btn_sys_set));
        assertStarts(MineCollectActivity.class, mine.findViewById(R.id.btn_collect));
        mine.findViewById(R.id.btn_shop).performClick();
        Intent orders = startedIntent();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(Backend.store().findUser("doctor1").getString("user_uid"), orders.getStringExtra("userId"));
        // the server knows doctor1 as a doctor: consultations open the doctor's side
        await(() ->
        {
            mine.findViewById(R.id.btn_consultation).performClick();
            return DoctorAdminActivity.class.getName().equals(startedIntent().getComponent().getClassName());
        });
    }

    @Test
    public void doctorListOfConsultationTabFiltersByCity() throws Exception
    {
        JSONObject beijing = (JSONObject) Backend.store().first("doctors", "userId", "400002").clone();
        beijing.fluentPut("id", null).fluentPut("userId", "400003").fluentPut("name", "李医生").put("cityId", "110100");
        Backend.store().insert("doctors", beijing);
        PortalActivity portal = logIn("admin", "admin123");
        tab(portal, 2).findViewById(R.id.tv1).performClick();
        Activity doctors = open(startedIntent());
        assertEquals(DoctorListActivity.class, doctors.getClass());
        RecyclerView list = doctors.findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 2);

        doctors.findViewById(R.id.llCity).performClick();
        View cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView right = cities.findViewById(R.id.mRv2);
        tapRow(cities.findViewById(R.id.mRv1), "广东省", () -> item(right, "广州市") != null);
        TextView city = doctors.findViewById(R.id.tvCity);
        tapRow(right, "广州市", () -> "广州市".contentEquals(city.getText()));
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("王医生", ((ConsultationAdapter) list.getAdapter()).getDataList().get(0).getName());
    }

    /** The first view of the tree that shows the text, or null. */
    private static View item(View v, String text)
    {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (item(((ViewGroup) v).getChildAt(i), text) != null)
                return item(((ViewGroup) v).getChildAt(i), text);
        return null;
    }

    /** Taps the row of a list that shows the text (again, past the rows' debouncing) until done. */
    private static void tapRow(RecyclerView list, String text, BooleanSupplier done)
    {
        assertTrue(text, until(() ->
        {
            for (int i = 0; i < list.getChildCount(); i++)
                if (item(list.getChildAt(i), text) != null)
                    list.getChildAt(i).performClick();
            return done.getAsBoolean();
        }, 5000));
    }
}
