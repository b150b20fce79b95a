package com.elratro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.constants.Constant;
import com.elratro.android.ui.activity.MainActivity;
import com.elratro.android.ui.fragment.MineFragment;
import com.elratro.android.utils.PreUtils;
import com.elratro.stub.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: a fresh stand-in server for each test, with the app's server
 * setting pointed at it, the app started as the launcher starts it, and waiting for answers.
 */
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0).start();
        System.setProperty(Constant.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher activity of the manifest, started with the launcher's intent. */
    protected static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one last started, as Android would. */
    protected static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds: answers from the server arrive there. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Adds older copies of the first post (ids 1000 + their index) until the state holds count
     * posts; gives how many it held before.
     */
    protected int padPosts(int count) {
        JsonArray posts = server.state().getAsJsonArray("posts");
        int seeded = posts.size();
        for (int i = seeded; i < count; i++) {
            JsonObject post = posts.get(0).getAsJsonObject().deepCopy();
            post.addProperty("id", String.valueOf(1000 + i));
            post.addProperty("addtime", "2020-01-01 00:" + (10 + i));
            posts.add(post);
        }
        return seeded;
    }

    /** Waits until the latest toast reads the text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Runs a news or status screen without comments through its comments' loads (a status's two:
     * when its header is done and 3 s later; a news's one, 3 s later), each showing a new empty
     * view below the header, and checks that it stays open. The clock moves on only for the last
     * load, so that it can't come together with the first.
     */
    protected static void staysOpenPastCommentLoads(Activity detail, int loads) throws Exception {
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_comment);
        final View[] shown = new View[1];
        for (int load = 0; load < loads; load++) {
            final Duration step = Duration.ofMillis(load == loads - 1 ? 100 : 0);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    comments.scrollToPosition(1);
                    shadowOf(Looper.getMainLooper()).idleFor(step);
                    RecyclerView.ViewHolder row = comments.findViewHolderForAdapterPosition(1);
                    View empty = row == null ? null : ((ViewGroup) row.itemView).getChildAt(0);
                    boolean changed = empty != null && empty != shown[0];
                    shown[0] = empty;
                    return changed;
                }
            });
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(detail.isFinishing());
    }

    /** Waits until the activity finishes. */
    protected static void waitForClose(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The adapter's items, in order. */
    protected static List<Object> items(BaseQuickAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** MainActivity as the splash screen starts it, with its controller to pause and resume it. */
    protected static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The seeded user of the uid signed in, stored as sign-in stores it. */
    protected void signIn(long uid) {
        synchronized (server.state()) {
            for (JsonElement element : server.state().getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (user.get("uid").getAsLong() == uid) {
                    JsonObject stored = new JsonObject();
                    for (String field : new String[]{"uid", "nickname", "token", "mobile", "desc"}) {
                        stored.add(field, user.get(field));
                    }
                    stored.addProperty("pic", server.baseUrl() + user.get("pic").getAsString());
                    PreUtils.putString("userJson", stored.toString());
                }
            }
        }
    }

    /** Whether the view shows each of the texts in a visible TextView. */
    protected static Callable<Boolean> showing(final View root, final String... texts) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).containsAll(Arrays.asList(texts));
            }
        };
    }

    /** The texts of the visible TextViews under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The visible TextView under the view that shows the text, or null. */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the button of the dialog shown last. */
    protected static void pressDialog(DialogAction which) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens MainActivity's Mine tab, the fourth, and gives its view. */
    protected static View mineTab(Activity main) {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** The code the server texted to the mobile, as the phone would read it; null before it has. */
    protected String textedCode(String mobile) {
        synchronized (server.state()) {
            if (server.state().has("codes")) {
                for (JsonElement code : server.state().getAsJsonArray("codes")) {
                    if (code.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                        return code.getAsJsonObject().get("code").getAsString();
                    }
                }
            }
        }
        return null;
    }
}
