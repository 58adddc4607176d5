/*
 * Drives the news screens against the local backend's articles: a category tab, the leading
 * recommend tab when the app config switches it on, and the search screen. Each test opens an
 * article from a list and checks the detail screen. The static helpers find shown text anywhere in
 * a view tree, the page the pager shows, and the list row around a view. The remaining helpers
 * read or type a view's text and open the next screen; the consultation tests reuse all of them.
 */
package com.galvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.Backend;

/**
 * News ("头条"): browsing the feed by category and reading an article; searching the news and
 * opening a hit. Also the view helpers the consultation tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends AppTests {

    @Test
    public void browseCategoryAndReadArticle() throws Exception {
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), HeadlinesActivity.class));
        await(() -> shown(home.getWindow().getDecorView(), "国学")).performClick();
        // Tapping the category tab has to move the pager to page 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp)).getCurrentItem());
        View page = page(home);
        TextView title = await(() -> shown(page, "《论语》里的处世之道"));
        // The category page lists only its own articles; an article of another category must not
        // appear.
        assertFalse(texts(page).contains("春季养生的五个要点"));

        rowOf(title).performClick();
        Activity article = next(5000);
        assertEquals(HeadLinesDetailsActivity.class, article.getClass());
        assertEquals("《论语》里的处世之道", text(article, R.id.tvTitle));
        assertEquals("2024-03-02 09:00:00", text(article, R.id.tvTime));
        WebView web = first(article.findViewById(R.id.wb), WebView.class);
        // The article body is loaded into the WebView as data with a base URL, so its text is read
        // from that call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("学而时习之，不亦说乎。"));
    }

    /** With the app config's page switch on, the leading "推荐" tab lists the news of every category. */
    @Test
    public void recommendTabListsEveryCategory() throws Exception {
        AppConfigBean config = new AppConfigBean();
        config.setPageSwitchAndroid(true);
        MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setAppConfigBean(config);
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), HeadlinesActivity.class));
        await(() -> shown(home.getWindow().getDecorView(), "推荐"));
        RecyclerView list = page(home).findViewById(R.id.recyclerView);
        // The recommend page has to list as many items as there are article rows in the backend.
        await(() -> list.getAdapter().getItemCount() == Backend.store().rows("articles").size());
    }

    @Test
    public void searchNewsAndOpenHit() throws Exception {
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchNewsActivity.class));
        type(search, R.id.et, "睡眠");
        RecyclerView rv = search.findViewById(R.id.rv);
        // The search filters as text is typed, with no search button to press; exactly one row is
        // expected.
        await(() -> rv.getChildCount() == 1 && shown(rv, "中医眼中的睡眠") != null);

        rv.getChildAt(0).performClick();
        Activity article = next(5000);
        assertEquals(HeadLinesDetailsActivity.class, article.getClass());
        assertEquals("中医眼中的睡眠", text(article, R.id.tvTitle));
    }

    /** The shown text view with exactly this text, or null. */
    static TextView shown(View v, String text) {
        // Hidden views and their whole subtrees are skipped, so text that exists but is not on
        // screen gives null.
        if (!v.isShown())
            return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The page the screen's pager shows. */
    static View page(Activity a) {
        ViewPager vp = a.findViewById(R.id.vp);
        // Expects getItem to return the fragment the pager is already showing; a fragment that is
        // not attached would have no view here.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
    }

    /** The list row holding v. */
    static View rowOf(View v) {
        // Climbs parents until the parent is a RecyclerView, so v must lie inside a list item.
        while (!(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        return v;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the screen that opens. */
    static Activity opens(Activity a, int id) {
        a.findViewById(id).performClick();
        // Waits up to 5000 for the screen the tap starts.
        return next(5000);
    }
}
