package com.elratro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elratro.android.utils.PreUtils;
import com.elratro.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the explore tab, search, topics, home pages and follow lists share. */
public final class Screens {

    private Screens() {
    }

    /** Signs in the server's user of the uid, as sign-in stores it. */
    public static void signIn(StubServer server, String uid) {
        for (JsonElement element : server.state().getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("uid").getAsString().equals(uid)) {
                JsonObject stored = new JsonObject();
                for (String field : new String[]{"uid", "nickname", "token", "mobile"}) {
                    stored.add(field, user.get(field));
                }
                stored.addProperty("pic", server.baseUrl() + user.get("pic").getAsString());
                PreUtils.putString("userJson", stored.toString());
            }
        }
    }

    /** The uids that the server's user of the uid follows now. */
    public static List<String> following(StubServer server, String uid) {
        List<String> uids = new ArrayList<>();
        for (JsonElement element : server.state().getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("uid").getAsString().equals(uid)) {
                for (JsonElement followed : user.getAsJsonArray("following")) {
                    uids.add(followed.getAsString());
                }
            }
        }
        return uids;
    }

    /** The app started as the launcher starts it, past the splash (its advert skipped): MainActivity. */
    public static Activity main() throws Exception {
        final Activity splash = AppTest.launch();
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View skip = splash.findViewById(R.id.btn_skip);
                if (skip.getVisibility() == View.VISIBLE && !splash.isFinishing()) {
                    skip.performClick();
                }
                return splash.isFinishing();
            }
        });
        return AppTest.next(splash);
    }

    /** Taps MainActivity's bottom bar item and gives the tab's view. */
    public static View tab(Activity main, int index, Class<? extends Fragment> cls) {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(index).performClick();
        idle();
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    /** Runs what is due on the main looper and a frame, so that views lay out. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The visible texts under the view. */
    public static List<String> texts(View view) {
        return AppTest.texts(view);
    }

    /** Waits until the view shows all the texts. */
    public static void waitShown(final View root, final String... texts) throws Exception {
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle();
                return texts(root).containsAll(Arrays.asList(texts));
            }
        });
    }

    /** The row of a list under the root that shows the text, waiting and scrolling down for it. */
    public static View row(View root, String text) throws Exception {
        View found = text(root, text);
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /** The view under the root that shows the text, waiting and scrolling its lists down for it. */
    public static View text(final View root, final String text) throws Exception {
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle();
                if (AppTest.find(root, text) != null) {
                    return true;
                }
                scroll(root);
                return false;
            }
        });
        return AppTest.find(root, text);
    }

    private static void scroll(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            view.scrollBy(0, 200);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The activity that the given one started last (not started itself), or a failure. */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        return intent;
    }
}
