/*
 * Robolectric tests of the Mine tab's four list screens: collections, likes, reading history and
 * drafts. open() signs in one seeded user and starts MainActivity once per test. It then clears
 * any pending activity starts and taps a Mine tab item to get the screen that tap opens. titles()
 * waits for the screen's rv_news list and reads its News titles. The tests cover the order of each
 * list and the screen each first row opens, the empty view, load-more past the last page, and
 * pull-to-refresh.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.News;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's collections, likes, reading history and drafts, as the Mine tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest extends AppTest {

    /**
     * JUnit makes a new test instance per method, so each test signs in and starts MainActivity at
     * most once, however often it calls open().
     */
    private Activity mMain;

    /** The screen of the Mine tab's item, for the seeded user of the uid. */
    private Activity open(long uid, int item) throws Exception {
        // The uid only counts on the first call; later calls reuse the running MainActivity and
        // its signed-in user.
        if (mMain == null) {
            signIn(uid);
            mMain = startMain().get();
        }
        // Drains the activities that mMain has already started, so the screen taken below is the
        // one this tap starts.
        while (shadowOf(mMain).getNextStartedActivity() != null) {
            continue;
        }
        mineTab(mMain).findViewById(item).performClick();
        return next(mMain);
    }

    /** The titles the screen's list holds, once it holds some. */
    private static List<String> titles(Activity screen) throws Exception {
        final BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) screen.findViewById(R.id.rv_news)).getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItem(0) != null;
            }
        });
        List<String> titles = new ArrayList<>();
        // Reads items until getItem returns null, which gives every loaded title in adapter order.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            titles.add(((News) adapter.getItem(i)).post_title);
        }
        return titles;
    }

    @Test
    public void eachListShowsTheUsersItemsNewestFirstAndOpensThem() throws Exception {
        // Parallel arrays indexed by i: for i = 0 the collected item must list two titles and its
        // first row must open StatusTextActivity.
        int[] items = {R.id.layout_collected, R.id.layout_liked, R.id.layout_history, R.id.layout_draft};
        List<List<String>> lists = Arrays.asList(Arrays.asList("今天的晚霞是粉色的", "一颗纽扣电池到底能用多久"),
                Arrays.asList("周末去山里看萤火虫"), Arrays.asList("一颗纽扣电池到底能用多久", "三款降噪耳机横评"),
                Arrays.asList("未写完的游记"));
        Class<?>[] details = {StatusTextActivity.class, NewsDetailActivity.class, NewsDetailActivity.class,
                TRichEditorActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Every pass reuses the same MainActivity, because open() started it on the first
            // pass.
            Activity screen = open(1001, items[i]);
            assertEquals(lists.get(i), titles(screen));
            ((RecyclerView) screen.findViewById(R.id.rv_news)).getChildAt(0).performClick();
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(details[i].getName(), detail.getComponent().getClassName());
        }
    }

    @Test
    public void anEmptyListShowsTheEmptyView() throws Exception {
        // User 1003 has no collections, so the screen shows the empty-list text instead of rows.
        Activity screen = open(1003, R.id.layout_collected);
        waitFor(showing(screen.getWindow().getDecorView(), screen.getString(R.string.explore_no_post)));
    }

    @Test
    public void loadingPastTheLastPageEndsTheList() throws Exception {
        Activity screen = open(1001, R.id.layout_collected);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_news);
        final String noMore = screen.getString(R.string.no_more_data_now);
        // the end of the list in view asks for the next page, which has nothing
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolls on every poll, so that load-more is asked again until the no-more-data
                // toast shows.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return noMore.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(Arrays.asList("今天的晚霞是粉色的", "一颗纽扣电池到底能用多久"), titles(screen));
        // The empty next page adds nothing: the count stays at the first page's 2.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aPullToRefreshShowsEachItemOnce() throws Exception {
        Activity screen = open(1001, R.id.layout_collected);
        List<String> shown = titles(screen);
        final BGARefreshLayout refresh = (BGARefreshLayout) screen.findViewById(R.id.refresh_layout);
        ScreenTest.pull(refresh);
        // The pull must start a refresh at once; the wait below then lets it finish.
        assertEquals(BGARefreshLayout.RefreshStatus.REFRESHING, refresh.getCurrentRefreshStatus());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE;
            }
        });
        // After the refresh the list equals the earlier titles, so no item is shown twice.
        assertEquals(shown, titles(screen));
    }
}
