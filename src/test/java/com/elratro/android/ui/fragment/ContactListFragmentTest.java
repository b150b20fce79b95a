/*
 * Stores user 10001 in preferences as the signed-in user, builds the notice screen and reads the
 * contact list on its first page once two rows are bound. It checks that exactly two contacts are
 * listed: the newest first with its last letter and unread count, and the second with its unread
 * badge hidden. Tapping the first contact opens a chat with user 10002.
 */
package com.elratro.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.ui.activity.ChattingActivity;
import com.elratro.android.ui.activity.NoticeActivity;
import com.elratro.android.ui.adapter.NoticeMenuAdapter;
import com.elratro.android.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice screen's first tab: whom 林小夏 (10001) has letters with. */
@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest extends AppTest {

    /**
     * Returns the text only when the view is visible and an empty string otherwise, so a hidden
     * unread badge compares as "".
     */
    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void contactsNewestFirstWithUnreadCountsOpenTheChat() throws Exception {
        // Writes the signed-in user directly into preferences instead of signing in through the
        // server.
        PreUtils.putString("userJson", "{\"uid\":10001,\"nickname\":\"林小夏\",\"token\":\"tk-10001-7f3a\"}");
        Activity notice = Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup().get();
        ViewPager pager = (ViewPager) notice.findViewById(R.id.vp_content);
        // The pager adapter's first fragment is the contacts page, and its list uses the rv_stream
        // id.
        final RecyclerView list = (RecyclerView) ((NoticeMenuAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.rv_stream);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the second row has a view holder, meaning both rows are bound.
                return list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        // 周一鸣's two unread letters are the newest; 陈默's letter to 周一鸣 is not hers
        assertNull(((BaseQuickAdapter) list.getAdapter()).getItem(2));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("周一鸣", text(first, R.id.tv_name));
        assertEquals("记得带三脚架", text(first, R.id.tv_content));
        // The first contact has two unread letters.
        assertEquals("2", text(first, R.id.tv_unread_msg));
        assertEquals("陈默", text(second, R.id.tv_name));
        // The second contact has nothing unread, so its badge is hidden.
        assertEquals("", text(second, R.id.tv_unread_msg));

        first.performClick();
        Intent intent = shadowOf(notice).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), intent.getComponent().getClassName());
        // The chat receives the contact as JSON in the user extra, here uid 10002.
        assertTrue(intent.getStringExtra("user").contains("\"uid\":10002"));
    }
}
