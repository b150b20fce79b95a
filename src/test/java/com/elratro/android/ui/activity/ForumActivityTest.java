/*
 * Robolectric tests that drive the forum screen against the test server's state. The first test
 * walks from Splash through Home's community channel into ForumActivity. It then checks the
 * threads, the board strip, load-more, pull-to-refresh and the post button. The other two tests
 * start the forum directly through ForumScreens.forum(). They check the invite-code gate and the
 * row layout used for each thread type. Every test calls signIn before any screen starts, so the
 * stored user is in place when the screens first load, and waitFor polls each asynchronous result
 * before it is asserted.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.ui.fragment.HomeFragment;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The forum: its forums and threads, refresh, the end of the list, the post button; entering with a code; a row per thread type. */
@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest extends ForumScreens {

    @Test
    public void homeForumButtonOpensForumsAndThreadsThatRefreshLoadMoreAndPost() throws Exception {
        // Stores the user first, so that Splash and Home start as that signed-in user.
        signIn("10001");
        final Activity splash = launch();
        // next(splash) is only meaningful once Splash has finished and started its successor.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        Activity main = next(splash);
        // The cast assumes that Home is the first fragment MainActivity adds.
        HomeFragment home = (HomeFragment) ((MainActivity) main).getSupportFragmentManager().getFragments().get(0);
        final TabLayout tabs = (TabLayout) home.getView().findViewById(R.id.tab_channel);
        // Home shows the app's own two channels at once, so a count above two means the server's
        // channels have arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() > 2;
            }
        });
        int position = 0;
        // Finds the community channel by its label rather than by a fixed position, because its
        // index depends on the server's channel order.
        while (!"社区".equals(String.valueOf(tabs.getTabAt(position).getText()))) {
            position++;
        }
        tabs.getTabAt(position).select();
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.vp_content);
        // Taps the board entry on that channel's page; forum() in ForumScreens starts
        // ForumActivity with the same title and category.
        tap(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView(), "研修社");
        final Activity forum = next(main);
        assertEquals(ForumActivity.class, forum.getClass());
        // Waits until at least three threads are in, so the title checks below see the whole first
        // page.
        List<Object> threads = rows(forum, R.id.rv_thread, 3);
        assertEquals("研修社", ((TextView) forum.findViewById(R.id.tv_tab_title)).getText().toString());
        assertEquals(Arrays.asList("三张夜景求点评", "雨后的街角", "周末骑行路线推荐"),
                Arrays.asList(((ForumThread) threads.get(0)).title, ((ForumThread) threads.get(1)).title,
                        ((ForumThread) threads.get(2)).title));
        // Only the first two strip entries are compared, so entries after them do not matter.
        assertEquals(Arrays.asList("摄影", "骑行"), texts(forum.findViewById(R.id.rv_forum)).subList(0, 2));

        // the end of the list asks the next page: there is none; a pull asks the first again
        ((RecyclerView) forum.findViewById(R.id.rv_thread)).scrollToPosition(4);
        // Scrolling to position 4, past the three rows, triggers a load-more; the next page is
        // empty, so the test waits for the no-more-data toast.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forum.getString(R.string.no_more_data_now).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The empty page must not change the list: it still holds 3 rows.
        assertEquals(3, rows(forum, R.id.rv_thread, 3).size());
        // Drops one thread from the server's state, so a refresh that replaced the list shows 3 -
        // 1 = 2 rows, whereas one that appended would show more.
        server.state().getAsJsonArray("threads").remove(0);
        ((BGARefreshLayout) forum.findViewById(R.id.refresh_layout)).beginRefreshing();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rows(forum, R.id.rv_thread, 1).size() == 2;
            }
        });

        // the post button asks for a board, then opens the new thread for it
        forum.findViewById(R.id.fab).performClick();
        // The post button first shows a board chooser; tapping a board is what starts
        // NewThreadActivity.
        tap(dialog(), "骑行");
        Intent post = shadowOf(forum).getNextStartedActivity();
        assertEquals(NewThreadActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("6102", post.getStringExtra("forum_id"));
        // forum_fid matches the category_id "6001" that the forum was opened with.
        assertEquals("6001", post.getStringExtra("forum_fid"));
        assertEquals("0", post.getStringExtra("Id"));
    }

    @Test
    public void userOfNoGroupEntersWithAnInviteCode() throws Exception {
        signIn("10003");
        // User 10003 belongs to no group, so the forum shows the access panel instead of the list.
        final ForumActivity forum = forum();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forum.findViewById(R.id.ll_forum_access).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, forum.findViewById(R.id.refresh_layout).getVisibility());
        // With the code field still empty, the button only shows a prompt toast and makes no
        // request.
        forum.findViewById(R.id.btn_access_forum).performClick();
        assertEquals("请输入与邀请码", ShadowToast.getTextOfLatestToast());

        ((EditText) forum.findViewById(R.id.et_access_code)).setText("qx6202");
        forum.findViewById(R.id.btn_access_forum).performClick();
        // A correct code hides the access panel once the server accepts the code.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forum.findViewById(R.id.ll_forum_access).getVisibility() == View.GONE;
            }
        });
        assertEquals("已加入骑行组", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, forum.findViewById(R.id.refresh_layout).getVisibility());
        // The board strip reloads after joining, so the joined group's board appears in it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(forum.findViewById(R.id.rv_forum)).contains("骑行");
            }
        });
    }

    @Test
    public void eachThreadTypeHasItsRow() throws Exception {
        signIn("10001");
        ForumActivity forum = forum();
        // three pictures, one picture, none
        View three = row(forum, R.id.rv_thread, 1);
        View one = row(forum, R.id.rv_thread, 2);
        View text = row(forum, R.id.rv_thread, 3);
        assertNotNull(three.findViewById(R.id.iv_img3));
        // The one-picture row has a single iv_img and no iv_img1, which tells it apart from the
        // other layouts.
        assertNull(one.findViewById(R.id.iv_img1));
        assertNotNull(one.findViewById(R.id.iv_img));
        assertNull(text.findViewById(R.id.iv_img));
        assertNull(text.findViewById(R.id.iv_img1));
        assertEquals("周末骑行路线推荐", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("周一鸣", ((TextView) text.findViewById(R.id.tv_author)).getText().toString());
    }
}
