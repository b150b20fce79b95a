/*
 * Tests the forum's new-thread screen, reached through the forum's post button and a board picked
 * in a dialog. For a picture, a small MediaStore provider registered under the "media" authority
 * answers the screen's lookups. The picker's result is fed back and the thread is uploaded. The
 * test then compares the bytes the server serves with the picked file. Other tests check that an
 * empty thread is refused locally and that the author's edit fills text and pictures from an
 * existing thread.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elratro.android.R;
import com.elratro.android.model.entity.ForumThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Posting a thread with a picture; posting nothing; the author's edit of a thread. */
@RunWith(RobolectricTestRunner.class)
public class NewThreadActivityTest extends ForumScreens {

    /** The device's media store, as far as the posting screen uses it: a row per picture file. */
    public static class Media extends ContentProvider {
        /**
         * Paths of inserted pictures. A picture's row id is its index here plus one, so the first
         * insert gets id 1.
         */
        private final List<String> mFiles = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new id appended, so the second insert yields an id of
            // 2.
            mFiles.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, mFiles.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < mFiles.size(); i++) {
                // With selection args, a row matches when its path equals args[0]. Without them,
                // the uri's id picks the row whose index plus one equals it.
                if (args != null ? mFiles.get(i).equals(args[0]) : ContentUris.parseId(uri) == i + 1) {
                    Object[] row = new Object[projection.length];
                    for (int j = 0; j < projection.length; j++) {
                        // The DATA column gets the path, and any other requested column gets the
                        // row id as a Long. An _ID column therefore reads 1 for the first picture.
                        row[j] = projection[j].equals(MediaStore.Images.Media.DATA) ? mFiles.get(i) : (Object) (i + 1L);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The forum's post button, its board picked: the new-thread screen. */
    private Activity post(ForumActivity forum, String board) throws Exception {
        // The fab opens a board dialog, and tapping the board name starts the new-thread screen,
        // which next() returns.
        forum.findViewById(R.id.fab).performClick();
        tap(dialog(), board);
        return next(forum);
    }

    @Test
    public void postButtonSendsAThreadWithAPictureFirstInItsForum() throws Exception {
        // Registers Media under the "media" authority so the screen's media queries reach the list
        // above.
        Robolectric.setupContentProvider(Media.class, "media");
        signIn("10001");
        final ForumActivity forum = forum();
        final Activity post = post(forum, "摄影");
        ((EditText) post.findViewById(R.id.content_edit_text)).setText("晚霞\n下班路上拍的");

        // the add cell opens the device's picker, which hands back a picture file
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sky.png");
        // Copies the bundled cover.png into the cache dir so the picked file has real image bytes
        // to upload and compare.
        try (InputStream in = getClass().getResourceAsStream("/files/cover.png")) {
            Files.copy(in, picture.toPath());
        }
        // Row 0 is the add cell, and its click must start an ACTION_GET_CONTENT picker for a
        // result.
        row(post, R.id.recyclerview, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picture plus the add cell.
        assertEquals(2, ((RecyclerView) post.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        post.findViewById(R.id.btn_finish).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.isFinishing();
            }
        });
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // its detail opens; leaving it refreshes the forum, where it is first, with the picture sent
        next(post).onBackPressed();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The forum refresh is asynchronous, so the wait polls until the first thread's
                // title is 晚霞, the first line of the typed text.
                return "晚霞".equals(((ForumThread) rows(forum, R.id.rv_thread, 1).get(0)).title);
            }
        });
        ForumThread thread = (ForumThread) rows(forum, R.id.rv_thread, 1).get(0);
        // The thread belongs to the 摄影 board picked above, whose forum id is expected to be 6101.
        assertEquals("6101", thread.forum_id);
        assertEquals(1, thread.thread_img_list.size());
        try (InputStream in = new URL(thread.thread_img_list.get(0).large).openStream()) {
            byte[] sent = Files.readAllBytes(picture.toPath());
            // The buffer is one byte longer than the file. A response longer than the file then
            // fills the spare byte and fails the length check instead of being cut off to match.
            byte[] served = new byte[sent.length + 1];
            int length = 0;
            // Reads until the stream ends, where read returns -1, or the buffer is full, where the
            // requested length and so the result is 0.
            for (int n; (n = in.read(served, length, served.length - length)) > 0; ) {
                length += n;
            }
            assertEquals(sent.length, length);
            assertArrayEquals(sent, java.util.Arrays.copyOf(served, length));
        }
    }

    @Test
    public void aThreadOfNothingIsNotSent() throws Exception {
        signIn("10001");
        Activity post = post(forum(), "骑行");
        post.findViewById(R.id.btn_finish).performClick();
        // refused at once, the add cell kept, nothing sent
        assertEquals("请先添加内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) post.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The server still holds only its three seeded threads.
        assertEquals(3, server.state().getAsJsonArray("threads").size());
    }

    @Test
    public void authorsEditFillsTheFormFromTheThread() throws Exception {
        signIn("10002");
        ThreadDetailActivity detail = detail(forum(), 1);
        detail.findViewById(R.id.iv_detail).performClick();
        // The menu label carries a trailing space, and the tap must match it exactly.
        tap(dialog(), "编辑 ");
        Activity edit = next(detail);
        final EditText text = (EditText) edit.findViewById(R.id.content_edit_text);
        // The form is filled from a server request, so the wait ends as soon as any text appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.getText().length() > 0;
            }
        });
        assertEquals("三张夜景求点评\n长曝光，三脚架。", text.getText().toString());
        // its three pictures and the add cell
        assertEquals(4, ((RecyclerView) edit.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
