/*
 * Checks the Mine tab of the main screen in its signed-out and signed-in states, and that a
 * rejected stored sign-in signs the user out. The tap helper clears Robolectric's queue of started
 * activities, clicks an item and returns the one intent that click started, or null when it
 * started none. The first test pauses the controller, signs in and resumes it, which stands for
 * coming back from the login screen. The second stores a user directly and waits for the toast
 * that follows the server's refusal.
 */
package com.elratro.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.ui.activity.CollectActivity;
import com.elratro.android.ui.activity.DraftActivity;
import com.elratro.android.ui.activity.FollowedActivity;
import com.elratro.android.ui.activity.FollowerActivity;
import com.elratro.android.ui.activity.HistoryActivity;
import com.elratro.android.ui.activity.LikedActivity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.MainActivity;
import com.elratro.android.ui.activity.SettingActivity;
import com.elratro.android.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: sign-in when signed out; the profile, its counts and the user's screens when signed in. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends AppTest {

    /** What tapping the item starts (the start's own asks, such as permissions, put aside). */
    private static Intent tap(Activity main, View mine, int id) {
        // Each call to getNextStartedActivity removes one queued intent, so this loop empties the
        // queue; otherwise a start from before the click, such as a permission request, would be
        // returned in place of the click's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        mine.findViewById(id).performClick();
        // Null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(View mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutOffersSignInSignedInShowsTheProfileAndOpensTheUsersScreens() throws Exception {
        // The controller is kept rather than just its activity so the test can pause and resume
        // the screen around signing in.
        ActivityController<MainActivity> controller = startMain();
        Activity main = controller.get();
        final View mine = mineTab(main);
        assertEquals(main.getString(R.string.login_btn_click_login), text(mine, R.id.tv_top_nickname));
        // Signed out, the collected item opens no screen and shows a toast instead.
        assertNull(tap(main, mine, R.id.layout_collected));
        assertEquals(main.getString(R.string.mine_nologin_not_login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), tap(main, mine, R.id.tv_top_nickname).getComponent().getClassName());

        // back from signing in
        controller.pause();
        // Signing in while paused means the tab must pick up the new user on resume; the wait
        // below only passes if it does.
        signIn(1001);
        controller.resume();
        waitFor(showing(mine, "苏晴"));
        // The counts come after the profile, so the test waits on the collect count and then reads
        // the other counts without waiting for each.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(mine, R.id.tv_collect_count).equals("2篇");
            }
        });
        assertEquals("1篇", text(mine, R.id.tv_like_count));
        assertEquals("2篇", text(mine, R.id.tv_read_count));
        assertEquals("1", text(mine, R.id.tv_draft_num));
        assertEquals("1", text(mine, R.id.tv_fans_num));
        assertEquals("0", text(mine, R.id.tv_followed_num));

        // Parallel arrays: the item at index i must open the screen at the same index, so both
        // need the same length.
        int[] items = {R.id.layout_collected, R.id.layout_liked, R.id.layout_history, R.id.layout_draft, R.id.layout_setting};
        Class<?>[] screens = {CollectActivity.class, LikedActivity.class, HistoryActivity.class, DraftActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), tap(main, mine, items[i]).getComponent().getClassName());
        }
        Intent followers = tap(main, mine, R.id.ll_fans_num);
        assertEquals(FollowerActivity.class.getName(), followers.getComponent().getClassName());
        // The signed-in uid travels as a string extra, not an int.
        assertEquals("1001", followers.getStringExtra("uid"));
        Intent followed = tap(main, mine, R.id.ll_followed_num);
        assertEquals(FollowedActivity.class.getName(), followed.getComponent().getClassName());
        assertEquals("1001", followed.getStringExtra("uid"));
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsSignsOut() throws Exception {
        // A user is stored without going through signIn, so the app starts with a token that the
        // stub server refuses.
        PreUtils.putString("userJson", "{\"uid\":1001,\"nickname\":\"苏晴\",\"token\":\"tk-1001-gone\"}");
        Activity main = startMain().get();
        final View mine = mineTab(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the stored user is cleared, the header falls back to the sign-in text
        // and the login screen is started.
        assertEquals("", PreUtils.getString("userJson", ""));
        assertEquals(main.getString(R.string.login_btn_click_login), text(mine, R.id.tv_top_nickname));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
