/*
 * Follows one item of album 7201 from the album page into its own page. The test checks the item's
 * author, title and comments, then plays the audio. The media player is told beforehand that the
 * shared audio file lasts one second, so the total-time label can show "00:01". Plays are checked
 * through played(), which polls the stored post_view of an item. The next button then walks items
 * 7301, 7302 and 7303 in order, and each play is counted once.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elratro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** An album item's page: the item, its comments, and its audio played, paused and followed by the next. */
@RunWith(RobolectricTestRunner.class)
public class AlbumItemDetailActivityTest extends ScreenTest {

    /**
     * Returns a condition rather than a result, so waitFor can poll it until the server's count,
     * stored as a string, reaches the expected value.
     */
    private Callable<Boolean> played(final String id, final String plays) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored("album_items", id, "post_view").equals(plays);
            }
        };
    }

    @Test
    public void playsPausesAndGoesOnToTheNextItem() throws Exception {
        // the audio the items share, as the phone's player finds it: one second long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/guqin.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        signIn(10001);
        final Activity album = open(AlbumDetailActivity.class, "Album", "{\"id\":7201}", "Id", "7201");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the adapter's presence is awaited here before row() is asked for position
                // 0.
                return ((RecyclerView) album.findViewById(R.id.rv_item)).getAdapter() != null;
            }
        });
        row((RecyclerView) album.findViewById(R.id.rv_item), 0).performClick();
        // next(album) gives the activity that the row click started.
        Activity item = next(album);
        assertEquals(AlbumItemDetailActivity.class, item.getClass());
        waitShows(item.findViewById(R.id.tv_item_author), "周一鸣");
        assertEquals("第一讲 认识古琴", ((TextView) item.findViewById(R.id.tv_item_title)).getText().toString());
        RecyclerView comments = item.findViewById(R.id.rv_comment);
        // The comment's like count is shown as "0" before the like and "1" after it.
        waitRowShows(comments, 0, "讲得很清楚", "0");
        row(comments, 0).findViewById(R.id.tv_like_count).performClick();
        waitRowShows(comments, 0, "讲得很清楚", "1");

        View start = item.findViewById(R.id.iv_player_start);
        View pause = item.findViewById(R.id.iv_player_pause);
        // Starting playback swaps the start control for the pause control; pausing swaps them
        // back.
        start.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());
        // playing: the player's length shows, and the play is counted
        waitText((TextView) item.findViewById(R.id.tv_total_time), "00:01");
        waitFor(played("7301", "13"));
        pause.performClick();
        assertEquals(View.VISIBLE, start.getVisibility());

        // Next moves on to the second item and keeps playing, since pause stays visible. Item 7302
        // is counted to 6, while 7301 stays at 13.
        item.findViewById(R.id.iv_player_next).performClick();
        assertEquals("第二讲 散音与按音", ((TextView) item.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals(View.VISIBLE, pause.getVisibility());
        waitFor(played("7302", "6"));
        assertEquals("13", stored("album_items", "7301", "post_view"));

        // from 7302's empty comment list on to 7303's, which has none either
        waitRowShows(comments, 0, "暂无评论");
        // The last next goes from 7302 to 7303. Its play is counted once, to "1".
        item.findViewById(R.id.iv_player_next).performClick();
        assertEquals("第三讲 泛音", ((TextView) item.findViewById(R.id.tv_item_title)).getText().toString());
        waitFor(played("7303", "1"));
        waitRowShows(comments, 0, "暂无评论");
    }
}
