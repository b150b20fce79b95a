package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elratro.android.AppTest;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.utils.PreUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the forum's screen tests share: a seeded user signed in, the forum as Home opens it, and taps. */
public abstract class ForumScreens extends AppTest {

    @Before
    public void forgetCloseEvents() {
        // the detail screens post their close event sticky; the last test's must not reach this one's lists
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Signs the seeded user in as sign-in stores it. */
    protected void signIn(String uid) {
        for (JsonElement element : server.state().getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("uid").getAsString().equals(uid)) {
                JsonObject stored = new JsonObject();
                for (String key : new String[]{"uid", "nickname", "token", "mobile"}) {
                    stored.add(key, user.get(key));
                }
                PreUtils.putString("userJson", stored.toString());
            }
        }
    }

    /** The forum of the seeded channel, started as the Home list's forum button starts it, once its threads are in. */
    protected ForumActivity forum() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class);
        intent.putExtra("category_id", "6001");
        intent.putExtra("tab_bar_title", "研修社");
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        rows(forum, com.elratro.android.R.id.rv_thread, 1);
        return forum;
    }

    /**
     * Taps the forum's thread row (adapter position) and gives the detail it opens, once its page
     * has loaded (as the web view reports it) and its comments are in.
     */
    protected static ThreadDetailActivity detail(ForumActivity forum, int position) throws Exception {
        row(forum, com.elratro.android.R.id.rv_thread, position).performClick();
        final ThreadDetailActivity detail = (ThreadDetailActivity) next(forum);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(detail.mHeaderView.mWvContent).getLastLoadDataWithBaseURL() != null;
            }
        });
        // the browser reports the page done
        shadowOf(detail.mHeaderView.mWvContent).getWebViewClient().onPageFinished(detail.mHeaderView.mWvContent, null);
        rows(detail, com.elratro.android.R.id.rv_comment, 1);
        return detail;
    }

    /** The items of the activity's list, once it holds at least so many. */
    protected static List<Object> rows(Activity activity, int listId, int atLeast) throws Exception {
        return rows(activity.findViewById(listId), atLeast);
    }

    /** The items of the list view, once it holds at least so many. */
    protected static List<Object> rows(View list, final int atLeast) throws Exception {
        final BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) list).getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItem(atLeast - 1) != null;
            }
        });
        List<Object> items = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** Taps the visible view under the root that shows the text. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no \"" + text + "\" in " + texts(root));
        }
        view.performClick();
    }

    /** The content of the dialog (or popup) shown last. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The view of the list's row (adapter position, headers counted), scrolled into sight. */
    protected static View row(Activity activity, int listId, int position) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.scrollToPosition(position);
        final int at = position;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(at) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
