/*
 * Drives the reply thread of one comment end to end. A signed-in user opens the first post from
 * the home list, waits for its two top-level comments, taps one comment's reply preview and lands
 * on MsgReplyActivity. The test then posts, likes, deletes and reports replies in turn. Each step
 * waits on the activity's mCommentList or on server.state() before the next one, because each
 * action finishes asynchronously. The list sizes 2, 3 and 2 and the row positions assume the
 * earlier steps completed.
 */
package com.elratro.android.ui.activity;

import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.R;
import com.elratro.android.ui.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The replies to a comment, opened from the comment's reply preview on the post's detail. */
@RunWith(RobolectricTestRunner.class)
public class MsgReplyActivityTest extends HomeScreens {

    /**
     * Builds a waitFor condition that holds once the reply list has exactly the given size. It is
     * reused for the counts 2, 3 and 2 after the load, the post and the delete.
     */
    private Callable<Boolean> replies(final MsgReplyActivity replies, final int size) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.mCommentList.size() == size;
            }
        };
    }

    @Test
    public void theRepliesOfACommentAreListedAnsweredLikedDeletedAndReported() throws Exception {
        signIn("10002");
        final NewsDetailActivity detail = (NewsDetailActivity) openNews(main(), 0);
        // Advances the main looper three seconds so the detail screen's delayed comment request
        // runs before the wait on its list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.mCommentList.size() == 2;
            }
        });
        // 周一鸣's comment, whose thread has two replies
        row(detail.mRvComment, 2).findViewById(R.id.tv_reply_msg).performClick();
        final MsgReplyActivity replies = (MsgReplyActivity) next(detail);
        assertEquals("共2条回复", replies.mTvTabTitle.getText().toString());
        waitFor(replies(replies, 2));
        assertEquals("期待下一篇", replies.mCommentList.get(0).content);

        replies.findViewById(R.id.tv_comment).performClick();
        ((MaterialDialog) dialog("回复评论")).getInputEditText().setText("下一篇写纽扣电池回收");
        tap("提交");
        waitFor(replies(replies, 3));
        // A posted reply goes in at index 0, ahead of the two replies that were loaded.
        assertEquals("下一篇写纽扣电池回收", replies.mCommentList.get(0).content);
        assertTrue(server.state().get("comments").toString()
                .contains("\"content\":\"下一篇写纽扣电池回收\",\"addtime\""));

        // Adapter row n matches mCommentList index n-1 here: row 2's like is checked on index 1,
        // and row 1 is the new reply at index 0.
        row(replies.mRvComment, 2).findViewById(R.id.tv_like_count).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.mCommentList.get(1).star == 1;
            }
        });

        // Row 1 is the reply just posted, so deleting it brings the list back to two and removes
        // its text from the server's comments.
        row(replies.mRvComment, 1).findViewById(R.id.tv_content).performClick();
        tap("删除");
        tap("确定");
        waitFor(replies(replies, 2));
        assertTrue(!server.state().get("comments").toString().contains("下一篇写纽扣电池回收"));

        row(replies.mRvComment, 2).findViewById(R.id.tv_content).performClick();
        tap("举报");
        tap("政治敏感");
        tap("提交");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().has("reports");
            }
        });
        // The report records the signed-in uid, the reported reply's id 2003, type comment and the
        // code of the reason tapped.
        assertEquals("[{\"uid\":10002,\"id\":\"2003\",\"type\":\"comment\",\"reason\":\"2\"}]",
                server.state().get("reports").toString());
    }
}
