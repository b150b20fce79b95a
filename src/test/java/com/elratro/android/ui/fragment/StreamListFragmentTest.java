/*
 * Tests the home tab's followed channel through the StreamScreens helpers it extends, against a
 * test server whose state the tests read back with server.state(). Each test first signs in as
 * user 3001, opens the main screen and switches to the followed channel. The first test checks
 * three things: the row order and view types, each card's content and target screen, and a tap on
 * the open home tab refreshing the list. The other two tests cover the like, comment and share
 * controls of post 3003, including the redirect to sign-in once the stored user is cleared.
 */
package com.elratro.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.chaychan.library.BottomBarItem;
import com.elratro.android.R;
import com.elratro.android.ui.StreamScreens;
import com.elratro.android.ui.activity.AlbumDetailActivity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.StatusTextActivity;
import com.elratro.android.ui.activity.StatusVideoActivity;
import com.elratro.android.ui.activity.UserHomeActivity;
import com.elratro.android.utils.PreUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.elratro.android.ui.adapter.StreamListAdapter.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's 关注 channel: the cards of each stream type; a user's own streams. */
@RunWith(RobolectricTestRunner.class)
public class StreamListFragmentTest extends StreamScreens {

    @Test
    public void eachStreamTypeHasItsCardAndAnAuthorTheirOwnStreams() throws Exception {
        signIn(3001);
        Activity main = main();
        RecyclerView list = list(follow(main));
        // the user's likes and the followed user's posts, newest first
        assertEquals(Arrays.asList(3006, 3004, 3009, 3003, 3007, 3002, 3008, 3001, 3005), ids(list));
        // a like is shown by the "String" variant of its object's provider
        int[] providers = {STREAM_POST_STRING, STREAM_POST, STREAM_STATUS_TEXT_STRING, STREAM_STATUS_TEXT,
                STREAM_VIDEO_STRING, STREAM_VIDEO, STREAM_STATUS_STRING, STREAM_STATUS, STREAM_ALBUM};
        // Rows are compared by position, so the types follow the id order above: position 0 is
        // 3006, a liked post shown as STREAM_POST_STRING, and position 1 is 3004, the post itself
        // as STREAM_POST; the pairs go on down to 3005, which is an album with no like of it.
        for (int i = 0; i < providers.length; i++) {
            assertEquals(providers[i], list.getAdapter().getItemViewType(i));
        }
        // Rows are fetched by id rather than by position, so these checks do not depend on the
        // order asserted earlier; 3006 is a like, so its card carries both the post's title and
        // the like line.
        assertEquals("江边步道骑行路线", text(row(list, 3006), R.id.tv_title));
        assertEquals("赞了文章", text(row(list, 3006), R.id.tv_string));
        assertEquals("许晴：今天读完了一本书", text(row(list, 3009), R.id.tv_card_status));
        // On the video card 3002 the bottom-right label holds the video's length.
        assertEquals("00:42", text(row(list, 3002), R.id.tv_bottom_right));
        // Status 3001 has nine pictures, so the multi-image view must have built one child per
        // picture.
        assertEquals(9, ((ViewGroup) row(list, 3001).findViewById(R.id.multiImageView)).getChildCount());
        assertEquals("江边四季", text(row(list, 3005), R.id.tv_title));

        // a card opens the screen of its type
        Class<?>[] screens = {StatusActivity.class, StatusVideoActivity.class, StatusTextActivity.class,
                NewsDetailActivity.class, AlbumDetailActivity.class};
        // Ids 3001 to 3005 run status, video, text status, post, album, matching the screens array
        // by index. getNextStartedActivity removes the intent it returns, so each pass sees only
        // the start caused by its own click.
        for (int i = 0; i < screens.length; i++) {
            row(list, 3001 + i).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Tapping the author's avatar opens that user's home screen.
        row(list, 3001).findViewById(R.id.iv_hd_avatar).performClick();
        Activity user = next(main);
        assertTrue(user instanceof UserHomeActivity);
        RecyclerView own = list(fragment(user, UserStreamListFragment.class).getView());
        // Only the followed user's own posts appear here, still newest first; the likes 3006 to
        // 3009 from the channel are absent.
        assertEquals(Arrays.asList(3004, 3003, 3002, 3001, 3005), ids(own));

        // a tap on the open home tab: the channel refreshes, then the tab's icon stops turning
        addStatus(3200, 3002, "刚刚", "2024-05-14 08:00");
        // The home tab is the bottom bar's first child, and it is already selected, so this click
        // counts as a re-tap.
        BottomBarItem item = (BottomBarItem) ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(0);
        item.performClick();
        // This must be checked right after the click, before waiting: the icon's animation is
        // cleared once the refresh ends.
        assertNotNull(item.getImageView().getAnimation());
        // first(list, 3200) is polled until the new status 3200 heads the list, which proves the
        // channel reloaded from the server.
        waitFor(first(list, 3200));
        assertNull(item.getImageView().getAnimation());
    }

    /**
     * Builds a waitFor condition on card 3003: its count text must equal count and its like icon
     * must have been created from the given resource. The row is looked up again on every call,
     * because rebinding after the server replies can swap the view.
     */
    private static Callable<Boolean> likes(final RecyclerView list, final String count, final int icon) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row(list, 3003);
                return text(row, R.id.tv_like_count).equals(count) && shadowOf(((ImageView) row.findViewById(R.id.iv_like))
                        .getDrawable()).getCreatedFromResId() == icon;
            }
        };
    }

    @Test
    public void aCardIsLikedAndCommentedOnSignedIn() throws Exception {
        signIn(3001);
        Activity main = main();
        RecyclerView list = list(follow(main));
        // the user likes 3003: a tap takes the like back, another gives it again
        row(list, 3003).findViewById(R.id.tv_like_count).performClick();
        // The count starts at 3 with the liked icon, so the first tap gives 2 with the plain icon
        // and the second tap restores 3 and the liked icon.
        waitFor(likes(list, "2", R.mipmap.news_toolbar_like));
        row(list, 3003).findViewById(R.id.tv_like_count).performClick();
        waitFor(likes(list, "3", R.mipmap.news_toolbar_liked));

        // a comment: refused empty, sent with text
        row(list, 3003).findViewById(R.id.tv_comment_count).performClick();
        // The comment tap opens a MaterialDialog with an input, and its send button stays disabled
        // while the input is empty.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getInputEditText().setText("好书");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The toast is the only signal that the send has finished, so the server state is read
        // only after it appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The new comment is taken to be the last entry in the server's comments; post_id is
        // compared as a string.
        JsonArray comments = server.state().getAsJsonArray("comments");
        JsonObject comment = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("3003", comment.get("post_id").getAsString());
        assertEquals("好书", comment.get("content").getAsString());

        // signed out meanwhile: the card sends the user to sign in
        PreUtils.putString("userJson", "");
        // The user is signed out only in preferences, while the row stays bound from the signed-in
        // load. The like tap must therefore check the stored user at tap time, and it starts
        // LoginActivity instead of sending.
        row(list, 3003).findViewById(R.id.tv_like_count).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardIsSharedThroughTheBoard() throws Exception {
        signIn(3001);
        Activity main = main();
        RecyclerView list = list(follow(main));
        // The share icon opens a list dialog, and its first item (index 0) leads to a system
        // chooser that wraps a send intent.
        row(list, 3003).findViewById(R.id.iv_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the status text, a newline, then the server base URL followed by p/
        // and the post id.
        assertEquals("今天读完了一本书\n" + server.baseUrl() + "p/3003", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
