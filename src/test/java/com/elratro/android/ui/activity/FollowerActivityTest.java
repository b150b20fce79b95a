/*
 * Drives the fans and follows screens that open from the mine tab, with user 10003 signed in
 * through the Screens helpers. The first test follows a fan back and checks the server's following
 * list. It opens the fan's home page, then unfollows from the follows screen until that list is
 * empty. The second test gives 10003 21 follows and stops the server after the first page of 20.
 * It then checks that the tip view appears and that scrolling asks again once a new server runs on
 * the same port.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.Screens;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.ui.fragment.MineFragment;
import com.elratro.stub.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The signed-in user's fans and follows from the mine tab: follow back, unfollow, open a user. */
@RunWith(RobolectricTestRunner.class)
public class FollowerActivityTest extends AppTest {

    /**
     * The label is polled, because it changes only after the server answers.
     */
    private static void waitLabel(final TextView button, final String label) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getText().toString().equals(label);
            }
        });
    }

    @Test
    public void fansAreFollowedBackAndFollowsUnfollowed() throws Exception {
        // 陈默 follows nobody; 周一鸣 follows him
        Screens.signIn(server, "10003");
        // Index 3 of the bottom bar is the mine tab.
        Activity main = Screens.main();
        View mine = Screens.tab(main, 3, MineFragment.class);

        // 我的粉丝: 周一鸣, not followed back yet; following back; the row opens his page
        mine.findViewById(R.id.ll_fans_num).performClick();
        // next(main) is the screen that the fans entry started.
        Activity fans = next(main);
        View row = Screens.row(fans.findViewById(R.id.rv_news), "周一鸣");
        TextView follow = (TextView) row.findViewById(R.id.btn_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitLabel(follow, "已关注");
        // After following back, 10003 follows only 10002.
        assertEquals(Arrays.asList("10002"), Screens.following(server, "10003"));
        row.performClick();
        // The row click opens the user's home page with the user's JSON in the "user" extra.
        Intent home = Screens.started(fans);
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("user").contains("\"uid\":10002"));

        // 我的关注: 周一鸣, each following the other now; unfollowing him
        mine.findViewById(R.id.ll_followed_num).performClick();
        // The follows screen is opened from the same mine view.
        Activity followed = next(main);
        follow = (TextView) Screens.row(followed.findViewById(R.id.rv_news), "周一鸣").findViewById(R.id.btn_follow);
        // "互粉" shows that each user follows the other.
        waitLabel(follow, "互粉");
        follow.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unfollowing is awaited on the server, until 10003 follows no one.
                return Screens.following(server, "10003").isEmpty();
            }
        });
        assertEquals(Collections.emptyList(), Screens.following(server, "10003"));
    }

    /** 陈默 following 21 users: a page of 20 and a page of 1. */
    private void followTwentyOne() {
        // Each copy of the first user gets uid 20000 to 20020, and its token is dropped. All 21
        // ids become 10003's following list.
        JsonArray users = server.state().getAsJsonArray("users");
        JsonArray following = new JsonArray();
        for (int i = 0; i < 21; i++) {
            JsonObject user = users.get(0).getAsJsonObject().deepCopy();
            user.addProperty("uid", 20000 + i);
            user.remove("token");
            users.add(user);
            following.add(20000 + i);
        }
        for (JsonElement user : users) {
            // uid is compared as a string, so a number and a string stored for 10003 match alike.
            if (user.getAsJsonObject().get("uid").getAsString().equals("10003")) {
                user.getAsJsonObject().add("following", following);
            }
        }
    }

    @Test
    public void aPageOfFollowsThatFailedIsAskedForAgain() throws Exception {
        followTwentyOne();
        Screens.signIn(server, "10003");
        Activity main = Screens.main();
        View mine = Screens.tab(main, 3, MineFragment.class);
        mine.findViewById(R.id.ll_followed_num).performClick();
        Activity followed = next(main);
        final RecyclerView list = (RecyclerView) followed.findViewById(R.id.rv_news);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        final Callable<Boolean> page = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // up past the footer and back down, as a user's swipes
                list.scrollBy(0, -10000);
                // Item 20 is the 21st follow, so it exists only once the second page has loaded.
                list.scrollBy(0, 10000);
                return adapter.getItem(20) != null;
            }
        };
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Item 19 means the first page of 20 has arrived.
                return adapter.getItem(19) != null;
            }
        });

        // the second page fails, and the end of the list in view asks for it again
        int port = URI.create(server.baseUrl()).getPort();
        // With the server stopped, the request for the second page fails, and the page callable
        // keeps scrolling until tip_view shows.
        server.stop();
        final View tip = followed.findViewById(R.id.tip_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                page.call();
                return tip.getVisibility() == View.VISIBLE;
            }
        });
        // The new server takes the old port, so the app's base URL still reaches it. It starts
        // from its own state, so the 21 follows are added again before page is awaited.
        server = new StubServer(port).start();
        followTwentyOne();
        waitFor(page);
    }
}
