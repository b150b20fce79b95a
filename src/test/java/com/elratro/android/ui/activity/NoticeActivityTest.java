/*
 * Checks the notice screen of user 10001 against the server's seeded notices. open() builds
 * NoticeActivity with an empty intent and waits until its first tab has a custom view. counts()
 * reads each tab's unread count, rows() reaches a tab page's list through the pager adapter, and
 * list() selects a tab and waits for its first item. The tests follow the Mine page's badge into
 * the screen and check that viewing a tab clears only its count. They also check that another
 * user's comment and like raise the counts, that a like notice opens its status, and that clearing
 * empties every count.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.Notice;
import com.elratro.android.ui.adapter.NoticeMenuAdapter;
import com.elratro.android.ui.fragment.MineFragment;
import com.elratro.android.utils.PreUtils;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notice screen: the seeded notices of 林小夏 (10001) by type, their unread counts and clearing. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest extends AppTest {

    @Before
    public void signIn() {
        // The second test calls this again to switch back to user 10001 after acting as user
        // 10003.
        PreUtils.putString("userJson", "{\"uid\":10001,\"nickname\":\"林小夏\",\"token\":\"tk-10001-7f3a\"}");
    }

    /** NoticeActivity as the Mine tab opens it (no extras), once its tabs show their counts. */
    private static Activity open() throws Exception {
        final Activity notice = Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Until the first tab has a custom view, counts() would find no count view to
                // read, so every test waits here first.
                return tabs(notice).getTabAt(0).getCustomView() != null;
            }
        });
        return notice;
    }

    private static TabLayout tabs(Activity notice) {
        return (TabLayout) notice.findViewById(R.id.tab_channel);
    }

    /** The unread count on each tab ("" where none shows). */
    private static List<String> counts(Activity notice) {
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < tabs(notice).getTabCount(); i++) {
            TextView count = (TextView) tabs(notice).getTabAt(i).getCustomView().findViewById(R.id.tv_count);
            // A hidden count reads as "", so a tab with nothing unread shows as an empty entry,
            // e.g. ["2", "", "1", "1", "1"].
            counts.add(count.getVisibility() == View.VISIBLE ? count.getText().toString() : "");
        }
        return counts;
    }

    /** The list of the tab's page. */
    private static RecyclerView rows(Activity notice, int tab) {
        ViewPager pager = (ViewPager) notice.findViewById(R.id.vp_content);
        // The page fragment comes from the pager's own adapter, so the list read is the one the
        // screen shows for that tab.
        Fragment page = ((NoticeMenuAdapter) pager.getAdapter()).getItem(tab);
        return (RecyclerView) page.getView().findViewById(R.id.rv_stream);
    }

    /** Selects the tab and gives the adapter of its list, once it has loaded. */
    private static BaseQuickAdapter list(Activity notice, int tab) throws Exception {
        // Selecting the tab makes its page load; a null item 0 means nothing has arrived yet.
        tabs(notice).getTabAt(tab).select();
        final RecyclerView list = rows(notice, tab);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BaseQuickAdapter) list.getAdapter()).getItem(0) != null;
            }
        });
        return (BaseQuickAdapter) list.getAdapter();
    }

    @Test
    public void mineOpensTheNoticesByTypeWithTheirUnreadCounts() throws Exception {
        final Activity splash = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE;
            }
        });
        splash.findViewById(R.id.btn_skip).performClick();
        Activity main = next(splash);
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = null;
        // The fragment list is scanned in full, and the last MineFragment found provides the view.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = fragment.getView();
            }
        }
        // the badge: every unread notice, of any type
        final TextView badge = (TextView) mine.findViewById(R.id.tv_unread_notice);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("5", badge.getText().toString());
        // The tap only queues NoticeActivity's intent; the test checks its target and then builds
        // the screen itself with open().
        mine.findViewById(R.id.layout_notice).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());

        // letters, comments, likes (one of two already read), follows, rewards
        Activity notice = open();
        assertEquals(Arrays.asList("2", "2", "1", "1", "1"), counts(notice));
        BaseQuickAdapter comments = list(notice, 1);
        // Exactly two comment notices: 8002 before 8001, with index 2 empty.
        assertEquals("8002", ((Notice) comments.getItem(0)).id);
        assertEquals("8001", ((Notice) comments.getItem(1)).id);
        assertEquals(null, comments.getItem(2));
        assertEquals("评论了《一颗纽扣电池到底能用多久》：写得很细，收藏了", ((Notice) comments.getItem(1)).show_text);

        // the comments seen are read: only their count is gone
        assertEquals(Arrays.asList("2", "", "1", "1", "1"), counts(open()));
    }

    @Test
    public void aCommentAndALikeByAnotherUserShowUnderTheirTabs() throws Exception {
        // 陈默 likes and comments on 林小夏's text status 106 on its screen
        PreUtils.putString("userJson", "{\"uid\":10003,\"nickname\":\"陈默\",\"token\":\"tk-10003-b2e8\"}");
        // The "d" object of status 106, kept as JSON text and passed as the "news" extra alongside
        // the item id.
        String news;
        try (InputStream in = new URL(server.baseUrl() + "v4/status_info?id=106").openStream()) {
            news = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("d").toString();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusTextActivity.class)
                .putExtra("news", news).putExtra("itemId", "106");
        final Activity status = Robolectric.buildActivity(StatusTextActivity.class, intent).setup().get();
        // The wait for iv_liked ensures the like is done before the comment dialog opens.
        status.findViewById(R.id.iv_like).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.findViewById(R.id.iv_liked).getVisibility() == View.VISIBLE;
            }
        });
        status.findViewById(R.id.tv_comment).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("粉色的晚霞真少见");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Waiting for the success toast means the comment is stored before the user is switched
        // back.
        waitForToast("评论成功");

        // Back to user 10001 by running the @Before method again.
        signIn();
        Activity notice = open();
        // Against the seed, comments go from 2 to 3 and likes from 1 to 2; the other tabs are
        // unchanged.
        assertEquals(Arrays.asList("2", "3", "2", "1", "1"), counts(notice));
        // Item 0 of each tab is the new notice, so the newest shows first.
        Notice comment = (Notice) list(notice, 1).getItem(0);
        assertEquals("评论了《今天的晚霞是粉色的》：粉色的晚霞真少见", comment.show_text);
        Notice like = (Notice) list(notice, 2).getItem(0);
        assertEquals("赞了《今天的晚霞是粉色的》", like.show_text);
        assertEquals("陈默", like.sender.nickname);
    }

    @Test
    public void aLikeNoticeAboutATextStatusOpensItsTextScreen() throws Exception {
        Activity notice = open();
        assertEquals("8004", ((Notice) list(notice, 2).getItem(0)).id);
        // Row 0 of the likes tab is notice 8004, the like on a text status.
        ScreenTest.row(rows(notice, 2), 0).performClick();
        Activity status = next(notice);
        assertEquals(StatusTextActivity.class, status.getClass());
        staysOpenPastCommentLoads(status, 2);
    }

    @Test
    public void clearingZeroesEveryCount() throws Exception {
        final Activity notice = open();
        // The menu button opens a confirmation dialog, and its positive button asks for the clear.
        notice.findViewById(R.id.iv_detail).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After the shown counts empty, a freshly opened screen must show the same, which proves
        // the clear was stored and not only drawn.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return counts(notice).equals(Arrays.asList("", "", "", "", ""));
            }
        });
        assertEquals(Arrays.asList("", "", "", "", ""), counts(open()));
    }
}
