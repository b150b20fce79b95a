/*
 * Tests BGARefreshLayout wrapped around a RecyclerView of 30 terms in a bare activity, with a
 * delegate that only counts refresh and load-more calls. idle() advances the main looper two
 * seconds and then measures and lays out the layout at a fixed 320 by 470 pixels, so posted work
 * and animations finish and the header and rows have sizes. pull() feeds a down, move and up
 * sequence of touch events; the header's pulled-out distance decides whether a release starts a
 * refresh.
 */
package com.elratro.uikit.refreshlayout;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elratro.android.R;
import com.elratro.android.model.entity.Term;
import com.elratro.android.ui.adapter.TermListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pull-to-refresh and the end of the list reaching the screen's delegate, as the list screens set
 * the layout up.
 */
@RunWith(RobolectricTestRunner.class)
public class BGARefreshLayoutTest {

    private BGARefreshLayout mRefreshLayout;
    private RecyclerView mList;
    /**
     * Counts of delegate calls, which the tests compare against exact numbers.
     */
    private int mRefreshes;
    private int mLoadMores;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mRefreshLayout = new BGARefreshLayout(activity);
        mList = new RecyclerView(activity);
        mList.setLayoutManager(new LinearLayoutManager(activity));
        List<Term> terms = new ArrayList<>();
        // Thirty rows make the list longer than it needs to be, so scrolling to row 10 does not
        // reach its end.
        for (int i = 0; i < 30; i++) {
            Term term = new Term();
            term.name = "t" + i;
            terms.add(term);
        }
        mList.setAdapter(new TermListAdapter(activity, R.layout.item_term_list, terms));
        mRefreshLayout.addView(mList, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(mRefreshLayout);
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                mRefreshes++;
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                mLoadMores++;
                // The call is only counted; it returns false to the layout.
                return false;
            }
        });
        // The normal header is the view whose height a pull must exceed before a release
        // refreshes.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, false));
        // This hooks the list's scrolling so that a scroll stopping at the last row calls
        // onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mList);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        mRefreshLayout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        mRefreshLayout.layout(0, 0, 320, 470);
    }

    /** A finger put down on the list, moved down by these steps, and lifted. */
    private void pull(int... steps) {
        // Every event shares one down time and x = 100, and y starts at 100 and grows by each
        // step, so pull(20, 40) ends at 160, 60 px down, and pull(20, 200) ends at 320, 220 px
        // down.
        long down = SystemClock.uptimeMillis();
        float y = 100;
        mRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step : steps) {
            y += step;
            mRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        mRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, y, 0));
        idle();
    }

    @Test
    public void refreshFromCodeAndFromAFullPullCallsTheDelegate() {
        mRefreshLayout.beginRefreshing();
        // A second beginRefreshing while already refreshing must not call the delegate again, so
        // the count stays 1.
        mRefreshLayout.beginRefreshing();
        assertEquals(BGARefreshLayout.RefreshStatus.REFRESHING, mRefreshLayout.getCurrentRefreshStatus());
        assertEquals(1, mRefreshes);
        mRefreshLayout.endRefreshing();
        // The looper must run after endRefreshing for the header to close and the status to return
        // to IDLE.
        idle();
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, mRefreshLayout.getCurrentRefreshStatus());

        // let go before the header is out: no refresh
        pull(20, 40);
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, mRefreshLayout.getCurrentRefreshStatus());
        assertEquals(1, mRefreshes);

        // 220 px in total brings the header fully out, so releasing starts the second refresh.
        pull(20, 200);
        assertEquals(BGARefreshLayout.RefreshStatus.REFRESHING, mRefreshLayout.getCurrentRefreshStatus());
        assertEquals(2, mRefreshes);
    }

    @Test
    public void scrollStoppingAtTheEndAsksForMore() {
        // Stopping at row 10 leaves rows below, so nothing more is asked for; scrolling to row 29,
        // the last, asks exactly once.
        mList.smoothScrollToPosition(10);
        idle();
        assertEquals(0, mLoadMores);
        mList.smoothScrollToPosition(29);
        idle();
        assertEquals(1, mLoadMores);
    }
}
