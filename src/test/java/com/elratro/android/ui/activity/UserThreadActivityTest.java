/*
 * As user 10002, opens the forum's own-threads screen from its thread icon and checks the screen
 * title and the two threads listed, in order.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.model.entity.ForumThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The signed-in user's own threads in the forum. */
@RunWith(RobolectricTestRunner.class)
public class UserThreadActivityTest extends ForumScreens {

    @Test
    public void threadButtonListsTheUsersOwnThreads() throws Exception {
        signIn("10002");
        ForumActivity forum = forum();
        forum.findViewById(R.id.iv_thread).performClick();
        Activity mine = next(forum);
        // rows waits for the thread list and returns its items; both of this user's threads are
        // expected, in this order.
        List<Object> threads = rows(mine, R.id.rv_thread, 2);
        assertEquals("我的话题", ((TextView) mine.findViewById(R.id.tv_tab_title)).getText().toString());
        assertEquals(2, threads.size());
        assertEquals("三张夜景求点评", ((ForumThread) threads.get(0)).title);
        assertEquals("周末骑行路线推荐", ((ForumThread) threads.get(1)).title);
    }
}
