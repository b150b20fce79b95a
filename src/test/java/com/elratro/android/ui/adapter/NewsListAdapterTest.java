/*
 * Builds a NewsListAdapter over four News items parsed from JSON, each shaped for a different row
 * type. It attaches the adapter to a RecyclerView in a bare activity and forces measure and layout
 * so that every row is bound. It then checks each row's layout by which views exist and what they
 * show. No server is involved; the adapter is given "collect" and the list directly.
 */
package com.elratro.android.ui.adapter;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * MultipleItemRvAdapter picking each row's provider by the item's type, through NewsListAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListAdapterTest {

    /**
     * Shared author, message count and time fields for the three post items.
     */
    private static final String USER = "\"user\":{\"nickname\":\"ann\"},\"msgnum\":\"3\",\"addtime\":\"today\"";

    /**
     * Parses one item with Gson straight into the News entity.
     */
    private static News news(String json) {
        return new Gson().fromJson(json, News.class);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void eachNewsRowShowsTheLayoutOfItsType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<News> list = new ArrayList<>();
        // No video and an empty cover list give the plain text row, which has neither image view.
        list.add(news("{\"post_type\":\"post\",\"post_title\":\"text\",\"cover_list\":[]," + USER + "}"));
        // has_video is 1 with a 65-second duration, which the row shows as 01:05.
        list.add(news("{\"post_type\":\"post\",\"post_title\":\"video\",\"has_video\":1,"
                + "\"video\":{\"duration\":65},\"cover_list\":[]," + USER + "}"));
        // Three covers select the three-image row.
        list.add(news("{\"post_type\":\"post\",\"post_title\":\"three\",\"cover_list\":[\"a.png\",\"b.png\",\"c.png\"],"
                + USER + "}"));
        // post_type term selects the term card, and its inner list gets the two item_list entries.
        list.add(news("{\"post_type\":\"term\",\"post_title\":\"terms\",\"item_list\":"
                + "[{\"term_id\":\"1\",\"name\":\"x\"},{\"term_id\":\"2\",\"name\":\"y\"}]}"));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new NewsListAdapter(activity, "collect", list));
        activity.setContentView(recyclerView);
        // Runs pending main-looper work so the adapter attachment is processed before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 320 by 3000 pixel size is tall enough to lay out all four rows at once, so the
        // child count can be checked.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 320, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, recyclerView.getChildCount());

        View text = recyclerView.getChildAt(0);
        assertEquals("text", title(text));
        assertEquals("ann", ((TextView) text.findViewById(R.id.tv_author)).getText().toString());
        // findViewById returns null here, so the text layout has no image views at all rather than
        // hidden ones.
        assertNull(text.findViewById(R.id.iv_img));
        assertNull(text.findViewById(R.id.iv_img1));

        View video = recyclerView.getChildAt(1);
        assertEquals("video", title(video));
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_duration).getVisibility());
        // 65 seconds is 1 minute and 5 seconds, formatted as two-digit minutes and seconds.
        assertEquals("01:05", ((TextView) video.findViewById(R.id.tv_duration)).getText().toString());

        View three = recyclerView.getChildAt(2);
        assertEquals("three", title(three));
        assertNotNull(three.findViewById(R.id.iv_img3));

        View terms = recyclerView.getChildAt(3);
        assertEquals("terms", title(terms));
        // The nested term list has one adapter item for each item_list entry.
        assertEquals(2, ((RecyclerView) terms.findViewById(R.id.rv_term)).getAdapter().getItemCount());
    }
}
