/*
 * Opens a user's home page from the avatar on a micro tab post card, then checks the profile, the
 * three content tabs, follow and unfollow, and sharing. items selects a tab, picks the fragment of
 * the given class and waits for its adapter's first item. reopen builds a fresh instance from the
 * same intent so that the counts are fetched again, and waitLabel polls the follow button's text.
 * Follow state is verified both on screen and on the server through Screens.following.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.Screens;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.Album;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.fragment.MicroFragment;
import com.elratro.android.ui.fragment.UserAlbumListFragment;
import com.elratro.android.ui.fragment.UserPostListFragment;
import com.elratro.android.ui.fragment.UserStreamListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's home page from a card of the micro tab: profile, tabs, follow and unfollow, share. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest extends AppTest {

    /** What the page's tab of the class lists, once it has something. */
    private static List<Object> items(Activity home, int tab, Class<? extends Fragment> cls) throws Exception {
        ((TabLayout) home.findViewById(R.id.tab_channel)).getTabAt(tab).select();
        // Keeps the last fragment in the manager's list that is an instance of the requested
        // class.
        Fragment page = null;
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            page = cls.isInstance(fragment) ? fragment : page;
        }
        // The stream tab's list has the id rv_stream, while the post and album tabs use rv_news.
        RecyclerView list = (RecyclerView) page.getView().findViewById(
                cls == UserStreamListFragment.class ? R.id.rv_stream : R.id.rv_news);
        // The adapter is captured as final so the polling callback can read it.
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItem(0) != null;
            }
        });
        return items(adapter);
    }

    /** The page opened again with the same user, once its fans are counted. */
    private static Activity reopen(Activity home, String fans) throws Exception {
        // A fresh instance from the same intent loads the profile again, including the fan count.
        Activity again = Robolectric.buildActivity(UserHomeActivity.class, home.getIntent()).setup().get();
        // Waits until the fan count reads the expected value.
        Screens.waitShown(again.findViewById(R.id.tv_user_follower_num), fans);
        return again;
    }

    private static void waitLabel(final Activity home, final String label) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) home.findViewById(R.id.btn_do_follow)).getText().toString().equals(label);
            }
        });
    }

    @Test
    public void profileTabsFollowAndShare() throws Exception {
        Screens.signIn(server, "10001");
        Activity main = Screens.main();
        // The card of this post, whose author's avatar opens that author's home page.
        View card = Screens.row(Screens.tab(main, 1, MicroFragment.class), "今晚十公里，配速六分半");
        card.findViewById(R.id.iv_hd_avatar).performClick();
        Activity home = next(main);

        // the profile and its counts: no fans yet, nobody followed
        Screens.waitShown(home.findViewById(R.id.ll_user_detail), "山风", "户外达人", "0", "关注");
        // The following count is zero as well.
        assertEquals("0", ((TextView) home.findViewById(R.id.tv_user_follow_num)).getText().toString());

        // its streams, its posts newest first, its albums
        List<Integer> streams = new ArrayList<>();
        // Tab 0 lists the streams, expected as ids 5301 and then 5302.
        for (Object stream : items(home, 0, UserStreamListFragment.class)) {
            streams.add(((Stream) stream).id);
        }
        assertEquals(Arrays.asList(5301, 5302), streams);
        List<String> posts = new ArrayList<>();
        for (Object news : items(home, 1, UserPostListFragment.class)) {
            posts.add(((News) news).id);
        }
        assertEquals(Arrays.asList("5201", "5202", "5203"), posts);
        // Tab 2 lists albums; only the first album's title is checked.
        assertEquals("山野录音集", ((Album) items(home, 2, UserAlbumListFragment.class).get(0)).title);

        // follow: the label, and one fan more when the page opens again; then unfollow
        home.findViewById(R.id.btn_do_follow).performClick();
        waitLabel(home, "已关注");
        // Reopened after following, the page shows 1 fan and still shows the followed label, so
        // both states come back from the server.
        Activity again = reopen(home, "1");
        waitLabel(again, "已关注");
        again.findViewById(R.id.btn_do_follow).performClick();
        // Waits until the server's following list for 10001 no longer contains 5001.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Screens.following(server, "10001").contains("5001");
            }
        });
        // A third instance shows 0 fans and the plain follow label.
        assertEquals("关注", ((TextView) reopen(home, "0").findViewById(R.id.btn_do_follow)).getText().toString());

        // share the page: the board, then the platform's share of its address
        home.findViewById(R.id.iv_detail).performClick();
        // Item 0 of the share board starts the platform chooser; Screens.started returns that
        // intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = Screens.started(home);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text puts the user's page title on one line and the base URL plus u/5001 on the
        // next.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("山风的主页\n" + server.baseUrl() + "u/5001"));
    }
}
