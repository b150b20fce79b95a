package com.elratro.android.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.adapter.StreamListAdapter;
import com.elratro.android.ui.fragment.HomeFragment;
import com.elratro.android.utils.PreUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the stream's screen tests share: the app started (signed in or not), its tabs and lists. */
public abstract class StreamScreens extends AppTest {

    /** A fresh event bus, as a fresh app has: the screens of earlier tests stay subscribed to the old one. */
    @Before
    public void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Stores the seeded user as sign-in stores it. */
    protected void signIn(int uid) {
        for (JsonElement element : server.state().getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("uid").getAsInt() == uid) {
                JsonObject stored = new JsonObject();
                for (String key : new String[]{"uid", "nickname", "pic", "token", "mobile"}) {
                    stored.add(key, user.get(key));
                }
                PreUtils.putString("userJson", stored.toString());
            }
        }
    }

    /** The post of the server's state with the id. */
    protected JsonObject post(String id) {
        for (JsonElement element : server.state().getAsJsonArray("posts")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** A new text status of the user, and the stream of its posting, in the server's state. */
    protected void addStatus(int id, int uid, String title, String addtime) {
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(id));
        post.addProperty("post_type", "status");
        post.addProperty("post_author", String.valueOf(uid));
        post.addProperty("post_title", title);
        post.addProperty("addtime", addtime);
        server.state().getAsJsonArray("posts").add(post);
        JsonObject stream = new JsonObject();
        stream.addProperty("id", id);
        stream.addProperty("uid", uid);
        stream.addProperty("type", "post");
        stream.addProperty("object_type", "status");
        stream.addProperty("object_id", String.valueOf(id));
        stream.addProperty("addtime", addtime);
        server.state().getAsJsonArray("streams").add(stream);
    }

    /** The app from the launcher to MainActivity. */
    protected static Activity main() throws Exception {
        final Activity splash = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        return next(splash);
    }

    /** Taps MainActivity's bottom bar item and gives the tab fragment of the class. */
    protected static <T extends Fragment> T tab(Activity main, int index, Class<T> cls) {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(index).performClick();
        idle();
        return fragment(main, cls);
    }

    /** The activity's fragment of the class. */
    protected static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home tab's 关注 channel, the signed-in user's timeline. */
    protected static View follow(Activity main) {
        View home = fragment(main, HomeFragment.class).getView();
        ((TabLayout) home.findViewById(R.id.tab_channel)).getTabAt(0).select();
        idle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_content);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The stream list of the page, once it has its first items. */
    protected static RecyclerView list(View page) throws Exception {
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_stream);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BaseQuickAdapter) list.getAdapter()).getItem(0) != null;
            }
        });
        return list;
    }

    /** Whether the list starts with the stream. */
    protected static Callable<Boolean> first(final RecyclerView list, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(list).get(0) == id;
            }
        };
    }

    /** The ids of the list's streams, in order. */
    protected static List<Integer> ids(RecyclerView list) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            ids.add(((Stream) adapter.getItem(i)).id);
        }
        return ids;
    }

    /** The row of the stream with the id, scrolled into view. */
    protected static View row(RecyclerView list, int id) {
        int position = ids(list).indexOf(id)
                + (list.getAdapter().getItemViewType(0) >= StreamListAdapter.STREAM_POST ? 0 : 1);
        scrollTo(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to the adapter position and lays it out. */
    protected static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
