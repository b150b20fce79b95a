/*
 * Tests the music picker of a post's settings against the server's grouped music. signIn() stores
 * user 9001 and hooks Robolectric's media player shadows, so every player created is recorded and
 * every source reports as loaded. list() waits for the expandable list's adapter, and shown()
 * flattens each group into a "name (size): title - artist" string. tap() expands a group and
 * clicks a child by its flat position, while pick() runs the round trip from the settings screen
 * and hands the result back. The tests cover sending a picked track, searching, and preview
 * playback.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.model.entity.Music;
import com.elratro.android.model.entity.MusicGroup;
import com.elratro.android.utils.PreUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 苏晚晴 (9001) picks the background music of her post 9001 from the server's music by group. */
@RunWith(RobolectricTestRunner.class)
public class NewsSettingMusicActivityTest extends AppTest {

    /**
     * Filled by the create listener in creation order, so index 0 is the first preview player
     * made; each test instance starts with an empty list.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void signIn() {
        PreUtils.putString("userJson", "{\"uid\":9001,\"nickname\":\"苏晚晴\",\"token\":\"tk-9001-5d21\"}");
        // every preview loads at once
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(30000, 0);
            }
        });
        // Registered before any screen is built, so every player is counted when the sizes are
        // asserted later.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mPlayers.add(shadow);
            }
        });
    }

    /** The music list of the screen, once it has come. */
    private static ExpandableListView list(Activity music) throws Exception {
        final ExpandableListView list = (ExpandableListView) music.findViewById(R.id.el_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter stays null until the music has arrived.
                return list.getExpandableListAdapter() != null;
            }
        });
        return list;
    }

    /** Each group shown as "name (size): title - artist, ...". */
    private static List<String> shown(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            MusicGroup group = (MusicGroup) adapter.getGroup(g);
            // group.size is printed as the group carries it; after a search it reads 1 for a group
            // left with one match.
            StringBuilder text = new StringBuilder(group.name + " (" + group.size + "):");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Music music = (Music) adapter.getChild(g, c);
                // The first child follows the colon after a space, later ones follow a comma:
                // "name (2): A - x, B - y".
                text.append(c == 0 ? " " : ", ").append(music.title).append(" - ").append(music.artist);
            }
            groups.add(text.toString());
        }
        return groups;
    }

    /** Taps the track in the group, as in the list. */
    private static void tap(ExpandableListView list, int group, int child) {
        // A group's children are laid out only once it is expanded, so it is expanded and the
        // looper idled before the click.
        list.expandGroup(group);
        shadowOf(Looper.getMainLooper()).idle();
        // The packed (group, child) pair becomes a flat index over the visible groups and
        // children; with only group 1 expanded, child 1 of group 1 is flat 3 (group 0, group 1,
        // child 0, child 1).
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // getChildAt counts only the views on screen, so the first visible position is subtracted
        // from the flat index.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the music screen from the settings, then leaves it with the button, giving the result to the settings. */
    private static void pick(Activity setting, int group, int child) throws Exception {
        // The request is peeked rather than taken, so started() can still find the music screen
        // and receiveResult can be matched against the same intent.
        setting.findViewById(R.id.rl_post_setting_music).performClick();
        Intent request = shadowOf(setting).peekNextStartedActivityForResult().intent;
        Activity music = NewsSettingActivityTest.started(NewsSettingMusicActivity.class);
        ExpandableListView list = list(music);
        // A negative group skips the tap and leaves the screen with nothing chosen.
        if (group >= 0) {
            tap(list, group, child);
        }
        music.findViewById(R.id.tv_submit).performClick();
        // The button must finish the screen; its result code and intent are then delivered to the
        // settings, as Android does on return.
        assertTrue(music.isFinishing());
        shadowOf(setting).receiveResult(request, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
    }

    @Test
    public void theChosenTrackReturnsToTheSettingsAndIsSentWithThem() throws Exception {
        final Activity setting = NewsSettingActivityTest.settings();
        TextView name = (TextView) setting.findViewById(R.id.tv_setting_music_name);
        // The label's text with no music chosen; the test checks only that it stays the same, not
        // what it says.
        String none = name.getText().toString();
        // leaving with none chosen changes nothing
        pick(setting, -1, 0);
        assertEquals(none, name.getText().toString());

        // Group 1, child 1 is the second track of the second group, "Light Years", whose id the
        // later checks expect to be 9204.
        pick(setting, 1, 1);
        assertEquals("Light Years - 北岸", name.getText().toString());
        // Picking a track also ticks autoplay, which the submit sends as _page_music_auto "1".
        assertTrue(((CheckBox) setting.findViewById(R.id.ck_setting_muisc_auto)).isChecked());
        setting.findViewById(R.id.tv_submit).performClick();
        // The stored post is polled until it has a music object, then read again for the checks.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NewsSettingActivityTest.post(server).has("music");
            }
        });
        JsonObject post = NewsSettingActivityTest.post(server);
        assertEquals("9204", post.getAsJsonObject("music").get("id").getAsString());
        assertEquals(Arrays.asList("9204", "1"), Arrays.asList(post.getAsJsonObject("meta").get("_page_music").getAsString(),
                post.getAsJsonObject("meta").get("_page_music_auto").getAsString()));
    }

    @Test
    public void searchKeepsTheTracksWhoseTitleOrArtistHoldsTheWordsInTheirGroups() throws Exception {
        // Built directly with an empty intent, without the settings screen.
        Activity music = Robolectric.buildActivity(NewsSettingMusicActivity.class, new Intent()).setup().get();
        final ExpandableListView list = list(music);
        assertEquals(Arrays.asList("轻音乐 (2): Morning Light - Lena Park, 雨后 - 林间",
                "民谣 (2): 南方的夜 - Lena Park, Light Years - 北岸"), shown(list));
        // Each entry holds the keyword, then the groups expected after the search; "爵士" expects
        // none at all.
        for (final String[] search : new String[][]{
                {"light", "轻音乐 (1): Morning Light - Lena Park", "民谣 (1): Light Years - 北岸"},
                {"林间", "轻音乐 (1): 雨后 - 林间"},
                {"爵士"}}) {
            // The adapter is kept before the search, and the wait ends only on a different
            // instance, so the old list is never read as the result.
            final ExpandableListAdapter before = list.getExpandableListAdapter();
            ((EditText) music.findViewById(R.id.et_keyword)).setText(search[0]);
            music.findViewById(R.id.tv_search).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getExpandableListAdapter() != before;
                }
            });
            // subList(1, length) drops the keyword; for "爵士" it gives an empty list. "light" keeps
            // "Morning Light" and "Light Years", matching regardless of case.
            assertEquals(Arrays.asList(search).subList(1, search.length), shown(list));
        }
    }

    @Test
    public void aTappedTrackPlaysItsPreviewUntilAnotherIsTappedOrTheScreenIsLeft() throws Exception {
        Activity music = Robolectric.buildActivity(NewsSettingMusicActivity.class, new Intent()).setup().get();
        ExpandableListView list = list(music);
        // The second track of the first group; its player gets a source ending in 9202.mp3.
        tap(list, 0, 1);
        assertEquals(1, mPlayers.size());
        assertEquals(DataSource.toDataSource("https://music.example/9202.mp3"), mPlayers.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(0).getState());

        tap(list, 1, 0);
        // Tapping another track ends the first player and creates a new one rather than reusing
        // it.
        assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(0).getState());
        assertEquals(DataSource.toDataSource("https://music.example/9203.mp3"), mPlayers.get(1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(1).getState());

        // Leaving with back ends the playing preview without creating a third player.
        music.findViewById(R.id.iv_back).performClick();
        assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(1).getState());
        assertEquals(2, mPlayers.size());
    }
}
