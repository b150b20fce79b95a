/*
 * Robolectric tests that start from the forum screen and follow two of its buttons. A tap on a
 * board in the strip opens that board's detail, with its info line and its thread tabs. The member
 * button opens the groups pager, with one tab per group listing that group's members. Both tests
 * use ForumScreens to sign in and to open the forum. The detail's tabs are read through their
 * fragments, and the member lists through the rows helper.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.ui.adapter.MenuTabAdapter;
import com.elratro.android.ui.adapter.ForumUserMenuAdapter;
import com.elratro.android.ui.fragment.ThreadListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A forum's detail with its threads by tab; the forums' groups and their members. */
@RunWith(RobolectricTestRunner.class)
public class ForumDetailActivityTest extends ForumScreens {

    /**
     * Waits until the tab's fragment holds exactly two threads, so this helper only suits boards
     * with two threads, then returns their titles in list order.
     */
    private static List<String> titles(final ThreadListFragment tab) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.mThreadList.size() == 2;
            }
        });
        List<String> titles = new ArrayList<>();
        for (ForumThread thread : tab.mThreadList) {
            titles.add(thread.title);
        }
        return titles;
    }

    @Test
    public void forumStripOpensTheForumWithItsThreadsByTab() throws Exception {
        signIn("10001");
        ForumActivity forum = forum();
        // Strip position 0 is the photography board, as the name check below confirms.
        row(forum, R.id.rv_forum, 0).performClick();
        final Activity detail = next(forum);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_forum_name)).getText().toString().equals("摄影");
            }
        });
        // a visit more than the seeded 12
        assertEquals("话题 2· 回复 4 · 浏览量 13", ((TextView) detail.findViewById(R.id.tv_forum_info)).getText().toString());
        // The tabs' fragments are taken from the pager's adapter, so titles() can read each tab's
        // thread list.
        MenuTabAdapter tabs = (MenuTabAdapter) ((ViewPager) detail.findViewById(R.id.vp_content)).getAdapter();
        assertEquals(Arrays.asList("三张夜景求点评", "雨后的街角"), titles((ThreadListFragment) tabs.getItem(0)));
        ((TabLayout) detail.findViewById(R.id.tab_channel)).getTabAt(1).select();
        // The second tab sorts by latest reply, so the same two threads come in reverse order
        // compared with the first tab.
        assertEquals("最新回复", tabs.getPageTitle(1).toString());
        assertEquals(Arrays.asList("雨后的街角", "三张夜景求点评"), titles((ThreadListFragment) tabs.getItem(1)));
    }

    @Test
    public void memberButtonShowsTheGroupsAndTheirMembers() throws Exception {
        signIn("10001");
        ForumActivity forum = forum();
        forum.findViewById(R.id.iv_member).performClick();
        final Activity users = next(forum);
        final ViewPager pager = (ViewPager) users.findViewById(R.id.vp_content);
        // The pager gets its adapter only after the groups have loaded, so the assertions below
        // wait for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        assertEquals("成员（ 2 )", ((TextView) users.findViewById(R.id.tv_tab_title)).getText().toString());
        ForumUserMenuAdapter groups = (ForumUserMenuAdapter) pager.getAdapter();
        assertEquals(Arrays.asList("摄影组", "骑行组"), Arrays.asList(groups.getPageTitle(0).toString(), groups.getPageTitle(1).toString()));
        // Each group's page lists its members in its own rv_news; the first group has two members,
        // and the second group has only the second of them.
        assertEquals(Arrays.asList("林小夏", "周一鸣"), names(groups.getItem(0).getView().findViewById(R.id.rv_news), 2));
        ((TabLayout) users.findViewById(R.id.tab_channel)).getTabAt(1).select();
        assertEquals(Arrays.asList("周一鸣"), names(groups.getItem(1).getView().findViewById(R.id.rv_news), 1));
    }

    /**
     * Collects the nicknames of every row that rows() returns; rows() waits for at least count
     * items, then takes all of them, so extra members would make the comparison fail.
     */
    private static List<String> names(android.view.View list, int count) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object user : rows(list, count)) {
            names.add(((UserEntity) user).nickname);
        }
        return names;
    }
}
