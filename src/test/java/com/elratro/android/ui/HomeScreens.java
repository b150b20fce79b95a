package com.elratro.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.ui.fragment.HomeFragment;
import com.elratro.android.utils.PreUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the home tab and the news screens share: the start, finding and tapping. */
public abstract class HomeScreens extends AppTest {

    /**
     * The app started as the phone starts it, on MainActivity. The launch screen has no advert
     * to show (whose countdown would start MainActivity again later, in the middle of a test).
     */
    protected Activity main() throws Exception {
        for (Iterator<JsonElement> it = server.state().getAsJsonArray("adverts").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("board").getAsString().equals("app_launch")) {
                it.remove();
            }
        }
        final Activity splash = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return splash.isFinishing();
            }
        });
        return next(splash);
    }

    /** Signs the seeded user in, as sign-in stores them. */
    protected void signIn(String uid) {
        for (JsonElement user : server.state().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                JsonObject entity = user.getAsJsonObject().deepCopy();
                entity.remove("following");
                PreUtils.putString("userJson", entity.toString());
            }
        }
    }

    protected static Fragment home(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** The home tab's pager, once its channels have come. */
    protected static ViewPager pager(Activity main) throws Exception {
        final ViewPager pager = (ViewPager) home(main).getView().findViewById(R.id.vp_content);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        return pager;
    }

    /** The open dialog (a popup, a menu, an editor) newest first that shows the text, or null. */
    protected static Dialog dialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && find(dialogs.get(i).getWindow().getDecorView(), text) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Taps the entry or button of the text in the open dialog newest first that shows it. */
    protected static void tap(String text) {
        Dialog dialog = dialog(text);
        assertNotNull(text + " in no dialog", dialog);
        View entry = find(dialog.getWindow().getDecorView(), text);
        while (!entry.hasOnClickListeners() && entry.getParent() instanceof View) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out at the row of the adapter position, as a scroll to it does. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The adapter's items. */
    protected static Callable<Boolean> shows(final View root, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).contains(text);
            }
        };
    }

    /** The rows of the home tab's "推荐" list, once they have come. */
    protected static RecyclerView newsList(Activity main) throws Exception {
        ViewPager pager = pager(main);
        final RecyclerView list = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView()
                .findViewById(R.id.rv_news);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BaseQuickAdapter) list.getAdapter()).getItem(0) != null;
            }
        });
        return list;
    }

    /** Opens the news at the position of the home tab's "推荐" list, as a tap on its row does. */
    protected static Activity openNews(Activity main, int position) throws Exception {
        row(newsList(main), position).performClick();
        return next(main);
    }

    /** The screens leave their close events behind them (sticky): none reaches the next test. */
    @After
    public void dropStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}
