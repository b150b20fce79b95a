/*
 * Sends rich posts through the editor and checks what the test server received by reading its
 * state. blocks turns a post's blocks into "content|info" strings: it fetches each picture from
 * the server and reads it as UTF-8, and leaves the content empty for blocks with no image. last
 * takes the final entry of a named array in the state, and text finds a row's content field. One
 * test builds a titled post with a text and two reordered pictures and sends it; the other keeps a
 * draft on leaving, reopens it by id and sends it.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A rich post (TRichEditorActivity): title, texts and pictures in order, sent or kept as a draft and sent later. */
@RunWith(RobolectricTestRunner.class)
public class TRichEditorActivityTest extends PublishTest {

    /** The post's blocks as "picture's content|text", the picture fetched from where it is served. */
    private List<String> blocks(JsonObject post) throws Exception {
        List<String> blocks = new ArrayList<>();
        for (JsonElement element : post.getAsJsonArray("blocks")) {
            // An empty img marks a text-only block, so nothing is fetched for it.
            String img = element.getAsJsonObject().get("img").getAsString();
            blocks.add((img.isEmpty() ? "" : new String(fetch(server.baseUrl() + img), StandardCharsets.UTF_8))
                    + "|" + element.getAsJsonObject().get("info").getAsString());
        }
        return blocks;
    }

    private static JsonObject last(JsonObject state, String kind) {
        // The newest record is taken to be the last element of the array.
        return state.getAsJsonArray(kind).get(state.getAsJsonArray(kind).size() - 1).getAsJsonObject();
    }

    private static EditText text(RecyclerView rows, int position) {
        // Gives null for a row that is not laid out, so callers only pass positions that are
        // already shown.
        return (EditText) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.et_content);
    }

    @Test
    public void sendsTheTitleTextsAndPicturesInTheirOrder() throws Exception {
        Activity editor = publish(R.id.tv_publish_article);
        // The files A.png and B.png hold the contents "A" and "B", which blocks reads back after
        // the send.
        pick(editor, file("A.png", "A"), file("B.png", "B"));
        editor.findViewById(R.id.tv_richeditor_title).performClick();
        Activity title = open(editor, TitleEidtorActivity.class);
        ((EditText) title.findViewById(R.id.et_title)).setText("春天的菜单");
        title.findViewById(R.id.tv_save).performClick();
        back(title, editor);
        assertEquals("春天的菜单", ((TextView) editor.findViewById(R.id.tv_richeditor_title)).getText().toString());
        // a text ahead of A, then B dragged above A
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.rv_itemlist);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add_txt).performClick();
        // Idling the main looper lets the new text row be laid out before its field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        text(rows, 0).setText("先说结论");
        // Once the text row is added at 0, the rows are text(0), A(1), B(2); drag(rows, 2, 1)
        // makes them text, B, A, which is the order of the expected blocks "|先说结论", "B|第二张", "A|".
        drag(rows, 2, 1);
        text(rows, 1).setText("第二张");
        editor.findViewById(R.id.btn_finish).performClick();

        // Sending ends on the news detail screen, and the timeline's first card then carries the
        // new title.
        staysOpenPastCommentLoads(open(editor, NewsDetailActivity.class), 1);
        JsonObject card = first("v4/timeline");
        assertEquals("春天的菜单", card.get("post_title").getAsString());
        assertEquals(Arrays.asList("|先说结论", "B|第二张", "A|"), blocks(last(server.state(), "posts")));
    }

    @Test
    public void aDraftIsKeptOnLeavingAndSentWhenReopened() throws Exception {
        // Saved so the end of the test can check that sending the draft took it out of the drafts
        // again.
        int seededDrafts = count("drafts");
        final Activity editor = open(TRichEditorActivity.class, TRichEditorActivity.ID, "0");
        pick(editor, file("A.png", "A"));
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.rv_itemlist);
        text(rows, 0).setText("草稿里的图");
        // Pressing back with content asks whether to keep a draft; the positive button saves it,
        // shows a toast and finishes the editor.
        editor.findViewById(R.id.btn_back).performClick();
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.back_dratf_tips), question.getContentView().getText().toString());
        question.getActionButton(DialogAction.POSITIVE).performClick();
        toasted(editor.getString(R.string.post_draft_success));
        assertTrue(editor.isFinishing());
        JsonObject draft = last(server.state(), "drafts");
        assertEquals(Arrays.asList("A|草稿里的图"), blocks(draft));

        // the draft list opens it by its id
        final Activity again = open(TRichEditorActivity.class, "Id", draft.get("id").getAsString());
        // The reopened rows are not ready at once, so the test waits for both the adapter and the
        // first row's holder before reading the text.
        final RecyclerView reopened = (RecyclerView) again.findViewById(R.id.rv_itemlist);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reopened.getAdapter() != null && reopened.findViewHolderForAdapterPosition(0) != null;
            }
        });
        assertEquals("草稿里的图", text(reopened, 0).getText().toString());
        again.findViewById(R.id.btn_finish).performClick();

        // The detail screen gets the draft's id as itemId, and the timeline's first card has the
        // same id, so the sent post keeps the draft's id.
        assertEquals(draft.get("id").getAsString(), started(again, NewsDetailActivity.class).getStringExtra("itemId"));
        // Back to the seeded count, since the sent draft no longer counts as a draft.
        assertEquals(seededDrafts, count("drafts"));
        assertEquals(draft.get("id").getAsString(), first("v4/timeline").get("id").getAsString());
        assertEquals(Arrays.asList("A|草稿里的图"), blocks(last(server.state(), "posts")));
    }
}
