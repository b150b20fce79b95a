/*
 * Runs the album page against the stub server's state. Each test signs in user 10001 and opens an
 * album through album(), which returns only once the item list has rows. The test then clicks
 * items, the subscribe button and the comment controls. Each result is checked twice: on screen,
 * and in the JSON that server.state() holds after the app's requests. Items are reached through
 * item(), which hands the adapter position on rv_item to row(). As a result, position 0 is the
 * first item of the album's list.
 */
package com.elratro.android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An album's page: price or free, items, comments, subscribing, and which items play. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest extends ScreenTest {

    /** The album's page as a list opens it, once its items have come. */
    private AlbumDetailActivity album(String id) throws Exception {
        // The same id travels twice, inside the "Album" JSON extra and as the plain "Id" string
        // extra.
        final AlbumDetailActivity album = open(AlbumDetailActivity.class, "Album", "{\"id\":" + id + "}", "Id", id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is checked for null first, because it is set only when the page has
                // data. Requiring at least one row lets the tests click item positions without
                // landing on an empty list.
                RecyclerView items = album.findViewById(R.id.rv_item);
                return items.getAdapter() != null && items.getAdapter().getItemCount() > 0;
            }
        });
        return album;
    }

    private static View item(AlbumDetailActivity album, int position) {
        return row((RecyclerView) album.findViewById(R.id.rv_item), position);
    }

    @Test
    public void aFreeAlbumShowsItsItemsAndCommentsSubscribesAndOpensAnItem() throws Exception {
        signIn(10001);
        // Album 7201 is the free one: the page shows "免费" and "共3期".
        AlbumDetailActivity album = album("7201");
        waitShows(album.getWindow().getDecorView(), "古琴入门十二讲", "免费", "共3期");
        waitRowShows((RecyclerView) album.findViewById(R.id.rv_comment), 0, "讲得很清楚");
        // A free album hides the whole buy bar.
        assertEquals(View.GONE, album.findViewById(R.id.ll_buy_bar).getVisibility());

        TextView subscribe = album.findViewById(R.id.btn_subscribe);
        subscribe.performClick();
        waitText(subscribe, "已订阅");
        // The subscription is found by substring match on the serialized array. Because of that,
        // the key order and the numeric (unquoted) values must match exactly what the server
        // stores.
        assertTrue(server.state().get("album_subscriptions").toString().contains("{\"uid\":10001,\"album_id\":7201}"));

        // Position 1 is the second item. Its start intent carries the item id 7302 and,
        // separately, the album id 7201.
        item(album, 1).performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(AlbumItemDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("7302", play.getStringExtra("Id"));
        assertEquals("7201", play.getStringExtra("AlbumId"));
    }

    @Test
    public void aPaidAlbumPlaysItsAuditionAndOffersTheRestForSale() throws Exception {
        signIn(10001);
        // Album 7202 is paid: the buy bar shows the 9.90 price, and tv_album_price shows it alone.
        AlbumDetailActivity album = album("7202");
        waitShows(album.findViewById(R.id.ll_buy_bar), "购买9.90元");
        assertEquals("9.90元", ((TextView) album.findViewById(R.id.tv_album_price)).getText().toString());
        // Without a subscription, a later item only shows the un_subscribe_tips toast and starts
        // no activity. The first item still opens as 7311.
        item(album, 1).performClick();
        assertEquals(album.getString(R.string.un_subscribe_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());
        item(album, 0).performClick();
        assertEquals("7311", shadowOf(album).getNextStartedActivity().getStringExtra("Id"));
    }

    @Test
    public void aPlayedItemIsCommentedLikedAndTheCommentDeleted() throws Exception {
        signIn(10001);
        final AlbumDetailActivity album = album("7203");
        // In album 7203, clicking the first item plays it on this page, so its title appears in
        // tv_play_title.
        item(album, 0).performClick();
        assertEquals("光圈是什么", ((TextView) album.findViewById(R.id.tv_play_title)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The play count is read back as the stored string. The test waits for "8" because
                // the server updates the count after the click, not at once.
                return stored("album_items", "7321", "post_view").equals("8");
            }
        });
        final RecyclerView comments = album.findViewById(R.id.rv_comment);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) comments.getAdapter();
        // The comment list now shows the played item's comments.
        waitRowShows(comments, 0, "终于懂了光圈");

        album.findViewById(R.id.tv_comment).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        // an empty comment cannot be sent
        assertFalse(input.getActionButton(DialogAction.POSITIVE).isEnabled());
        // With text entered, the positive button sends the comment.
        input.getInputEditText().setText("拍得真好");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new comment lands at position 0. The null guard covers the moment the adapter
                // is empty while the list reloads.
                return adapter.getItem(0) != null && ((Comment) adapter.getItem(0)).content.equals("拍得真好");
            }
        });

        // The older comment has moved to row 1. Liking it must bring its star count to 2 in the
        // adapter.
        row(comments, 1).findViewById(R.id.tv_like_count).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Comment) adapter.getItem(1)).star == 2;
            }
        });

        // only one's own comment offers to be deleted
        assertEquals(View.GONE, row(comments, 1).findViewById(R.id.tv_remove).getVisibility());
        // Row 0 is the signed-in user's own comment. Its remove action asks for confirmation, and
        // the next line accepts it.
        row(comments, 0).findViewById(R.id.tv_remove).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The deletion is done once the older comment is back at position 0.
                return ((Comment) adapter.getItem(0)).content.equals("终于懂了光圈");
            }
        });
        // The deleted text must also be gone from the server's comments.
        assertTrue(!server.state().get("comments").toString().contains("拍得真好"));
    }

    @Test
    public void aCommentBeforeAnyItemHasPlayedAsksForAnItem() throws Exception {
        signIn(10001);
        AlbumDetailActivity album = album("7201");
        // Album 7201 is opened, but no item has been played before commenting.
        album.findViewById(R.id.tv_comment).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("先评后听");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // With nothing played, sending gives the post_notice_item_click toast, and the server
        // stores nothing.
        assertEquals(album.getString(R.string.post_notice_item_click), ShadowToast.getTextOfLatestToast());
        assertFalse(server.state().get("comments").toString().contains("先评后听"));
    }
}
