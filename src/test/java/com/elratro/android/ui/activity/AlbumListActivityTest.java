/*
 * Checks the paged album lists. Before each test, ownAlbumsOnly trims the server's albums to the
 * 72xx ids. addAlbum then copies the third remaining album to make more of them. holds() tells
 * when an adapter has exactly a given number of items. The all-albums test pages from 20 to 25
 * items, pulls to refresh back to 20, and opens an album. The home-page test reads the albums tab
 * of a user's page, which lists only that user's albums.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.Album;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The album lists: paged, pulled to refresh, an album opened. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest extends ScreenTest {

    /** The albums are this area's (72xx), whatever albums other areas seed. */
    @Before
    public void ownAlbumsOnly() {
        JsonArray albums = server.state().getAsJsonArray("albums");
        // The loop runs backwards so that a removal never shifts an element that is still to be
        // checked.
        for (int i = albums.size() - 1; i >= 0; i--) {
            if (!albums.get(i).getAsJsonObject().get("id").getAsString().startsWith("72")) {
                albums.remove(i);
            }
        }
    }

    /** Adds an album like the seeded video album, made at the time. */
    private JsonObject addAlbum(int id, String title, String addtime) {
        JsonArray albums = server.state().getAsJsonArray("albums");
        // deepCopy keeps the seeded album untouched. Index 2 is counted after ownAlbumsOnly has
        // trimmed the array.
        JsonObject album = albums.get(2).getAsJsonObject().deepCopy();
        album.addProperty("id", id);
        album.addProperty("title", title);
        album.addProperty("addtime", addtime);
        albums.add(album);
        return album;
    }

    private static Callable<Boolean> holds(final BaseQuickAdapter adapter, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // For example, count 20 means items 0 to 19 exist and item 20 is null. This rules
                // out both a short list and a list that already holds the next page.
                return adapter.getItem(count - 1) != null && adapter.getItem(count) == null;
            }
        };
    }

    @Test
    public void allAlbumsComePagedRefreshAndOpen() throws Exception {
        // 22 added albums plus the seeded 72xx albums make 25 in all. That is one page of 20 and a
        // second page of 5. The times run from 10:10 to 10:31.
        for (int i = 0; i < 22; i++) {
            addAlbum(7230 + i, "往期专辑" + i, "2024-04-01 10:" + (10 + i));
        }
        // as the micro tab's lessons entry opens it
        Activity albums = open(AlbumListActivity.class, "type", "all");
        RecyclerView list = albums.findViewById(R.id.rv_album);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(holds(adapter, 20));
        assertEquals("古琴入门十二讲", ((Album) adapter.getItem(0)).title);
        waitShows(row(list, 1), "声音里的城市", "9.90元");
        // the end of the list asks for the next page
        row(list, adapter.getItemCount() - 1);
        // Scrolling to the last row asked for the next page, and the adapter now holds all 25.
        waitFor(holds(adapter, 25));

        // The new album is dated later than every other album here.
        addAlbum(7260, "新专辑", "2024-06-01 10:00");
        // The list is brought back to the top before it is pulled.
        row(list, 0);
        pull(albums.findViewById(R.id.refresh_layout));
        // Refreshing starts again from the first page of 20, and the newest album now comes first.
        waitFor(holds(adapter, 20));
        assertEquals("新专辑", ((Album) adapter.getItem(0)).title);

        // After the refresh, row 1 is album 7201, just below the new album at row 0.
        row(list, 1).performClick();
        Activity album = next(albums);
        assertTrue(album instanceof AlbumDetailActivity);
        assertEquals("7201", album.getIntent().getStringExtra("Id"));
    }

    @Test
    public void aUsersHomePageListsTheirAlbums() throws Exception {
        // as a news page's author opens the user's home page; its third tab is the albums
        Activity home = open(UserHomeActivity.class, "user", "{\"uid\":10002,\"nickname\":\"周一鸣\"}");
        ViewPager pager = home.findViewById(R.id.vp_content);
        // Index 2 is the third tab, the user's albums.
        pager.setCurrentItem(2);
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView();
        RecyclerView list = page.findViewById(R.id.rv_news);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(holds(adapter, 1));
        assertEquals("古琴入门十二讲", ((Album) adapter.getItem(0)).title);

        // Setting founder to 10002 makes the copied album that user's, so the refreshed tab shows
        // 2 albums.
        addAlbum(7261, "周一鸣的新专辑", "2024-06-01 10:00").addProperty("founder", "10002");
        pull(page.findViewById(R.id.refresh_layout));
        waitFor(holds(adapter, 2));
        assertEquals("周一鸣的新专辑", ((Album) adapter.getItem(0)).title);

        row(list, 1).performClick();
        assertEquals("7201", next(home).getIntent().getStringExtra("Id"));
    }
}
