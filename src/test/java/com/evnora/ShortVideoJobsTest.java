/*
 * Drives the short-video screens under Robolectric against a local backend store. Each test logs
 * in through the app's real HTTP helper, starts a screen with Robolectric.buildActivity, acts on
 * its views, and then checks both what the screen shows and which rows the store holds. Replies
 * arrive asynchronously, so the inherited await, until and next helpers poll for results. The
 * inherited first and texts helpers search the view tree. Taps are preceded by a 550 ms sleep so
 * the app's double-click guard accepts them.
 */
package com.evnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bramevan.SearchVideoActivity;
import com.alibaba.fastjson.JSONObject;
import com.evnora.activity.PersonalActivity;
import com.evnora.activity.PlayListActivity;
import com.evnora.activity.ShortVideoActivity;
import com.evnora.camera.ReleasexActivity;
import com.evnora.fragment.RecommendFragment;
import com.evnora.view.ControllerView;
import com.guoxuerongmei.app.R;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import localserver.Backend;

/**
 * The short-video jobs from the mine tab's video entry: the recommended feed with a like and a
 * comment, the nearby grid opening the play list, the author's page with their works, these lists
 * and the search a page at a time, and
 * publishing a video file from the publish screen (the camera itself is a device service).
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest extends AppTests {

    /** Logs in as admin (the author of the newest seed video, "八段锦第一式") and returns the uid. */
    private static String logIn() throws Exception {
        // Logs in with the seeded admin account and parses the authed_info part of the reply into
        // a user.
        LoginInfo2 login = new LoginInfo2();
        login.setLoginName("admin");
        login.setLoginPsw("admin123");
        String reply = (String) HttpRestHelper.submitLoginToServer(login).getReturnValue();
        RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(reply).getString("authed_info"));
        // Stores the parsed user as the local user, so the screens see a logged-in user; the
        // returned uid is what tests compare against stored rows.
        MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setLocalUserInfo(me);
        return me.getUser_uid();
    }

    /** The video feed as MineActivity opens it, once its first page shows. */
    private static ControllerView openFeed() throws Exception {
        Activity feed = Robolectric.buildActivity(ShortVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class)).setup().get();
        // Polls until a ControllerView shows the newest seed video's author and text, so callers
        // get the controller of a loaded first page rather than an empty one.
        return await(() -> {
            ControllerView c = first(feed.getWindow().getDecorView(), ControllerView.class);
            return c != null && texts(c).contains("@平台客服\n八段锦第一式") ? c : null;
        });
    }

    /**
     * Looks up a seed video's id by its content, so the tests do not depend on the store's id
     * values.
     */
    private static String seedVideo(String content) {
        return Backend.store().first("publishs", "content", content).getString("id");
    }

    /** ControllerView's children: head, like, comment, share, text. */
    private static void tap(ControllerView c, int child) throws InterruptedException {
        Thread.sleep(550);   // past the app's double-click guard
        c.getChildAt(child).performClick();
    }

    /**
     * Tapping like (child 1) must show one like at once, and the store must then gain a likes row
     * for that video and user. A freshly opened feed must still show the count.
     */
    @Test
    public void feedVideoLiked() throws Exception {
        String uid = logIn();
        ControllerView c = openFeed();
        tap(c, 1);
        assertTrue(texts(c).contains("♥ 1"));
        await(() -> Backend.store().first("likes", "publishId", seedVideo("八段锦第一式"), "userId", uid));
        // the feed opened again still shows it
        assertTrue(texts(openFeed()).contains("♥ 1"));
    }

    /**
     * Tapping comment (child 2) shows the sheet's input view, and clicking that opens
     * RecommendFragment's input dialog. Sending the typed text with IME_ACTION_SEND must store a
     * comment on the seed video and show it with a count of one.
     */
    @Test
    public void feedVideoCommented() throws Exception {
        logIn();
        ControllerView c = openFeed();
        tap(c, 2);
        FragmentActivity feed = (FragmentActivity) c.getContext();
        View sheet = await(() -> {
            View input = feed.findViewById(R.id.input);
            return input != null && input.isShown() ? input : null;
        });
        Thread.sleep(550);
        sheet.performClick();
        // The dialog comes from a static field, so the test waits until the fragment has assigned
        // it.
        DialogFragment dialog = await(() -> RecommendFragment.mDynamicInputDialogFragment);
        // getDialog stays null until the DialogFragment has created its dialog, so the test waits
        // for that before looking up the input field.
        EditText input = await(() -> dialog.getDialog() == null ? null : (EditText) dialog.getDialog().findViewById(R.id.input));
        input.setText("动作很标准");
        Thread.sleep(550);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        JSONObject comment = await(() -> Backend.store().first("comments", "comment", "动作很标准"));
        await(() -> texts(feed.getWindow().getDecorView()).contains("动作很标准"));
        assertEquals(seedVideo("八段锦第一式"), comment.getString("publishId"));
        assertTrue(texts(feed.getWindow().getDecorView()).contains("1条评论"));
    }

    @Test
    public void nearbyGridShowsLocalVideosAndOpensPlayList() throws Exception {
        logIn();
        // The adcode is stored before the activity starts, so the nearby grid loads that region's
        // videos. The grid is found as the shown list whose layout manager is a
        // StaggeredGridLayoutManager.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "adcode", "440100");
        Activity feed = Robolectric.buildActivity(ShortVideoActivity.class).setup().get();
        RecyclerView grid = await(() -> list(feed.getWindow().getDecorView(), rv -> rv.getLayoutManager() instanceof StaggeredGridLayoutManager));
        // only the two Guangzhou videos, newest first
        assertEquals(2, grid.getAdapter().getItemCount());
        List<String> shown = texts(grid);
        assertTrue(shown.toString(), shown.contains("王医生") && shown.contains("广州市"));
        assertFalse(shown.contains("平台客服"));

        // Clicking the first cell must start PlayListActivity within 5000 ms, and that screen must
        // then show one of the region's videos.
        grid.getChildAt(0).performClick();
        Activity play = next(5000);
        assertEquals(PlayListActivity.class, play.getClass());
        await(() -> texts(play.getWindow().getDecorView()).toString().contains("胃不好的人早餐怎么吃"));
    }

    /** The first shown list with rows that the condition accepts, or null. */
    private static RecyclerView list(View v, Predicate<RecyclerView> ok) {
        // Depth-first search. A RecyclerView is returned only when it is shown, has at least one
        // row and passes ok. Otherwise, children are searched in order, so the first match in view
        // order wins.
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildCount() > 0 && ok.test((RecyclerView) v))
            return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i), ok);
            if (r != null)
                return r;
        }
        return null;
    }

    @Test
    public void authorPageListsTheirWorks() throws Exception {
        // Tapping the head (child 0) opens PersonalActivity. That page must show the logged-in
        // user's account number read from the store, and a works list with exactly one row.
        String uid = logIn();
        ControllerView c = openFeed();
        tap(c, 0);
        Activity page = next(5000);
        assertEquals(PersonalActivity.class, page.getClass());
        String number = Backend.store().user(uid).getString("myCommunicationNumber");
        await(() -> texts(page.getWindow().getDecorView()).contains("账号：" + number));
        // the 作品 tab: the one video admin posted
        RecyclerView works = await(() -> list(page.getWindow().getDecorView(), rv -> true));
        assertEquals(1, works.getAdapter().getItemCount());
    }

    @Test
    public void videoListsLoadNextPageOnPullUp() throws Exception {
        String uid = logIn();
        // Inserts 21 copies of one seed video, each with its id cleared, the logged-in user as
        // owner and its own content, so every list checked below runs past one page of 20.
        for (int i = 1; i <= 21; i++)
            Backend.store().insert("publishs", ((JSONObject) Backend.store().get("publishs", seedVideo("每日一句：学而时习之")).clone())
                    .fluentPut("id", null).fluentPut("userId", uid).fluentPut("content", "晨练第" + i + "式"));
        // pages of 20: the nearby grid (21 + 2 Guangzhou videos), the author's works (21 + 1)
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "adcode", "440100");
        Activity feed = Robolectric.buildActivity(ShortVideoActivity.class).setup().get();
        // The inherited pagedByPullUp gets each list at its full first page plus the expected
        // total. Here that is 23: the 21 copies plus the 2 regional videos.
        pagedByPullUp(firstPage(await(() -> list(feed.getWindow().getDecorView(), rv -> rv.getLayoutManager() instanceof StaggeredGridLayoutManager))), 23);
        Activity page = Robolectric.buildActivity(PersonalActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra("toUserId", uid).putExtra("nickName", "平台客服")).setup().get();
        // 22 for the author's works: the 21 copies plus the one video the user already owned.
        pagedByPullUp(firstPage(await(() -> list(page.getWindow().getDecorView(), rv -> true))), 22);
        // the search (with Enter, its grid) for 晨练, typed a character at a time: the 21
        Activity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        EditText word = search.findViewById(R.id.et);
        word.setText("晨");
        // Setting the text twice feeds the search field one character and then two, as typing
        // would.
        word.setText("晨练");
        // its word list first, a line a hit
        RecyclerView words = search.findViewById(R.id.rv1);
        // until reports whether the condition held within 5000 ms; more than one row in rv1 means
        // the word list has hits.
        assertTrue(until(() -> words.getChildCount() > 1, 5000));
        // Enter runs the full search, whose grid rv2 must page up to the 21 inserted copies.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pagedByPullUp(firstPage(search.findViewById(R.id.rv2)), 21);
    }

    /** The list, once it shows its first page of 20. */
    private static RecyclerView firstPage(RecyclerView list) throws Exception {
        // Waits for exactly 20 rows, the page size, so each pull-up check starts from a full first
        // page.
        return await(() -> list.getAdapter().getItemCount() == 20 ? list : null);
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    private static String toast() {
        // When the toast carries its own view, its first TextView holds the text; otherwise the
        // shadow's recorded text is used.
        android.widget.Toast t = ShadowToast.getLatestToast();
        TextView v = t == null || t.getView() == null ? null : first(t.getView(), TextView.class);
        return v == null ? ShadowToast.getTextOfLatestToast() : v.getText().toString();
    }

    @Test
    public void videoFilePublished() throws Exception {
        String uid = logIn();
        // Writes a few bytes into each temporary file, so the publish screen gets non-empty files
        // whose extensions, .mp4 and .jpg, the stored URLs are later checked to keep.
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        File cover = File.createTempFile("clip", ".jpg");
        Files.write(cover.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "adcode", "440100");
        // as PreviewxActivity hands the edited video on
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReleasexActivity.class)
                .putExtra("video_path", video.getPath()).putExtra("video_length", 3000L).putExtra("video_thumb", cover.getPath());
        // After setup the activity is resumed. The test types the caption into the first EditText,
        // and the first Button publishes.
        Activity release = Robolectric.buildActivity(ReleasexActivity.class, i).setup().get();
        first(release.getWindow().getDecorView(), EditText.class).setText("晨练打卡");
        first(release.getWindow().getDecorView(), Button.class).performClick();
        // The screen finishes after a successful publish, and only then is the toast checked.
        await(release::isFinishing);
        assertEquals("发布成功", toast());

        // The stored post must belong to the logged-in user, have kind 2, carry the region code
        // stored before the screen started, and keep the uploaded files' extensions in its video
        // and cover URLs.
        JSONObject post = Backend.store().first("publishs", "content", "晨练打卡");
        assertEquals(uid, post.getString("userId"));
        assertEquals(2, post.getIntValue("kind"));
        assertEquals("440100", post.getString("regionCode"));
        assertTrue(post.getString("videoUrl").endsWith(".mp4"));
        assertTrue(post.getString("videoCoverUrl").endsWith(".jpg"));
    }
}
