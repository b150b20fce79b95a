/*
 * Opens the notice screen as the stored user 10001 and acts on rows in its tabs: following back
 * from a follow notice, thanking a reward and opening the post a like points to. The list helper
 * selects a tab of the pager and waits until the row at the requested count is bound. The
 * buttonSays check reads the button text of the first row, so each action is confirmed by the
 * button's new label and then by the field on the adapter's Notice item.
 */
package com.elratro.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.Notice;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.NoticeActivity;
import com.elratro.android.ui.adapter.NoticeMenuAdapter;
import com.elratro.android.utils.PreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Acting on a notice of 林小夏 (10001): following back, thanking for a reward, opening what it is about. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListFragmentTest extends AppTest {

    /**
     * Set before each test, so every test starts with a new notice screen.
     */
    private Activity mNotice;

    @Before
    public void open() {
        // The user is stored before the activity is built, so the screen loads that user's
        // notices.
        PreUtils.putString("userJson", "{\"uid\":10001,\"nickname\":\"林小夏\",\"token\":\"tk-10001-7f3a\"}");
        mNotice = Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup().get();
    }

    /** Selects the tab (1 comments, 2 likes, 3 follows, 4 rewards) and gives its list, once it shows the rows. */
    private RecyclerView list(int tab, final int rows) throws Exception {
        ViewPager pager = (ViewPager) mNotice.findViewById(R.id.vp_content);
        // The fragment for the tab is taken from NoticeMenuAdapter by the same index as the pager
        // item.
        pager.setCurrentItem(tab);
        final RecyclerView list = (RecyclerView) ((NoticeMenuAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.rv_stream);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the last expected row to be bound; a list with fewer rows keeps the
                // wait from ending.
                return list.findViewHolderForAdapterPosition(rows - 1) != null;
            }
        });
        return list;
    }

    private static Callable<Boolean> buttonSays(final RecyclerView list, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the first row is checked; it is null until it is bound.
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
                return row != null && ((Button) row.itemView.findViewById(R.id.btn_operator)).getText().toString().equals(text);
            }
        };
    }

    @Test
    public void followBackThankAndOpen() throws Exception {
        // 陈默 followed and left again: following back makes it one way ("已关注")
        RecyclerView follows = list(3, 1);
        // Called once without a wait, because the list helper has already waited for the row.
        assertTrue(buttonSays(follows, "回粉").call());
        follows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_operator).performClick();
        waitFor(buttonSays(follows, "已关注"));
        // After following back, the item's is_follow becomes 1, as well as its label.
        assertEquals(1, ((Notice) ((BaseQuickAdapter) follows.getAdapter()).getItem(0)).is_follow);

        // the reward of 周一鸣, thanked once
        RecyclerView rewards = list(4, 1);
        assertTrue(buttonSays(rewards, "感谢").call());
        rewards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_operator).performClick();
        waitFor(buttonSays(rewards, "已感谢"));
        // After thanking, is_read holds the string "2", not a number.
        assertEquals("2", ((Notice) ((BaseQuickAdapter) rewards.getAdapter()).getItem(0)).is_read);

        // a like of the post 101 opens it
        RecyclerView likes = list(2, 2);
        // The like at position 1 points to post 101, so its tap opens the news detail screen with
        // that item id.
        likes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(mNotice).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("itemId"));
    }
}
