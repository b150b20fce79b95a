/*
 * Checks a channel's news list on the home screen: paging to the end, pull-to-refresh with its
 * count of new posts, video rows, the retry view when the server is down, and which screen a tap
 * on each row type opens. The stub server's mutable state is edited before a page loads, so each
 * test controls what the list receives. The channel helper selects a tab and waits until the list
 * has either a first item or a finished cover view. The size helper then waits for an exact row
 * count after each scroll or refresh.
 */
package com.elratro.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.HomeScreens;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.StatusTextActivity;
import com.elratro.android.ui.activity.StatusVideoActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.ui.adapter.VideoListAdapter;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.stub.StubServer;
import com.github.nukc.stateview.StateView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel's news list: its pages, refresh, video rows, retry, each type's row and where a tap on
 * a row leads.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest extends HomeScreens {

    /** The page of the home tab's channel at the position, selected, once its list has come. */
    private static NewsListFragment channel(Activity main, int position) throws Exception {
        pager(main);
        ((TabLayout) home(main).getView().findViewById(R.id.tab_channel)).getTabAt(position).select();
        // The pager's adapter gives back the page fragment at that position, which is then watched
        // for its data.
        final NewsListFragment page = (NewsListFragment) pager(main).getAdapter().instantiateItem(pager(main), position);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends on either of two outcomes: the adapter has a first item, or the
                // state view shows a child that is not the loading ProgressBar, meaning the empty
                // or retry view. The second branch is what lets the retry test get its page while
                // the server is down.
                return page.mNewsAdapter != null && (page.mNewsAdapter.getItem(0) != null
                        || state(page).getVisibility() == View.VISIBLE && state(page).getChildCount() > 0
                        && !(state(page).getChildAt(0) instanceof ProgressBar));
            }
        });
        return page;
    }

    /** The page's cover for loading, empty and retry. */
    private static StateView state(NewsListFragment page) {
        // The StateView is found among mFlContent's children by type; if none is there, the helper
        // fails with an AssertionError.
        for (int i = 0; i < page.mFlContent.getChildCount(); i++) {
            if (page.mFlContent.getChildAt(i) instanceof StateView) {
                return (StateView) page.mFlContent.getChildAt(i);
            }
        }
        throw new AssertionError("no state view");
    }

    /**
     * Polls for an exact row count, so a page that adds too many rows keeps the wait from ending,
     * just as one that adds too few does.
     */
    private static Callable<Boolean> size(final NewsListFragment page, final int size) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(page.mNewsAdapter).size() == size;
            }
        };
    }

    @Test
    public void pagesComeOnUntilTheEndAndARefreshTellsHowManyAreNew() throws Exception {
        // Twenty copies of the first post with new ids and times are added, so there are more
        // posts than one page holds.
        JsonArray posts = server.state().getAsJsonArray("posts");
        for (int i = 0; i < 20; i++) {
            JsonObject post = posts.get(0).getAsJsonObject().deepCopy();
            post.addProperty("id", String.valueOf(2100 + i));
            post.addProperty("addtime", "2023-01-01 00:" + (10 + i));
            posts.add(post);
        }
        // The total includes the posts that other areas seed, so the number of pages is worked out
        // from it and not fixed.
        int total = posts.size();
        NewsListFragment page = channel(main(), 1);
        assertEquals(20, items(page.mNewsAdapter).size());
        // On the first load the tip counts every post as new.
        assertEquals("为你推荐了" + total + "条新内容", page.mTipView.getText().toString());
        assertEquals(View.VISIBLE, page.mTipView.getVisibility());

        // a page of 20 more at each end of the list, as many as the areas' posts take
        for (int shown = 20; shown < total; ) {
            // Scrolling to the last row asks for the next page; the expected count grows by 20 and
            // is capped at the total. With a total of 47 the waits would be for 40 and then 47.
            row(page.mRvNews, page.mNewsAdapter.getItemCount() - 1);
            shown = Math.min(total, shown + 20);
            waitFor(size(page, shown));
        }
        // One more scroll past the end returns nothing new, so a toast appears and the row count
        // stays at the total.
        row(page.mRvNews, page.mNewsAdapter.getItemCount() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("暂无更多新闻", ShadowToast.getTextOfLatestToast());
        assertEquals(total, page.mNewsAdapter.getItemCount());

        // The new post is a copy of an existing one with a new id, title and a later time, so
        // newest-first ordering puts it at position 0.
        JsonObject fresh = posts.get(1).getAsJsonObject().deepCopy();
        fresh.addProperty("id", "2200");
        fresh.addProperty("post_title", "刚刚发布");
        fresh.addProperty("addtime", "2024-06-01 08:00");
        posts.add(fresh);
        page.mRefreshLayout.beginRefreshing();
        waitFor(size(page, total + 1));
        assertEquals("刚刚发布", ((News) page.mNewsAdapter.getItem(0)).post_title);
        // The tip counts only the one post not already shown, not the whole list.
        assertEquals("为你推荐了1条新内容", page.mTipView.getText().toString());
    }

    @Test
    public void aVideoChannelShowsAPlayerOnEachRow() throws Exception {
        // The fragment is built directly from arguments; with isVideoList set to true the page
        // uses VideoListAdapter.
        Bundle args = new Bundle();
        args.putString("cid", "12");
        args.putString("channel", "{\"name\":\"生活\",\"channelCode\":\"12\",\"term_id\":\"12\"}");
        args.putBoolean("isVideoList", true);
        NewsListFragment page = new NewsListFragment();
        page.setArguments(args);
        // A plain FragmentActivity hosts the page, apart from the main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitFor(size(page, 3));
        assertTrue(page.mNewsAdapter instanceof VideoListAdapter);
        // The player in row 1 carries its post's video url.
        MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) row(page.mRvNews, 1).findViewById(R.id.video_player);
        assertEquals("https://video.example/104.mp4", player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void withoutTheServerTheRetryViewShowsAndRetryLoads() throws Exception {
        Activity main = main();
        pager(main);
        // The port is saved before stopping so the new StubServer listens at the same base url the
        // app already uses.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        NewsListFragment page = channel(main, 2);
        // The retry view is taken while the server is down, before the restart.
        View retry = state(page).getChildAt(0);
        assertEquals(View.VISIBLE, state(page).getVisibility());
        // The shared server field is reassigned, so the rest of the test uses the running server.
        server = new StubServer(port).start();
        retry.performClick();
        waitFor(size(page, 3));
        // Once rows load, the cover view is hidden.
        assertEquals(View.GONE, state(page).getVisibility());
    }

    @Test
    public void aTapOpensTheScreenOfTheNewsType() throws Exception {
        // only the posts of seed.json, not those the other areas seed
        JsonArray seeded = server.state().getAsJsonArray("posts");
        // Posts with ids of 1000 or more are removed, going backward so each removal leaves the
        // indices still to check in place.
        for (int i = seeded.size() - 1; i >= 0; i--) {
            if (Integer.parseInt(seeded.get(i).getAsJsonObject().get("id").getAsString()) >= 1000) {
                seeded.remove(i);
            }
        }
        // The second post gets a page source url, which makes its row open a web view instead of
        // the news detail screen.
        server.state().getAsJsonArray("posts").get(1).getAsJsonObject().getAsJsonObject("meta")
                .addProperty("_page_source_url", "https://www.example.com/article/102");
        Activity main = main();
        NewsListFragment page = channel(main, 1);
        // newest first: three posts (the second a link), a video, a picture and a text status, a term
        Intent[] opened = new Intent[7];
        View[] rows = new View[7];
        for (int i = 0; i < opened.length; i++) {
            // Empties the queue of started activities, so the intent read after the click is the
            // one the click started.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // what the start asked for (a permission) is not the tap's
            }
            // The row is fetched and clicked before reading the queue, so opened[i] matches
            // rows[i].
            rows[i] = row(page.mRvNews, i);
            rows[i].performClick();
            opened[i] = shadowOf(main).getNextStartedActivity();
        }
        // each type has its provider's row: text, right picture, three pictures, video, terms
        assertNull(rows[0].findViewById(R.id.iv_img));
        // The right-picture row keeps its duration area INVISIBLE, while the video row below shows
        // it.
        assertEquals(View.INVISIBLE, rows[1].findViewById(R.id.ll_duration).getVisibility());
        assertTrue(rows[2].findViewById(R.id.iv_img3) != null);
        assertEquals(View.VISIBLE, rows[3].findViewById(R.id.ll_duration).getVisibility());
        assertTrue(rows[6].findViewById(R.id.rv_term) != null);
        assertEquals(NewsDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("101", opened[0].getStringExtra("itemId"));
        // The channel code is checked exactly as the app spells it.
        assertEquals("recommand", opened[0].getStringExtra("channelCode"));
        // The detail url is the server's base url followed by "p/" and the post id.
        assertEquals(server.baseUrl() + "p/101", opened[0].getStringExtra("detailUrl"));
        assertEquals(WebViewActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals("https://www.example.com/article/102", opened[1].getStringExtra("url"));
        assertEquals(NewsDetailActivity.class.getName(), opened[2].getComponent().getClassName());
        // The extra gives the tapped row's position, here 2.
        assertEquals(2, opened[2].getIntExtra("position", -1));
        assertEquals(StatusVideoActivity.class.getName(), opened[3].getComponent().getClassName());
        assertEquals("https://video.example/104.mp4", opened[3].getStringExtra("videoUrl"));
        assertEquals(StatusActivity.class.getName(), opened[4].getComponent().getClassName());
        assertEquals(StatusTextActivity.class.getName(), opened[5].getComponent().getClassName());
        // The term row starts no activity, so its intent is null.
        assertNull(opened[6]);
    }
}
