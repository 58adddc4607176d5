/*
 * Drives the course screens of "学堂" against the local store, with each test logging in a fresh
 * "stu1" through login(). Helpers find views as they arrive: frag waits for a fragment's view, row
 * polls a list for a row containing a text and scrolls one position per poll, and nextIs checks
 * the class of the next started screen. Ownership such as joining or buying is seeded with
 * row(table, key, id, uid) before a course screen is built, and the tests expect that screen to
 * reflect it once loaded. tab switches a course's ViewPager, where index 1 gives the catalogue and
 * index 2 the evaluations in these tests.
 */
package com.normerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvorio.PatientJobsTest;
import com.guoxuerongmei.app.R;
import com.normerix.activity.AudioKnowActivity;
import com.normerix.activity.CurriculumDetailActivity;
import com.normerix.activity.FreeCourseActivity;
import com.normerix.activity.KnowledgeActivity;
import com.normerix.activity.LecturerActivity;
import com.normerix.activity.LecturerDetailActivity;
import com.normerix.activity.SearchKnowActivity;
import com.normerix.activity.TeacherAuthenticationActivity;
import com.normerix.activity.TextKnowActivity;
import com.normerix.activity.VideoKnowActivity;
import com.normerix.fragment.CurriculumCatalogueFragment;
import com.normerix.fragment.CurriculumEvaluateFragment;
import com.normerix.fragment.KnowledgeRecommend2Fragment;
import com.normerix.fragment.KnowledgeRecommendFragment;
import com.normerix.fragment.LecturerCurriculumFragment;
import com.normerix.fragment.LecturerFragment;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import localserver.Backend;

