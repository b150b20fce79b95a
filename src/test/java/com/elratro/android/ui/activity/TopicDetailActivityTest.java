/*
 * Follows the micro tab's topic link to the hot topic list, opens a topic, checks the ordering of
 * its two post tabs and toggles following against the fake server. A second test builds the topic
 * screen from an intent and checks that sharing sends the topic's address. posts reads the titles
 * from a TopicPostFragment's adapter, waitLabel polls a button's text, and followers reads topic
 * 5101's follower array from server state. Each asynchronous effect is therefore checked by
 * polling rather than immediately.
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
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.fragment.MicroFragment;
import com.elratro.android.ui.fragment.TopicPostFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hot topics from the micro tab, a topic's posts by tab, and following the topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest extends AppTest {

    /**
     * The two post titles of the topic under test; the hot tab and the newest tab list them in
     * opposite orders.
     */
    private static final String RUN = "今晚十公里，配速六分半";
    private static final String RAIN = "雨后的江边夜跑";

    /** The titles of the posts that the tab's page lists, in their order, once it has them. */
    private static List<String> posts(Activity detail, int tab) throws Exception {
        // Keeps only the TopicPostFragment pages, in the fragment manager's order, and the tab
        // argument indexes into that list; other fragments in the activity are skipped.
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TopicPostFragment) {
                pages.add(fragment);
            }
        }
        final BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) pages.get(tab).getView()
                .findViewById(R.id.rv_news)).getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the adapter has a first item, that is, until the page's request has
                // returned.
                return adapter.getItem(0) != null;
            }
        });
        List<String> titles = new ArrayList<>();
        // Stops at the first null item, which getItem returns past the last position.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            // Each Stream item keeps its title in the card map under post_title.
            titles.add((String) ((Stream) adapter.getItem(i)).card.get("post_title"));
        }
        return titles;
    }

    /**
     * Polls until the button shows the label, because the follow request changes the text only
     * after the server replies.
     */
    private void waitLabel(final TextView button, final String label) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getText().toString().equals(label);
            }
        });
    }

    /**
     * Returns topic 5101's followers as JSON text, or an empty string if the topic is absent, so
     * callers can check for ids by substring.
     */
    private String followers() {
        for (JsonElement topic : server.state().getAsJsonArray("topics")) {
            if (topic.getAsJsonObject().get("id").getAsString().equals("5101")) {
                return topic.getAsJsonObject().getAsJsonArray("followers").toString();
            }
        }
        return "";
    }

    @Test
    public void hotTopicOpensItsPostsByTabAndIsFollowedAndUnfollowed() throws Exception {
        Screens.signIn(server, "10001");
        Activity main = Screens.main();
        // The micro tab is tab 1 of the main screen; its 话题 text opens the hot topics.
        Screens.text(Screens.tab(main, 1, MicroFragment.class), "话题").performClick();
        Activity hot = next(main);

        // the topics with posts, the most posts first, each under its hottest post
        View list = hot.findViewById(R.id.rv_topic);
        // waitShown blocks until all of these texts appear in the list, including the view count.
        Screens.waitShown(list, "夜跑打卡", RAIN, "周末去哪儿", "山里的溪水", "120次围观");
        List<String> shown = Screens.texts(list);
        // The topic with more posts must be listed above the other.
        assertTrue(shown.indexOf("夜跑打卡") < shown.indexOf("周末去哪儿"));
        Screens.row(list, "夜跑打卡").performClick();
        Activity detail = next(hot);

        // the topic, seen once more; 热门 the most liked first, 最新 the newest first
        Screens.waitShown(detail.findViewById(R.id.tv_detail), "2 人参与· 121 围观");
        // The detail shows 121 views, one more than the 120 in the list, with 2 participants.
        assertEquals("夜跑打卡", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // Tab 0 lists RAIN before RUN, and tab 1 reverses them.
        assertEquals(Arrays.asList(RAIN, RUN), posts(detail, 0));
        ((TabLayout) detail.findViewById(R.id.tab_channel)).getTabAt(1).select();
        assertEquals(Arrays.asList(RUN, RAIN), posts(detail, 1));

        // follow, then stop following
        TextView follow = (TextView) detail.findViewById(R.id.btn_follow);
        // The user starts out not following the topic.
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitLabel(follow, "已关注");
        // After following, 10001 appears in the topic's followers on the server.
        assertTrue(followers().contains("10001"));
        follow.performClick();
        waitLabel(follow, "关注");
        // After unfollowing, only 10003 remains, so the unfollow removed just the signed-in user.
        assertEquals("[10003]", followers());
    }

    @Test
    public void theShareSendsTheTopicsPage() throws Exception {
        // as the hot topics open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topic_id", "5101").putExtra("topic", "{\"id\":\"5101\",\"name\":\"夜跑打卡\"}");
        // Waits for the server's topic data to load before tapping the share icon.
        Activity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        Screens.waitShown(detail.findViewById(R.id.tv_detail), "2 人参与· 121 围观");
        detail.findViewById(R.id.iv_detail).performClick();
        // Item 1 of the share board starts a chooser, and the actual send intent rides in its
        // EXTRA_INTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the server base URL followed by topic/5101.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.baseUrl() + "topic/5101"));
    }
}
