/*
 * Exercises a forum thread's detail screen as different signed-in users, reading the activity's
 * fields, row views and the server state. contents lists the texts in the activity's comment list.
 * likes finds a thread comment by id in the server state and counts its likes, returning -1 when
 * no comment has that id. The tests check the loaded page and its pictures, adding, liking and
 * deleting a comment, and that a reader sees no thread delete button while the author does.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.R;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.entity.ThreadComment;
import com.elratro.android.relation.ShowPicRelation;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A thread with its pictures and comments; commenting, liking and deleting; what only authors may delete. */
@RunWith(RobolectricTestRunner.class)
public class ThreadDetailActivityTest extends ForumScreens {

    private static List<String> contents(ThreadDetailActivity detail) {
        List<String> contents = new ArrayList<>();
        // Reads mCommentList directly, so it reflects the activity's list rather than which rows
        // are drawn.
        for (ThreadComment comment : detail.mCommentList) {
            contents.add(comment.content);
        }
        return contents;
    }

    @Test
    public void threadShowsItsPageCommentsAndPictures() throws Exception {
        signIn("10001");
        ThreadDetailActivity detail = detail(forum(), 1);
        // The page is the HTML that was last loaded with a base URL into the header's WebView.
        String page = shadowOf(detail.mHeaderView.mWvContent).getLastLoadDataWithBaseURL().data;
        // The page is passed as the assertion message, so a failure prints it.
        assertTrue(page, page.contains("三张夜景求点评") && page.contains("长曝光，三脚架。"));
        assertEquals(Arrays.asList("用的什么镜头？", "第二张的光轨很漂亮"), contents(detail));
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("周一鸣：谢谢，拍了很多张才挑出来",
                ((TextView) row(detail, R.id.rv_comment, 2).findViewById(R.id.tv_reply_msg)).getText().toString());

        // the page's script hands its pictures over, then a tap on the second opens the browser there
        StringBuilder pictures = new StringBuilder();
        // Collects every data-original value from the page; each URL is followed by ';' in the
        // string handed to getImgArray.
        Matcher matcher = Pattern.compile("data-original=\"([^\"]+)\"").matcher(page);
        List<String> urls = new ArrayList<>();
        while (matcher.find()) {
            urls.add(matcher.group(1));
            pictures.append(matcher.group(1)).append(';');
        }
        assertEquals(3, urls.size());
        // The object the WebView exposes to scripts under the name "elratro" is called directly,
        // the way the page's script would call it.
        ShowPicRelation relation = (ShowPicRelation) shadowOf(detail.mHeaderView.mWvContent).getJavascriptInterface("elratro");
        relation.getImgArray(pictures.toString());
        // Opening the second URL puts the browser at 2/3, that is index 1 plus one, out of three
        // pictures.
        relation.openImg(urls.get(1));
        Activity browser = next(detail);
        assertEquals("2/3", ((TextView) browser.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void commentAppearsIsLikedAndDeletedButNotEmpty() throws Exception {
        signIn("10001");
        final ThreadDetailActivity detail = detail(forum(), 1);
        detail.findViewById(R.id.tv_comment).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button is disabled while the input is empty and becomes enabled once text
        // is entered.
        assertFalse(input.getActionButton(DialogAction.POSITIVE).isEnabled());
        input.getInputEditText().setText("好看");
        assertTrue(input.getActionButton(DialogAction.POSITIVE).isEnabled());
        input.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The two seeded comments plus the new one make 3; the new one sits at index 0,
                // and the shown count goes from 3 to 4.
                return detail.mCommentList.size() == 3;
            }
        });
        assertEquals("好看", detail.mCommentList.get(0).content);
        assertEquals("4", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());

        // a like on 林小夏's earlier comment: two likes now
        row(detail, R.id.rv_comment, 3).findViewById(R.id.tv_like_count).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test polls the server's record for comment 6401 rather than the screen.
                return likes("6401") == 2;
            }
        });

        // another's comment on another's thread offers no delete; one's own does
        row(detail, R.id.rv_comment, 2).findViewById(R.id.tv_content).performClick();
        // Row 2 is another user's comment and row 1 is the signed-in user's own; dialog() and
        // texts() read the entries of the menu that the tap opened.
        assertFalse(texts(dialog()).contains("删除"));
        row(detail, R.id.rv_comment, 1).findViewById(R.id.tv_content).performClick();
        tap(dialog(), "删除");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count drops back to two, and the remaining texts are the original pair.
                return detail.mCommentList.size() == 2;
            }
        });
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("用的什么镜头？", "第二张的光轨很漂亮"), contents(detail));
    }

    private int likes(String commentId) {
        for (JsonElement comment : server.state().getAsJsonArray("thread_comments")) {
            JsonObject item = comment.getAsJsonObject();
            if (item.get("id").getAsString().equals(commentId)) {
                return item.getAsJsonArray("likes").size();
            }
        }
        // -1 marks an id missing from the state, which keeps it apart from a comment with zero
        // likes.
        return -1;
    }

    @Test
    public void onlyTheAuthorMayDeleteTheThreadOrOthersComments() throws Exception {
        signIn("10001");
        ThreadDetailActivity reader = detail(forum(), 1);
        // For a reader, the thread's menu button is hidden.
        assertEquals(View.GONE, reader.findViewById(R.id.iv_detail).getVisibility());

        // Switching to user 10002, the author, means building a fresh forum and detail screen.
        signIn("10002");
        final ForumActivity forum = forum();
        final ThreadDetailActivity author = detail(forum, 1);
        assertEquals(View.VISIBLE, author.findViewById(R.id.iv_detail).getVisibility());
        row(author, R.id.rv_comment, 1).findViewById(R.id.tv_content).performClick();
        assertTrue(texts(dialog()).contains("删除"));
        // Dismissed so that the next dialog() lookup finds the thread menu and not this one.
        ShadowDialog.getLatestDialog().dismiss();

        author.findViewById(R.id.iv_detail).performClick();
        // The thread menu's entry is "删除 " with a trailing space, unlike the comment menu's "删除".
        tap(dialog(), "删除 ");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deleting the thread finishes the detail screen.
                return author.isFinishing();
            }
        });
        // the forum's list drops it
        assertEquals("雨后的街角", ((ForumThread) rows(forum, R.id.rv_thread, 1).get(0)).title);
    }
}
