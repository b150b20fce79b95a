/*
 * Drives the reply screen end to end as user 10001 against the fake server. It opens the replies
 * of comment row 2 on thread 1, posts a reply through the input dialog, likes the older reply and
 * deletes the new one. Each server effect is polled with waitFor, on the activity's mCommentList
 * or on the server's JSON state, because the requests finish asynchronously. The steps depend on
 * one another: the posted reply becomes row 1 and pushes the older reply to row 2, and later steps
 * address the replies by those rows.
 */
package com.elratro.android.ui.activity;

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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A thread comment's replies: listed under it, replied to, liked, deleted by their author. */
@RunWith(RobolectricTestRunner.class)
public class ThreadMsgReplyActivityTest extends ForumScreens {

    @Test
    public void replyPreviewOpensTheRepliesWhichAreAddedLikedAndDeleted() throws Exception {
        // Signs in as 10001, the author of the reply that the delete step at the end removes.
        signIn("10001");
        ThreadDetailActivity detail = detail(forum(), 1);
        // Taps the reply preview under comment row 2 of thread 1; next(detail) then returns the
        // activity that this tap started.
        row(detail, R.id.rv_comment, 2).findViewById(R.id.tv_reply_msg).performClick();
        final ThreadMsgReplyActivity replies = (ThreadMsgReplyActivity) next(detail);
        // rows waits for the reply list and returns its items; the single existing reply must
        // carry the expected content.
        assertEquals("谢谢，拍了很多张才挑出来", ((com.elratro.android.model.entity.ThreadComment)
                rows(replies, R.id.rv_comment, 1).get(0)).content);
        assertEquals("共1条回复", ((TextView) replies.findViewById(R.id.tv_tab_title)).getText().toString());
        // The header repeats the commented text that the replies sit under.
        assertTrue(texts(replies.mHeaderView).contains("第二张的光轨很漂亮"));

        replies.findViewById(R.id.tv_comment).performClick();
        // The reply input is a MaterialDialog, and the latest dialog shown is the one the tap
        // above opened.
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("同感");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // Posting is asynchronous, so the test polls until the list grows from 1 to 2 instead of
        // asserting right away.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.mCommentList.size() == 2;
            }
        });
        // The new reply is inserted at index 0, ahead of the existing one.
        assertEquals("同感", replies.mCommentList.get(0).content);

        // Row 2 now holds the older reply, id 6403 as checked below, because the new reply sits
        // above it.
        row(replies, R.id.rv_comment, 2).findViewById(R.id.tv_like_count).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans the server's thread_comments for 6403 and succeeds once its likes array
                // has exactly one entry; a matching comment with no likes field lets the loop go
                // on and the poll return false.
                for (JsonElement comment : server.state().getAsJsonArray("thread_comments")) {
                    JsonObject item = comment.getAsJsonObject();
                    if (item.get("id").getAsString().equals("6403") && item.has("likes")) {
                        return item.getAsJsonArray("likes").size() == 1;
                    }
                }
                return false;
            }
        });

        // 周一鸣's reply on his own thread is not 林小夏's to delete; her own is
        row(replies, R.id.rv_comment, 2).findViewById(R.id.tv_content).performClick();
        // The other user's reply offers no delete item in its menu.
        assertFalse(texts(dialog()).contains("删除"));
        // Row 1 is the reply posted above by the signed-in user, so its menu does have the delete
        // item, and choosing it asks for confirmation.
        row(replies, R.id.rv_comment, 1).findViewById(R.id.tv_content).performClick();
        tap(dialog(), "删除");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the list to fall back from 2 items to 1.
                return replies.mCommentList.size() == 1;
            }
        });
        // Only the reply that existed before the test remains.
        assertEquals("谢谢，拍了很多张才挑出来", replies.mCommentList.get(0).content);
    }
}
