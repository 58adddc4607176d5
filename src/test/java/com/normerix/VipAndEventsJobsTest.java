package com.normerix;

import static com.normerix.CourseJobsTest.frag;
import static com.normerix.CourseJobsTest.home;
import static com.normerix.CourseJobsTest.nextIs;
import static com.normerix.CourseJobsTest.login;
import static com.normerix.CourseJobsTest.row;
import static com.normerix.CourseJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.guoxuerongmei.app.R;
import com.lzy.okgo.OkGo;
import com.normerix.activity.OfflineActivitiesActivity;
import com.normerix.activity.OfflineActivitiesDetailActivity;
import com.normerix.activity.OfflineActivitiesSuccessActivity;
import com.normerix.activity.VipDetailActivity;
import com.normerix.activity.VipKnow2Activity;
import com.normerix.activity.VipKnowActivity;
import com.normerix.fragment.KnowledgeRecommendFragment;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.http.utils.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import localserver.Backend;

/**
 * Paying on the course side with the pay password: a VIP membership for all courses (from the
 * course home) or for one category, whose expiry the app then shows and which opens the paid
 * courses it covers; and signing up for a paid offline event, with the sign-ups it refuses.
 * Seed: VIP tiers 30/80/150/280 yuan; events "国学读书会" 50 yuan, courses 1 (国学经典), 3 (中医养生).
 */
@RunWith(RobolectricTestRunner.class)
public class VipAndEventsJobsTest extends AppTests {

    /** A new user, logged in, with pay password 123456 and the balance. */
    static String payer(String balance) throws Exception {
        String uid = login();
        Backend.store().user(uid).put("payKey", Md5Util.md5("123456"));
        Backend.store().book(uid, new BigDecimal(balance), 1, null, "充值", 0);
        return uid;
    }

    /** Clicks the pay button and types the password into the pay dialog it opens. */
    static void pay(View button, String password) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        Dialog d = await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        first(d.getWindow().getDecorView(), EditText.class).setText(password);
    }

    /** Waits till no server call is under way and the answers have been handled. */
    static void quiet() throws Exception {
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        await(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** What a course's detail page offers: "立即购买", or "加入课程" when it is open to the user. */
    static String offer(String courseId) throws Exception {
        Activity course = CourseJobsTest.course(courseId);
        TextView lessons = course.findViewById(R.id.tvType), submit = course.findViewById(R.id.tvSubmit);
        return await(() -> lessons.getText().length() > 0 ? submit.getText().toString() : null);
    }

    @Test
    public void buyVipFromCourseHomeAndSeeItsExpiry() throws Exception {
        String uid = payer("200");
        frag(home(), KnowledgeRecommendFragment.class).findViewById(R.id.tv4).performClick();
        Activity vip = nextIs(VipKnow2Activity.class);
        TextView month = vip.findViewById(R.id.tvMoney1), content = vip.findViewById(R.id.tvContent);
        await(() -> "￥30.00".contentEquals(month.getText()));
        pay(vip.findViewById(R.id.tvSubmit), "123456");
        await(() -> "已开通会员".contentEquals(content.getText()));
        JSONObject m = Backend.store().first("memberships", "userId", uid);
        assertEquals(new BigDecimal("170.00"), Backend.store().balance(uid));

        Activity again = Robolectric.buildActivity(VipKnow2Activity.class).setup().get();
        TextView shown = again.findViewById(R.id.tvContent);
        await(() -> ("已开通会员,会员到期时间:" + m.getString("endTime")).contentEquals(shown.getText()));
        Activity mine = Robolectric.buildActivity(VipDetailActivity.class).setup().get();
        assertTrue(texts(row(mine.findViewById(R.id.rv), "全站会员")).contains(m.getString("startTime") + " ~ " + m.getString("endTime")));
        // a membership for all courses opens the paid ones of every category
        assertEquals("加入课程", offer("3"));
    }

    @Test
    public void vipForOneCategoryNeedsTheCategoryAndOpensOnlyIt() throws Exception {
        String uid = payer("300");
        Activity vip = Robolectric.buildActivity(VipKnowActivity.class).setup().get();
        TextView year = vip.findViewById(R.id.tvMoney4), category = vip.findViewById(R.id.tvSearch);
        await(() -> "￥280.00".contentEquals(year.getText()));
        vip.findViewById(R.id.ll4).performClick();
        vip.findViewById(R.id.tvSubmit).performClick();
        await(() -> "请选择分类".equals(toast()));

        ListView menu = await(() -> {
            vip.findViewById(R.id.llSearch).performClick();
            ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            return lv != null && lv.getCount() == 3 ? lv : null;
        });
        menu.performItemClick(null, 1, 1);
        assertEquals("中医养生", category.getText().toString());
        // the pay password goes in the request's body, never in an address that logs keep
        List<String> urls = new java.util.concurrent.CopyOnWriteArrayList<>();
        intercepted(c -> {
            urls.add(c.request().url().toString());
            return c.proceed(c.request());
        }, () -> {
            pay(vip.findViewById(R.id.tvSubmit), "123456");
            return await(() -> Backend.store().first("memberships", "userId", uid) != null);
        });
        assertTrue(urls.stream().anyMatch(u -> u.contains("checkPayKey")));
        assertFalse(urls.stream().anyMatch(u -> u.contains("payKey=")));
        assertEquals("3", Backend.store().first("memberships", "userId", uid).getString("categoryId"));
        assertEquals(new BigDecimal("20.00"), Backend.store().balance(uid));
        assertEquals("加入课程", offer("3"));
        assertEquals("立即购买", offer("1"));
    }

    /** The detail page of event "国学读书会", opened from the course home's event list. */
    static Activity event() throws Exception {
        frag(home(), KnowledgeRecommendFragment.class).findViewById(R.id.tv3).performClick();
        row(nextIs(OfflineActivitiesActivity.class).findViewById(R.id.rv), "国学读书会").performClick();
        Activity detail = nextIs(OfflineActivitiesDetailActivity.class);
        TextView time = detail.findViewById(R.id.tvTime);
        await(() -> time.getText().length() > 0);
        return detail;
    }

    @Test
    public void signUpForPaidEvent() throws Exception {
        String uid = payer("200");
        Activity detail = event();
        TextView submit = detail.findViewById(R.id.tvSubmit);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("￥50.00", "已有0人报名", "立即报名")));
        pay(submit, "123456");
        nextIs(OfflineActivitiesSuccessActivity.class);
        assertEquals(uid, Backend.store().first("registrations", "activityId", "1").getString("userId"));
        assertEquals(new BigDecimal("150.00"), Backend.store().balance(uid));
    }

    @Test
    public void eventSignUpsRefused() throws Exception {
        // a wrong pay password, then too little balance: nobody is signed up
        String uid = payer("20");
        Activity detail = event();
        TextView submit = detail.findViewById(R.id.tvSubmit);
        pay(submit, "654321");
        await(() -> "密码错误".equals(toast()));
        pay(submit, "123456");
        quiet();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(Backend.store().first("registrations", "userId", uid));
        assertEquals(new BigDecimal("20.00"), Backend.store().balance(uid));

        // signed up already: the page says so and asks for no payment
        CourseJobsTest.row("registrations", "activityId", "1", uid);
        TextView again = event().findViewById(R.id.tvSubmit);
        assertEquals("已报名", again.getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        again.performClick();
        assertEquals("已报名", toast());
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
