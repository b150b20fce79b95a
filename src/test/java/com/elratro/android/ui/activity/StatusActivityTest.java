/*
 * Opens the status detail screens and checks what each one shows and does against the test
 * server's state. open signs in user 3001, builds the main screen, clicks the follow list's row
 * for the given stream, and returns the activity that the click started. The helpers then read the
 * opened screen: comments walks the comment adapter until getItem gives null, shown builds a
 * visibility condition for waitFor, and text reads a view's text through the window's decor view.
 * The tests cover picture, text, video and repost statuses, plus home-list statuses that have no
 * comments.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.Comment;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.StreamScreens;
import com.elratro.android.ui.fragment.HomeFragment;
import com.elratro.android.utils.MyJZVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status detail screens, opened from the stream's cards: the status, its author, comments and actions. */
@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest extends StreamScreens {

    /** The screen that the signed-in user's tap on the card of the stream opens. */
    private Activity open(int stream) throws Exception {
        signIn(3001);
        Activity main = main();
        // The detail screen started by this click is what next(main) returns.
        row(list(follow(main)), stream).performClick();
        return next(main);
    }

    private static List<String> comments(Activity detail) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) detail.findViewById(R.id.rv_comment)).getAdapter();
        List<String> comments = new ArrayList<>();
        // The loop reads items by index until getItem gives null instead of using a size, so an
        // empty adapter yields an empty list.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            comments.add(((Comment) adapter.getItem(i)).content);
        }
        return comments;
    }

    private static Callable<Boolean> shown(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The visibility is read on every call, so the condition notices a view that is
                // swapped in after a click.
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void pictureStatusShowsItsCommentsAndAPictureOpensTheBrowserThere() throws Exception {
        final Activity status = open(3001);
        assertTrue(status instanceof StatusActivity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits on the count before asserting on the contents, so it never checks
                // a list that is only partly loaded.
                return comments(status).size() == 2;
            }
        });
        assertEquals(Arrays.asList("是哪座桥？", "第三张最好看"), comments(status));
        assertEquals("许晴", text(status, R.id.tv_hd_author));
        assertEquals("江边的早晨，九张", text(status, R.id.tv_string));
        assertEquals("阅读 1", text(status, R.id.tv_view));

        ((ViewGroup) status.findViewById(R.id.multiImageView)).getChildAt(2).performClick();
        // Tapping the third picture (child index 2) opens the browser on it, and its indicator
        // reads 3/9 because it counts from 1.
        Activity browser = next(status);
        assertTrue(browser instanceof ImageBrowseActivity);
        assertEquals("3/9", text(browser, R.id.tv_indicator));
        ((ViewPager) browser.findViewById(R.id.vp_image)).setCurrentItem(3);
        // Page index 3 reads 4/9, since the indicator shows index + 1 over the nine pictures.
        assertEquals("4/9", text(browser, R.id.tv_indicator));
    }

    @Test
    public void textStatusTakesACommentALikeACollectAndIsShared() throws Exception {
        final Activity status = open(3003);
        assertTrue(status instanceof StatusTextActivity);
        // the user likes it already
        waitFor(shown(status, R.id.iv_liked));
        // Tapping the liked icon takes the like back, and the screen then swaps to the unliked
        // icon.
        status.findViewById(R.id.iv_liked).performClick();
        waitFor(shown(status, R.id.iv_like));
        status.findViewById(R.id.iv_collect).performClick();
        waitFor(shown(status, R.id.iv_collected));

        status.findViewById(R.id.tv_comment).performClick();
        // The comment box is the latest dialog, a MaterialDialog with an input field; its positive
        // button sends the text.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("读后感呢");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments(status).size() == 1;
            }
        });
        assertEquals("读后感呢", comments(status).get(0));
        assertEquals("1", text(status, R.id.tv_comment_count));
        // The like count is read straight from the server's record for post 3003, not from the
        // screen.
        assertEquals("2", post("3003").get("likenum").getAsString());

        status.findViewById(R.id.iv_sns_share).performClick();
        // Item 1 of the share sheet starts a chooser; the send intent wrapped in its EXTRA_INTENT
        // has text that ends with the post's address on the test server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent send = shadowOf(status).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.baseUrl() + "p/3003"));
    }

    @Test
    public void videoStatusPlaysTheVideoOfItsPage() throws Exception {
        final Activity status = open(3002);
        assertTrue(status instanceof StatusVideoActivity);
        final MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) status.findViewById(R.id.video_player);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The player's data source stays null until the video page has loaded.
                return player.jzDataSource != null;
            }
        });
        assertEquals("https://video.example/3002.mp4", player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void repostOfAPostShowsThePost() throws Exception {
        signIn(3001);
        // as the notice list opens a status that passes a post on
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusPostActivity.class);
        // This is the JSON for status 3006, whose origin_id points at post 3004. The card title
        // awaited below appears nowhere in this JSON.
        String news = "{\"id\":\"3006\",\"post_type\":\"status\",\"origin_id\":\"3004\",\"post_title\":\"推荐这条路线\","
                + "\"post_status\":\"1\",\"post_view\":\"0\",\"user\":{\"uid\":3001,\"nickname\":\"宋远\"},"
                + "\"origin_pin\":{\"id\":\"3004\",\"post_type\":\"post\"},\"share_data\":{\"url\":\"" + server.baseUrl() + "p/3006\"}}";
        intent.putExtra("news", news).putExtra("position", 0).putExtra("itemId", "3006");
        // setup() creates, starts and resumes the activity directly from this intent, without
        // going through the main screen.
        final Activity status = Robolectric.buildActivity(StatusPostActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "江边步道骑行路线".equals(text(status, R.id.tv_card_title));
            }
        });
        assertEquals("宋远", text(status, R.id.tv_hd_author));
    }

    @Test
    public void statusesWithoutCommentsOpenFromTheHomeListAndStayOpen() throws Exception {
        Activity main = main();
        // instantiateItem on page 1 gives the home pager's second fragment, and the test waits
        // until that fragment's news list holds item 0.
        ViewPager pager = (ViewPager) fragment(main, HomeFragment.class).getView().findViewById(R.id.vp_content);
        final RecyclerView list = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1))
                .getView().findViewById(R.id.rv_news);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BaseQuickAdapter) list.getAdapter()).getItem(0) != null;
            }
        });
        // the seeded picture, video and text statuses, none with comments
        for (String id : new String[]{"105", "104", "106"}) {
            // Scans the adapter from position 0 until it reaches the item with this id.
            int position = 0;
            while (!id.equals(((News) ((BaseQuickAdapter) list.getAdapter()).getItem(position)).id)) {
                position++;
            }
            // The scroll makes sure a view holder exists at that position, because
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            scrollTo(list, position);
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            Activity status = next(main);
            // Runs before the empty-comments check, while the status screen is open.
            staysOpenPastCommentLoads(status, 2);
            assertTrue(comments(status).isEmpty());
        }
    }

    /**
     * Searching from the decor view means any view in the activity's window can be found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
