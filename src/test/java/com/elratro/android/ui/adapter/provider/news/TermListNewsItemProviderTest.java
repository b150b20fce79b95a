/*
 * As user 10001, finds the term card among the news of home channel 1 and checks its two columns
 * and their subscribe labels. It then subscribes the second column and waits for the server to
 * record it. Finally it checks the intents that a column tap and the show-all link start. Server
 * state and the started intents are how each tap is verified.
 */
package com.elratro.android.ui.adapter.provider.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.ui.activity.ScreenTest;
import com.elratro.android.ui.activity.TermChildListActivity;
import com.elratro.android.ui.activity.TermDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The term card of the home tab's news: its columns, subscribing from it, opening a column and all of them. */
@RunWith(RobolectricTestRunner.class)
public class TermListNewsItemProviderTest extends ScreenTest {

    @Test
    public void theCardListsItsColumnsSubscribesAndOpensThem() throws Exception {
        signIn(10001);
        Activity main = startMain().get();
        // homeChannel returns the view of the home tab's channel at index 1, whose news list holds
        // the card.
        final RecyclerView news = homeChannel(main, 1).findViewById(R.id.rv_news);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) news.getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItem(0) != null;
            }
        });
        // the row of the card's view type
        int position = 0;
        // Scans from the top for the first item whose view type is the card's, 500.
        while (adapter.getItemViewType(position) != 500) {
            position++;
        }
        View card = row(news, position);
        RecyclerView columns = card.findViewById(R.id.rv_term);
        // The columns are listed in order, 科技 first and then 生活.
        assertEquals("科技", ((TextView) row(columns, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("生活", ((TextView) row(columns, 1).findViewById(R.id.tv_name)).getText().toString());

        // as the signed-in user subscribed them: 科技, not 生活
        assertEquals("已订阅", ((TextView) row(columns, 0).findViewById(R.id.btn_subscribe)).getText().toString());
        Button subscribe = row(columns, 1).findViewById(R.id.btn_subscribe);
        assertEquals("订阅", subscribe.getText().toString());
        subscribe.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The subscription counts as recorded once term_subscriptions on the server holds
                // term 12, the second column.
                return server.state().get("term_subscriptions").toString().contains("\"term_id\":\"12\"");
            }
        });
        // The row's label then switches to the subscribed text.
        waitRowShows(columns, 1, "生活", "已订阅");

        row(columns, 0).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // show-all intent.
        Intent column = shadowOf(main).getNextStartedActivity();
        assertEquals(TermDetailActivity.class.getName(), column.getComponent().getClassName());
        // The column is passed as JSON in the term extra; row 0 is term 11.
        assertTrue(column.getStringExtra("term").contains("\"term_id\":\"11\""));

        card.findViewById(R.id.tv_show_all).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(TermChildListActivity.class.getName(), all.getComponent().getClassName());
        // The full list opens with the cid recommand.
        assertEquals("recommand", all.getStringExtra("cid"));
    }
}
