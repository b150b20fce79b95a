/*
 * Covers a term's column list and a channel's video list, reading row views and the server state.
 * The first test opens the column list with its extras, waits for three rows, subscribes the third
 * column and checks that the server recorded it, then opens the first column's term page. The
 * second test taps a home channel's left button and checks the first two items of the video list.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.adapter.VideoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A term's columns, subscribed one by one, and the video list a channel's button opens. */
@RunWith(RobolectricTestRunner.class)
public class TermChildListActivityTest extends ScreenTest {

    @Test
    public void listsTheColumnsSubscribesOneAndOpensOne() throws Exception {
        signIn(10001);
        // as the home tab's term card opens all its columns
        Activity columns = open(TermChildListActivity.class, "cid", "recommand", "tab_bar_title", "值得订阅的专题");
        final RecyclerView list = columns.findViewById(R.id.rv_news);
        waitShows(list, "科技", "生活", "视频");
        // Row 0 starts out subscribed and row 2 does not, so only row 2's button is tapped.
        assertEquals("已订阅", ((TextView) row(list, 0).findViewById(R.id.btn_subscribe)).getText().toString());
        TextView subscribe = row(list, 2).findViewById(R.id.btn_subscribe);
        assertEquals("订阅", subscribe.getText().toString());
        subscribe.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Finds the row's button again on each check instead of holding on to the old
                // view.
                return ((TextView) row(list, 2).findViewById(R.id.btn_subscribe)).getText().toString().equals("已订阅");
            }
        });
        // A plain string match on the serialized state, looking for a subscription record with
        // term_id 7000.
        assertTrue(server.state().get("term_subscriptions").toString().contains("\"term_id\":\"7000\""));

        row(list, 0).performClick();
        // The start is read as an intent; its child extra has to contain the column's data.
        Intent term = shadowOf(columns).getNextStartedActivity();
        assertEquals(TermDetailActivity.class.getName(), term.getComponent().getClassName());
        assertTrue(term.getStringExtra("child").contains("数码评测"));
    }

    @Test
    public void aChannelsButtonOpensItsVideoList() throws Exception {
        Activity main = startMain().get();
        // the server's channel with buttons, after 关注, 推荐, 科技 and 生活
        TextView left = homeChannel(main, 4).findViewById(R.id.tv_left);
        // The button only gets its text once the channel has loaded, so the test waits for it
        // before clicking.
        waitText(left, "纪录片");
        left.performClick();
        Activity videos = next(main);
        assertTrue(videos instanceof TermVideoActivity);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) videos.findViewById(R.id.rv_news)).getAdapter();
        assertTrue(adapter instanceof VideoListAdapter);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null item at index 1 means at least two videos have loaded.
                return adapter.getItem(1) != null;
            }
        });
        assertEquals("纪录片：高原上的湖", ((News) adapter.getItem(0)).post_title);
        assertEquals("纪录片：候鸟迁徙", ((News) adapter.getItem(1)).post_title);
    }
}
