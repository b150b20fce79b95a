/*
 * Tests the post detail screen reached from the home list, reading server.state() after each
 * action rather than trusting the screen alone. Helpers open the first post as a given user and
 * wait for the delayed first comment page. Others wait for a view to show and read one kind of
 * state record as text. Tests cover the article and its paged comments, a post deleted before
 * opening, and commenting and the signed-out path. The rest cover like, collect and report,
 * deletion by the author, comment actions, and sharing.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.HomeScreens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post opened from the home list: the article, its comments page by page, commenting, likes,
 * collects, reports, deleting and sharing, each against the stand-in's state.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest extends HomeScreens {

    /**
     * Home screen from the last detail() call, reused to open the post again after signing in.
     */
    private Activity mMain;

    /** The first post of the home list (101, by 林小夏), opened by the user of the uid (null: nobody). */
    private NewsDetailActivity detail(String uid) throws Exception {
        // A null uid opens the post without signing in.
        if (uid != null) {
            signIn(uid);
        }
        mMain = main();
        final NewsDetailActivity detail = (NewsDetailActivity) openNews(mMain, 0);
        // The article's title showing in the comment list marks the post as loaded.
        waitFor(shows(detail.mRvComment, "一颗纽扣电池到底能用多久"));
        return detail;
    }

    /** The first page of the comments, asked for a while after the post. */
    private static void comments(final NewsDetailActivity detail) throws Exception {
        // Advances the looper three seconds so the delayed first-page request runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !detail.mCommentList.isEmpty();
            }
        });
    }

    private static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    /** The state's records of the kind, as text. */
    private String records(String kind) {
        JsonElement records = server.state().get(kind);
        // A kind missing from the state reads as "[]", so contains checks still work before the
        // first record of that kind exists.
        return records == null ? "[]" : records.toString();
    }

    @Test
    public void theArticleItsCountsAndItsCommentsComePageByPage() throws Exception {
        JsonArray comments = server.state().getAsJsonArray("comments");
        // Adds 25 copies of the first seeded comment, with ids 2300 to 2324 and times 09:10 to
        // 09:34.
        for (int i = 0; i < 25; i++) {
            JsonObject comment = comments.get(0).getAsJsonObject().deepCopy();
            comment.addProperty("id", String.valueOf(2300 + i));
            comment.addProperty("addtime", "2024-05-20 09:" + (10 + i));
            comments.add(comment);
        }
        final NewsDetailActivity detail = detail(null);
        assertTrue(texts(detail.mRvComment).contains("林小夏"));
        // The count covers every comment: the seeded 4 plus 25 gives 29, while the list later
        // holds only 27 top-level ones.
        assertEquals("29", detail.mTvCommentCount.getText().toString());
        comments(detail);
        // The first page holds 20 comments.
        assertEquals(20, detail.mCommentList.size());
        assertEquals("CR2032 放在遥控器里能用多久？", detail.mCommentList.get(0).content);
        assertEquals("陈默：期待下一篇", ((TextView) row(detail.mRvComment, 2).findViewById(R.id.tv_reply_msg)).getText().toString());

        // Binding the last row, the load-more footer, asks for the next page. 20 plus the
        // remaining 7 gives 27.
        row(detail.mRvComment, detail.mRvComment.getAdapter().getItemCount() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.mCommentList.size() == 27;
            }
        });
        // a short page is the last: no footer asks for more
        row(detail.mRvComment, detail.mRvComment.getAdapter().getItemCount() - 1);
        // The article row plus 27 comments.
        assertEquals(1 + 27, detail.mRvComment.getAdapter().getItemCount());
    }

    @Test
    public void aPostDeletedMeanwhileShowsTheEmptyView() throws Exception {
        Activity main = main();
        newsList(main);
        // Marks the post deleted after the list has loaded, so the detail request finds it gone.
        server.state().getAsJsonArray("posts").get(0).getAsJsonObject().addProperty("post_status", "-1");
        final NewsDetailActivity detail = (NewsDetailActivity) openNews(main, 0);
        waitFor(visible(detail.mStateView));
        assertEquals(View.GONE, detail.mLlNewsDetailToolBar.getVisibility());
        assertEquals("内容不存在或已被删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentGoesOnTopAnEmptyReplyIsRefusedAndTheSignedOutAreSentToSignIn() throws Exception {
        NewsDetailActivity detail = detail(null);
        detail.findViewById(R.id.tv_comment).performClick();
        // Signed out, the comment button starts LoginActivity instead of opening a dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        signIn("10003");
        final NewsDetailActivity signedIn = (NewsDetailActivity) openNews(mMain, 0);
        comments(signedIn);
        signedIn.findViewById(R.id.tv_comment).performClick();
        ((MaterialDialog) dialog("发表评论")).getInputEditText().setText("写得真好");
        tap("提交");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signedIn.mCommentList.get(0).content.equals("写得真好");
            }
        });
        // The count rises from 4 to 5.
        assertEquals("5", signedIn.mTvCommentCount.getText().toString());
        assertTrue(records("comments").contains("\"content\":\"写得真好\",\"addtime\""));

        String before = records("comments");
        row(signedIn.mRvComment, 2).findViewById(R.id.tv_content).performClick();
        tap("回复");
        tap("提交");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // An empty reply is refused locally, so the comments record is unchanged.
        assertEquals(before, records("comments"));
    }

    @Test
    public void likeCollectAndReportChangeTheServersStateAndTheIcons() throws Exception {
        NewsDetailActivity detail = detail("10003");
        detail.mIvLike.performClick();
        waitFor(visible(detail.mIvLiked));
        assertTrue(records("likes").contains("{\"uid\":10003,\"post_id\":\"101\"}"));
        detail.mIvLiked.performClick();
        waitFor(visible(detail.mIvLike));
        // Unliking removes only this user's record, and 10002's like of the same post stays.
        assertFalse(records("likes").contains("{\"uid\":10003,\"post_id\":\"101\"}"));
        assertTrue(records("likes").contains("{\"uid\":10002,\"post_id\":\"101\"}"));

        detail.mIvCollect.performClick();
        waitFor(visible(detail.mIvCollected));
        assertTrue(records("collects").contains("{\"uid\":10003,\"post_id\":\"101\"}"));

        detail.findViewById(R.id.iv_detail).performClick();
        // 10003 is not the author, so the menu offers no delete item.
        assertNull(dialog("删除 "));
        tap("举报 ");
        tap("色情低俗");
        tap("提交");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "举报成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("[{\"uid\":10003,\"id\":\"101\",\"type\":\"post\",\"reason\":\"1\"}]", records("reports"));
    }

    @Test
    public void theAuthorDeletesThePostAndTheListDropsIt() throws Exception {
        final NewsDetailActivity detail = detail("10001");
        detail.findViewById(R.id.iv_detail).performClick();
        tap("删除 ");
        tap("确定");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertTrue(server.state().getAsJsonArray("posts").get(0).toString().contains("\"post_status\":\"-1\""));
        // Deletion marks the post with post_status -1 rather than removing it, and the home list
        // now starts with 102.
        assertEquals("102", ((News) items((com.elratro.android.adapter.base.BaseQuickAdapter) newsList(mMain).getAdapter()).get(0)).id);
    }

    @Test
    public void commentsAreLikedReportedAndDeletedByTheirWriter() throws Exception {
        final NewsDetailActivity detail = detail("10003");
        comments(detail);
        // 陈默's own comment, then 周一鸣's
        row(detail.mRvComment, 1).findViewById(R.id.tv_like_count).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Row 1 is index 0, the user's own comment 2002, and its like sets star to 1.
                return detail.mCommentList.get(0).star == 1;
            }
        });
        assertTrue(records("comment_likes").contains("{\"uid\":10003,\"comment_id\":\"2002\"}"));

        row(detail.mRvComment, 2).findViewById(R.id.tv_content).performClick();
        // Another user's comment offers report but not delete.
        assertNull(dialog("删除"));
        tap("举报");
        tap("垃圾广告");
        tap("提交");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().has("reports");
            }
        });
        assertEquals("[{\"uid\":10003,\"id\":\"2001\",\"type\":\"comment\",\"reason\":\"0\"}]", records("reports"));

        // Deleting the user's own comment 2002 leaves one comment in the list.
        row(detail.mRvComment, 1).findViewById(R.id.tv_content).performClick();
        tap("删除");
        tap("确定");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.mCommentList.size() == 1;
            }
        });
        assertTrue(!records("comments").contains("\"id\":\"2002\""));
    }

    @Test
    public void aShareHandsTheLinkToAndroidsShareSheet() throws Exception {
        NewsDetailActivity detail = detail(null);
        detail.findViewById(R.id.iv_sns_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(0);
        // The first item of the share board starts a chooser. It wraps an ACTION_SEND whose text
        // ends with the post's link, baseUrl plus "p/101".
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.baseUrl() + "p/101"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
