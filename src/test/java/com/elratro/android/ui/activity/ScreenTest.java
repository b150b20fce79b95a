package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.ui.fragment.HomeFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the terms and albums screens share: their channels, and reading a screen's texts. */
public abstract class ScreenTest extends AppTest {

    /** The channels are the core seed's and this area's (科技, 生活 and 视频), whatever other areas seed. */
    @Before
    public void ownChannelsOnly() {
        JsonArray channels = server.state().getAsJsonArray("channels");
        for (int i = channels.size() - 1; i >= 0; i--) {
            String id = channels.get(i).getAsJsonObject().get("term_id").getAsString();
            if (!id.equals("11") && !id.equals("12") && !id.equals("7000")) {
                channels.remove(i);
            }
        }
    }

    /** A field of the stand-in's object of the kind with the id, as stored now. */
    protected String stored(String kind, String id, String field) {
        for (JsonElement element : server.state().getAsJsonArray(kind)) {
            JsonObject object = element.getAsJsonObject();
            if (object.get("id").getAsString().equals(id)) {
                return object.get(field).getAsString();
            }
        }
        return null;
    }

    /** The view of the page of the home tab's channel at the position, once selected. */
    protected static View homeChannel(Activity main, int position) {
        View home = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = fragment.getView();
            }
        }
        ((TabLayout) home.findViewById(R.id.tab_channel)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_content);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Starts the activity with the extras given as key/value pairs, as its caller starts it. */
    protected static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the view shows all the texts. */
    protected static void waitShows(final View view, final String... shown) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).containsAll(Arrays.asList(shown));
            }
        });
    }

    /** Waits until the list's row at the position shows all the texts. */
    protected static void waitRowShows(final RecyclerView list, final int position, final String... shown) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > position
                        && texts(row(list, position)).containsAll(Arrays.asList(shown));
            }
        });
    }

    /** Waits until the text view reads the text. */
    protected static void waitText(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    /** A finger put on the refresh layout, drawn down and lifted, as a pull to refresh is. */
    protected static void pull(View refreshLayout) {
        refreshLayout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        refreshLayout.layout(0, 0, 1080, 1920);
        long down = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 200; y <= 800; y += 100) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    /** Lays the list out (as a phone screen would) and gives its row at the adapter position. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
