/*
 * Exercises the picture-status composer, opened from the publish menu or directly with ID "0" and
 * TYPE "img". Helpers create small PNG files from names and read a timeline card's picture list
 * back, so picture order can be compared as letters. Tests cover reordering and removal by drag,
 * refusal of an empty status and of a ninth picture, and a failed upload with the server stopped.
 * They also cover editing the existing post 105 and attaching a topic. Each test ends by checking
 * the server's posts through count, first or ask.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A status with pictures (NewStatusActivity): picked, reordered, removed, uploaded and sent; edited; its topic. */
@RunWith(RobolectricTestRunner.class)
public class NewStatusActivityTest extends PublishTest {

    /**
     * Collects each url in the card's status_img_list in order and passes them to contents, so the
     * result can be compared with the names given to files().
     */
    private static List<String> pictures(JsonObject card) throws Exception {
        List<String> urls = new ArrayList<>();
        for (JsonElement image : card.getAsJsonArray("status_img_list")) {
            urls.add(image.getAsJsonObject().get("url").getAsString());
        }
        return contents(urls);
    }

    /**
     * Makes one file per name, called name.png, with the name passed as the second argument of
     * file. For example, files("A", "B") gives A.png and B.png in that order.
     */
    private static File[] files(String... names) throws Exception {
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = file(names[i] + ".png", names[i]);
        }
        return files;
    }

    @Test
    public void sendsThePicturesInTheGridsOrderAndTheStatusLeadsTheTimeline() throws Exception {
        Activity status = publish(R.id.tv_publish_image);
        pick(status, files("A", "B", "C", "D", "E", "F"));
        RecyclerView grid = (RecyclerView) status.findViewById(R.id.recyclerview);
        // Six pictures plus the add cell make seven grid items.
        assertEquals(7, grid.getAdapter().getItemCount());
        // F up a row to B's place: A F B C D E; then C down onto the delete bar
        drag(grid, 5, 1);
        // Position 3 is counted after the first drag, so the two drags must run in this order.
        // Dropping at the bottom centre of the window removes C from A F B C D E, leaving the five
        // letters checked at the end.
        drag(grid, 3, grid.getWidth() / 2f, status.getWindow().getDecorView().getHeight());
        ((EditText) status.findViewById(R.id.content_edit_text)).setText("周末的花市");
        status.findViewById(R.id.btn_finish).performClick();

        Activity shown = open(status, StatusActivity.class);
        staysOpenPastCommentLoads(shown, 2);
        JsonObject card = first("v4/timeline");
        // The status screen is opened with the new post's id, which must equal the id of the
        // newest timeline card.
        assertEquals(shown.getIntent().getStringExtra("itemId"), card.get("id").getAsString());
        assertEquals("周末的花市", card.get("post_title").getAsString());
        assertEquals(Arrays.asList("A", "F", "B", "D", "E"), pictures(card));
    }

    @Test
    public void refusesAnEmptyStatusAndPicturesPastTheLimit() throws Exception {
        // Cancelling the picker leaves no pictures and no text, so finishing is refused and the
        // post count stays at seededPosts.
        Activity empty = open(NewStatusActivity.class, NewStatusActivity.ID, "0", NewStatusActivity.TYPE, "img");
        cancelPick(empty);
        empty.findViewById(R.id.btn_finish).performClick();
        toasted(empty.getString(R.string.post_must_add_content));
        assertEquals(seededPosts, count("posts"));

        Activity status = open(NewStatusActivity.class, NewStatusActivity.ID, "0", NewStatusActivity.TYPE, "img");
        pick(status, files("A", "B", "C", "D", "E", "F", "G", "H"));
        RecyclerView grid = (RecyclerView) status.findViewById(R.id.recyclerview);
        // Eight pictures fill positions 0 to 7, so position 8 is the add cell. Its tap must toast
        // the limit and start no picker.
        grid.findViewHolderForAdapterPosition(8).itemView.performClick();
        toasted(status.getString(R.string.post_image_max_img_tips));
        assertNull(shadowOf(status).getNextStartedActivityForResult());
    }

    @Test
    public void aFailedUploadLeavesTheStatusUnsentWithTheRetryMessage() throws Exception {
        Activity status = open(NewStatusActivity.class, NewStatusActivity.ID, "0", NewStatusActivity.TYPE, "img");
        pick(status, files("A"));
        ((EditText) status.findViewById(R.id.content_edit_text)).setText("没发出去");
        // With the server stopped the upload fails. The screen must then hide its loading layout
        // and leave the post count unchanged.
        server.stop();
        status.findViewById(R.id.btn_finish).performClick();
        toasted("发布超时，请点击重试！");
        assertEquals(View.GONE, status.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(seededPosts, count("posts"));
    }

    @Test
    public void editingAStatusSendsItsIdAndReplacesIt() throws Exception {
        // as the status's detail screen opens it for its author
        final Activity status = open(NewStatusActivity.class, "Id", "105");
        final EditText text = (EditText) status.findViewById(R.id.content_edit_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.getText().toString().equals("新买的机械键盘到了");
            }
        });
        // One stored picture plus the add cell.
        assertEquals(2, ((RecyclerView) status.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        text.setText("新买的机械键盘到了，是青轴");
        status.findViewById(R.id.btn_finish).performClick();

        assertEquals("105", started(status, StatusActivity.class).getStringExtra("itemId"));
        // An edit replaces post 105 in place, so the count stays at seededPosts. status_info then
        // shows the new text alongside the original picture url.
        assertEquals(seededPosts, count("posts"));
        JsonObject post = ask("v4/status_info?id=105").getAsJsonObject("d");
        assertEquals("新买的机械键盘到了，是青轴", post.get("post_title").getAsString());
        assertEquals(server.baseUrl() + "files/cover.png",
                post.getAsJsonArray("status_img_list").get(0).getAsJsonObject().get("url").getAsString());
    }

    @Test
    public void theChosenTopicGoesWithTheStatus() throws Exception {
        Activity status = open(NewStatusActivity.class, NewStatusActivity.ID, "0", NewStatusActivity.TYPE, "img");
        cancelPick(status);
        ((EditText) status.findViewById(R.id.content_edit_text)).setText("今天的耳机");
        status.findViewById(R.id.tv_topic).performClick();
        Activity topics = open(status, SelectTopicActivity.class);
        final RecyclerView list = (RecyclerView) topics.findViewById(R.id.rv_topic);
        // Topics load from the server, so the wait lasts until the first row is bound and the
        // adapter holds its item.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(0) != null
                        && ((BaseQuickAdapter) list.getAdapter()).getItem(0) != null;
            }
        });
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        back(topics, status);
        assertEquals("数码好物", ((TextView) status.findViewById(R.id.tv_topic)).getText().toString());
        status.findViewById(R.id.btn_finish).performClick();

        staysOpenPastCommentLoads(open(status, StatusTextActivity.class), 2);
        JsonObject card = first("v4/timeline");
        assertEquals("今天的耳机", card.get("post_title").getAsString());
        // The card's topic id 4001 belongs to the first topic listed, the one tapped.
        assertEquals("4001", card.getAsJsonObject("topic").get("id").getAsString());
    }
}