/**
 * The course jobs of "学堂": the course home with its category tabs, searching courses, joining a
 * free course and reading its text lesson, commenting on a joined course, browsing the lecturers
 * and a lecturer's page, and the video and audio lesson players opened from a course's catalogue.
 * Seed courses: 1 "论语精读" (paid; video lessons "学而第一" free, "为政第二"), 2 "道德经入门" (free;
 * text lesson "第一章"), 3 "四季养生" (paid; audio lesson "春").
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest extends AppTests {

    /** A new user "stu1", logged in. */
    static String login() throws Exception {
        // Creates the account without looking it up first, unlike PatientJobsTest.login; each test
        // here calls it once.
        String uid = Backend.store().createUser("stu1", "pw1234", "小明", "0", "13900000041").getString("user_uid");
        LoginInfo2 login = new LoginInfo2();
        login.setLoginName("stu1");
        login.setLoginPsw("pw1234");
        // Installs the parsed authed_info as the local user, so the app's later requests are made
        // as this student.
        MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setLocalUserInfo(
                HttpRestHelper.parseLoginFromServer(JSON.parseObject(
                        (String) HttpRestHelper.submitLoginToServer(login).getReturnValue()).getString("authed_info")));
        return uid;
    }

    /** The view of a screen's fragment of that class, once it is made. */
    static View frag(Activity a, Class<? extends Fragment> type) throws Exception {
        return await(() -> {
            // Returns null until a fragment of that class has created its view, which keeps await
            // polling while the ViewPager builds pages.
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) return f.getView();
            return null;
        });
    }

    /** The row of a list (or of a fragment's R.id.recyclerView) showing text, scrolled to once it shows. */
    static View row(View list, String text) throws Exception {
        // Accepts either a list itself or a fragment view that contains R.id.recyclerView.
        RecyclerView rv = list instanceof RecyclerView ? (RecyclerView) list : list.findViewById(R.id.recyclerView);
        // The position lives in a one-element array because a lambda cannot reassign a local; each
        // poll scrolls one row further and wraps, so with 5 items it visits 0, 1, 2, 3, 4, 0.
        int[] at = {0};
        return await(() -> {
            for (int i = 0; i < rv.getChildCount(); i++)
                if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
            // No scroll is attempted while the adapter is empty, since the modulo by a zero count
            // would throw.
            if (rv.getAdapter().getItemCount() > 0) rv.scrollToPosition(at[0]++ % rv.getAdapter().getItemCount());
            return null;
        });
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A missing toast or one with no view of its own falls back to the shadow's text; an own
        // view without any TextView gives null.
        if (t == null || t.getView() == null) return ShadowToast.getTextOfLatestToast();
        TextView v = first(t.getView(), TextView.class);
        return v == null ? null : v.getText().toString();
    }

    static Activity home() {
        return Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
    }

    /** The screen the app starts next, which must be of that class. */
    static Activity nextIs(Class<? extends Activity> type) {
        // A null from next fails the class comparison with a readable assertion instead of
        // throwing on getClass.
        Activity a = next(10000);
        assertEquals(type, a == null ? null : a.getClass());
        return a;
    }

    static Activity course(String id) {
        // The course id travels as a String extra, and the detail screen reads it back that way.
        return Robolectric.buildActivity(CurriculumDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurriculumDetailActivity.class).putExtra("id", id)).setup().get();
    }

    /** The course's tab of that class, selected. */
    static View tab(Activity course, int index, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) course.findViewById(R.id.vp)).setCurrentItem(index);
        // The page is selected first, so the ViewPager creates its fragment and frag can then wait
        // for that fragment's view.
        return frag(course, type);
    }

    @Test
    public void courseHomeShowsTabsAndOpensACourse() throws Exception {
        login();
        Activity home = home();
        View recommend = frag(home, KnowledgeRecommendFragment.class);
        // Waiting for this row shows that the recommend list has loaded before its tabs and rows
        // are used.
        row(recommend, "道德经入门");
        await(() -> texts(home.findViewById(R.id.tl_2)).containsAll(java.util.Arrays.asList("推荐", "国学经典", "中医养生", "书法")));
        // the "国学经典" tab lists that category's recommended courses
        ((ViewPager) home.findViewById(R.id.vp)).setCurrentItem(1);
        // Tab 1 is "国学经典", whose page is a KnowledgeRecommend2Fragment listing that category's
        // courses.
        row(frag(home, KnowledgeRecommend2Fragment.class), "论语精读");

        row(recommend, "论语精读").performClick();
        Activity detail = nextIs(CurriculumDetailActivity.class);
        TextView title = detail.findViewById(com.yk.shopping.R.id.tvTitle);
        await(() -> "论语精读".contentEquals(title.getText()));
        // The user is not a member, so the detail shows the full ￥99.00 price.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("￥99.00"));
    }

    @Test
    public void searchCourses() throws Exception {
        login();
        Activity home = home();
        home.findViewById(R.id.mSearchLl).performClick();
        Activity search = nextIs(SearchKnowActivity.class);
        ((EditText) search.findViewById(R.id.et)).setText("养生");
        RecyclerView rv = search.findViewById(R.id.rv);
        row(rv, "四季养生");
        // Once the match shows, the adapter must hold only that course, so nothing else matched
        // "养生".
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void joinFreeCourseAndReadItsTextLesson() throws Exception {
        String uid = login();
        Activity home = home();
        // tv2 of the recommend page opens the free-course list.
        frag(home, KnowledgeRecommendFragment.class).findViewById(R.id.tv2).performClick();
        Activity free = nextIs(FreeCourseActivity.class);
        RecyclerView list = free.findViewById(R.id.rv);
        row(list, "道德经入门").performClick();
        // Only course 2 is free among the seeds, so the list holds exactly one item.
        assertEquals(1, list.getAdapter().getItemCount());
        Activity detail = nextIs(CurriculumDetailActivity.class);

        TextView submit = detail.findViewById(R.id.tvSubmit);
        await(() -> "加入课程".contentEquals(submit.getText()));
        submit.performClick();
        // The join is confirmed twice: by the learning row for course "2" and by the "加入成功" toast.
        await(() -> Backend.store().first("learning", "userId", uid, "courseId", "2") != null);
        await(() -> "加入成功".equals(toast()));

        row(tab(detail, 1, CurriculumCatalogueFragment.class), "第一章").performClick();
        Activity lesson = nextIs(TextKnowActivity.class);
        assertTrue(texts(lesson.getWindow().getDecorView()).contains("第一章"));
    }

    @Test
    public void commentOnAJoinedCourse() throws Exception {
        String uid = login();
        // The join is seeded before the course screen is built, and the test then expects the
        // evaluation tab to show its comment box.
        row("learning", "courseId", "2", uid);

        View evaluate = tab(course("2"), 2, CurriculumEvaluateFragment.class);
        View box = evaluate.findViewById(R.id.llComment);
        await(() -> box.getVisibility() == View.VISIBLE);
        ((EditText) evaluate.findViewById(R.id.etComment)).setText("讲得很清楚");
        evaluate.findViewById(R.id.tvSubmit).performClick();
        row(evaluate.findViewById(R.id.recyclerView), "讲得很清楚");
        // After submitting, the new comment must appear in the list, the box must hide, and the
        // store must hold the same text.
        await(() -> box.getVisibility() == View.GONE);
        assertEquals("讲得很清楚", Backend.store().first("courseComments", "userId", uid, "courseId", "2").getString("comment"));
    }

    @Test
    public void browseLecturersAndALecturersCourses() throws Exception {
        login();
        Activity home = home();
        // tv1 of the recommend page opens the lecturer list.
        frag(home, KnowledgeRecommendFragment.class).findViewById(R.id.tv1).performClick();
        Activity lecturers = nextIs(LecturerActivity.class);
        await(() -> texts(lecturers.findViewById(R.id.tl_2)).contains("中医"));
        row(frag(lecturers, LecturerFragment.class), "李老师").performClick();
        Activity page = nextIs(LecturerDetailActivity.class);
        assertEquals("李老师", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        View courses = frag(page, LecturerCurriculumFragment.class);
        row(courses, "四季养生");
        row(courses, "论语精读").performClick();
        Activity detail = nextIs(CurriculumDetailActivity.class);
        // The lecturer's course row must open the detail with course 1's id as its extra.
        assertEquals("1", detail.getIntent().getStringExtra("id"));
    }

    static String videoPath(Activity video) {
        // Takes the first VideoView inside video_track; its shadow reports the path that was set
        // on it.
        return shadowOf(first(video.findViewById(R.id.video_track), VideoView.class)).getVideoPath();
    }

    /** A row of the user's in the store: a course bought or joined, an event signed up for. */
    static void row(String table, String key, String id, String uid) {
        // Builds a row that holds only the given key and the userId, which is all these ownership
        // tables are read by here.
        JSONObject r = new JSONObject();
        r.put(key, id);
        r.put("userId", uid);
        Backend.store().insert(table, r);
    }

    @Test
    public void lessonPlayersFromTheCatalogue() throws Exception {
        String uid = login();
        // course 1 not bought: its free video lesson plays, the paid one asks to buy
        View catalogue = tab(course("1"), 1, CurriculumCatalogueFragment.class);
        row(catalogue, "学而第一").performClick();
        // Course 1 is not bought, yet its free lesson opens the video player with that lesson's
        // file.
        assertTrue(videoPath(nextIs(VideoKnowActivity.class)).endsWith("/files/seed/l1.mp4"));
        row(catalogue, "为政第二").performClick();
        await(() -> "请购买课程".equals(toast()));
        // The paid lesson shows the buy toast and starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // bought: the paid video plays and the playlist switches to the free one; the audio lesson plays
        row("purchases", "courseId", "1", uid);
        row("purchases", "courseId", "3", uid);
        View bought = tab(course("1"), 1, CurriculumCatalogueFragment.class);
        // Waits until the row's tvSuo is no longer visible, so the tap comes after the bought
        // state is shown.
        await(() -> row(bought, "为政第二").findViewById(R.id.tvSuo).getVisibility() != View.VISIBLE);
        row(bought, "为政第二").performClick();
        Activity video = nextIs(VideoKnowActivity.class);
        assertTrue(videoPath(video).endsWith("/files/seed/l2.mp4"));
        row(video.findViewById(R.id.rv), "学而第一").performClick();
        // Tapping a playlist row inside the open player changes the VideoView's path in the same
        // screen.
        assertTrue(videoPath(video).endsWith("/files/seed/l1.mp4"));

        // ShadowMediaPlayer needs media info for any source it prepares; this gives every source a
        // 60000 ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        View audioLessons = tab(course("3"), 1, CurriculumCatalogueFragment.class);
        await(() -> row(audioLessons, "春").findViewById(R.id.tvSuo).getVisibility() != View.VISIBLE);
        row(audioLessons, "春").performClick();
        Activity audio = nextIs(AudioKnowActivity.class);
        // The audio player must show the lesson title and "暂停" once it has loaded.
        await(() -> texts(audio.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("春", "暂停")));
    }

    /** A personal lecturer certification, as the lecturer form opens it: a failed upload says so and keeps the screen. */
    @Test
    public void applyForLecturerCertification() throws Exception {
        String uid = login();
        // The form's earlier answers arrive as a JSON "bean" extra, with type 1 for a personal
        // application.
        Activity photos = Robolectric.buildActivity(TeacherAuthenticationActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeacherAuthenticationActivity.class)
                .putExtra("bean", "{\"name\":\"张老师\",\"sex\":\"0\",\"birthday\":\"1980-05-01\",\"positionId\":\"讲师\",\"deptId\":\"1\",\"phone\":\"13900000045\",\"userDesc\":\"教书十年\"}")
                .putExtra("type", 1)).setup().get();
        for (int rl : new int[]{R.id.rl3, R.id.rl4})
            PatientJobsTest.photo(photos, photos.findViewById(rl));
        // While the second block runs, the first block makes requests fail with an IOException;
        // the screen must show "网络请求错误" and stay open.
        intercepted(c -> {
            throw new java.io.IOException("offline");
        }, () -> {
            photos.findViewById(R.id.tvSubmit).performClick();
            return await(() -> "网络请求错误".equals(toast()));
        });
        assertFalse(photos.isFinishing());
        // The retry, made without the failing block, must finish the screen and save the lecturer
        // row under the form's name.
        photos.findViewById(R.id.tvSubmit).performClick();
        await(photos::isFinishing);
        assertEquals("张老师", Backend.store().first("lecturers", "userId", uid).getString("name"));
    }
}
