/*
 * Covers the thread search screen in two cases. Reached from the forum's search row by signed-in
 * user 10001, a blank search gives only a hint toast, and a typed word lists exactly one thread,
 * id 6303. Built directly with no one signed in, the screen starts the login screen during setup.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elratro.android.R;
import com.elratro.android.model.entity.ForumThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching the forum's threads; an empty word; no one signed in. */
@RunWith(RobolectricTestRunner.class)
public class ThreadSearchActivityTest extends ForumScreens {

    @Test
    public void searchBoxFindsTheThreadsOfTheWordButSendsNoEmptyWord() throws Exception {
        signIn("10001");
        ForumActivity forum = forum();
        row(forum, R.id.rv_thread, 0).findViewById(R.id.tv_search).performClick();
        Activity search = next(forum);
        // Records the toast count first, so the next assertion can prove that exactly one toast
        // followed the blank search.
        int toasts = ShadowToast.shownToastCount();
        search.findViewById(R.id.btn_search).performClick();
        // the hint alone, not the "searching" of a search sent
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入与关键词", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.tv_search)).setText("夜景");
        search.findViewById(R.id.btn_search).performClick();
        // rows waits for the thread list to fill and returns its items; exactly one match is
        // expected.
        List<Object> found = rows(search, R.id.rv_thread, 1);
        assertEquals(1, found.size());
        assertEquals("6303", ((ForumThread) found.get(0)).id);
    }

    @Test
    public void signedOutSearchOpensSignIn() {
        // Only the forum id extra is supplied and no sign-in happens, so setup hands off to
        // LoginActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadSearchActivity.class);
        intent.putExtra("forum_fid", "6001");
        Activity search = Robolectric.buildActivity(ThreadSearchActivity.class, intent).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
