/*
 * Each test builds a RecyclerView in a plain Activity around a TermListAdapter with show(), then
 * changes the adapter. It calls layout() so the rows in view are bound before it checks item
 * counts, child counts and row texts. Rows are reached by adapter position through row(), so a
 * header moves every data row down by one. Load-more requests are counted in mAsked by the
 * listener that counter() builds, and each test starts it at zero.
 */
package com.elratro.android.adapter.base;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.model.entity.Term;
import com.elratro.android.ui.adapter.TermListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list rules the screens rest on, through TermListAdapter, a BaseQuickAdapter of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    /**
     * Set by show(); layout(), row() and the load-more registration all act on the list from the
     * last show() call.
     */
    private RecyclerView mList;
    /**
     * Raised on each load-more request, so a test can tell whether a footer coming into view asked
     * again.
     */
    private int mAsked;

    private TermListAdapter show(List<Term> terms) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new RecyclerView(activity);
        mList.setLayoutManager(new LinearLayoutManager(activity));
        TermListAdapter adapter = new TermListAdapter(activity, R.layout.item_term_list, terms);
        mList.setAdapter(adapter);
        activity.setContentView(mList);
        return adapter;
    }

    /** Runs what was posted and lays the list out, so the rows in view bind. */
    private void layout() {
        // The first idle runs what setContentView and the adapter changes posted. Measuring and
        // laying out at a fixed 320 by 470 then binds the rows in view, and the second idle runs
        // what the binding posted.
        shadowOf(Looper.getMainLooper()).idle();
        mList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 320, 470);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BaseQuickAdapter.RequestLoadMoreListener counter() {
        return new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAsked++;
            }
        };
    }

    private static Term term(String name) {
        Term term = new Term();
        term.term_id = name;
        term.name = name;
        return term;
    }

    /**
     * Throws NullPointerException if the position is not laid out, since
     * findViewHolderForAdapterPosition then gives null.
     */
    private View row(int adapterPosition) {
        return mList.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    @Test
    public void clicksGiveDataPositionsBelowTheHeader() {
        TermListAdapter adapter = show(new ArrayList<>(Arrays.asList(term("a"), term("b"), term("c"))));
        adapter.addHeaderView(new TextView(mList.getContext()));
        final List<Integer> clicks = new ArrayList<>();
        final List<Integer> subscribeClicks = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clicks.add(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_subscribe) {
                    subscribeClicks.add(position);
                }
            }
        });
        layout();

        // Four items: the header at position 0 and the three terms at 1 to 3, so row(3) is the
        // third term.
        assertEquals(4, adapter.getItemCount());
        assertEquals("c", ((TextView) row(3).findViewById(R.id.tv_name)).getText().toString());
        row(1).performClick();
        row(3).findViewById(R.id.btn_subscribe).performClick();
        // Listeners get data positions, one less for the header: the row at adapter position 1
        // reports 0, and the button in the row at 3 reports 2.
        assertEquals(Arrays.asList(0), clicks);
        assertEquals(Arrays.asList(2), subscribeClicks);
    }

    @Test
    public void loadMoreAsksOncePerPageAndStopsAtTheEnd() {
        List<Term> terms = new ArrayList<>(Arrays.asList(term("a"), term("b")));
        TermListAdapter adapter = show(terms);
        adapter.setOnLoadMoreListener(counter(), mList);
        // Load-more is turned off right after registering, so the first layout shows only the two
        // rows, with no footer and no request.
        adapter.setEnableLoadMore(false);
        layout();
        assertEquals(2, adapter.getItemCount());
        assertEquals(0, mAsked);

        // the footer comes into view: the next page is asked for, once
        adapter.setEnableLoadMore(true);
        layout();
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, mAsked);
        // Rebinding the footer while its request is still open asks nothing more.
        adapter.notifyDataSetChanged();
        layout();
        assertEquals(1, mAsked);

        // a page arrives as the screens handle it: the footer asks again
        terms.add(term("c"));
        adapter.notifyDataSetChanged();
        // loadMoreComplete opens requests again, and the footer, still in view below the new row,
        // asks a second time.
        adapter.loadMoreComplete();
        layout();
        assertEquals(2, mAsked);

        // an empty page: the footer goes and nothing more is asked
        adapter.notifyDataSetChanged();
        adapter.loadMoreEnd();
        layout();
        // The count is three terms and no footer: it stays 3, although before it was two terms
        // plus the footer, and no third request is made.
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, mList.getChildCount());
        assertEquals(2, mAsked);
    }

    @Test
    public void emptyViewStandsInForTheRowsAndKeepsTheHeaderOnlyWhenAsked() {
        TermListAdapter adapter = show(new ArrayList<Term>());
        TextView header = new TextView(mList.getContext());
        adapter.addHeaderView(header);
        adapter.setOnLoadMoreListener(counter(), mList);
        adapter.setEmptyView(R.layout.pager_no_comment);
        layout();
        // With no rows, the empty view is the only item; the header counts only after
        // setHeaderAndEmpty(true).
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, mList.getChildCount());
        assertEquals("暂无评论", ((TextView) ((ViewGroup) row(0)).getChildAt(0)).getText().toString());

        adapter.setHeaderAndEmpty(true);
        adapter.notifyDataSetChanged();
        layout();
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, mList.getChildCount());
        // row(0) wraps the header, which is the first child of the row's view rather than the row
        // itself.
        assertSame(header, ((ViewGroup) row(0)).getChildAt(0));
        // No load-more request is made while the empty view stands in for the rows.
        assertEquals(0, mAsked);

        // the first comment replaces the empty view; removing it brings the view back
        adapter.addData(0, term("a"));
        layout();
        // After addData the term sits at position 1, below the header, and the empty view is gone.
        assertEquals("a", ((TextView) row(1).findViewById(R.id.tv_name)).getText().toString());
        adapter.remove(0);
        layout();
        assertEquals(2, mList.getChildCount());
        assertEquals("暂无评论", ((TextView) ((ViewGroup) row(1)).getChildAt(0)).getText().toString());
    }
}
