package com.elratro.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elratro.android.R;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.NewStatusActivity;
import com.elratro.android.ui.activity.SettingMobileActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.ui.widget.DownloadProgressDialog;
import com.google.gson.JsonObject;
import com.elratro.android.ui.HomeScreens;
import com.elratro.android.ui.adapter.ChannelAdapter;
import com.elratro.android.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: its channels from the server, the channel editor and the cache of the choice; its
 * popup advert, version check, first-run terms and publish popup.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends HomeScreens {

    private static List<String> tabs(Activity main) throws Exception {
        pager(main);
        TabLayout tabs = (TabLayout) home(main).getView().findViewById(R.id.tab_channel);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }

    /** Taps the editor's row of the text. */
    private static void tapChannel(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (find(row, text) != null) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not in the editor");
    }

    @Test
    public void theEditorMovesTheTabsAndTheChoiceOutlivesARestart() throws Exception {
        Activity main = main();
        assertEquals(Arrays.asList("关注", "推荐", "科技", "生活"), tabs(main));

        home(main).getView().findViewById(R.id.iv_operation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog editor = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.rv_channel);
        // drag 生活 above 科技, then in edit mode tap 科技 over to the other channels
        ((ChannelAdapter) list.getAdapter()).onItemMove(4, 3);
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        tapChannel(list, "科技");
        editor.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("关注", "推荐", "生活"), tabs(main));

        // the server's channels change, but the stored choice is what a restart shows
        server.state().getAsJsonArray("channels").remove(1);
        main.finish();
        Activity again = main();
        assertEquals(Arrays.asList("关注", "推荐", "生活"), tabs(again));
        home(again).getView().findViewById(R.id.iv_operation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_channel);
        tapChannel(list, "科技");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("关注", "推荐", "生活", "科技"), tabs(again));
    }

    @Test
    public void storedChannelsServeForTenMinutesThenTheServerIsAskedAgain() throws Exception {
        String stored = "[{\"name\":\"关注\",\"channelCode\":\"follow\"},{\"name\":\"推荐\",\"channelCode\":\"recommand\"},"
                + "{\"name\":\"旧频道\",\"channelCode\":\"99\",\"term_id\":\"99\"}]";
        PreUtils.putString("selectedChannelJson", stored);
        PreUtils.putString("channelCacheTime", String.valueOf(System.currentTimeMillis() - 9 * 60 * 1000));
        Activity main = main();
        assertEquals(Arrays.asList("关注", "推荐", "旧频道"), tabs(main));
        main.finish();

        PreUtils.putString("channelCacheTime", String.valueOf(System.currentTimeMillis() - 11 * 60 * 1000));
        assertEquals(Arrays.asList("关注", "推荐", "科技", "生活"), tabs(main()));
    }

    @Test
    public void thePopupAdvertOpensItsPageForTheSignedInAndItsClickIsCountedAtTheServer() throws Exception {
        JsonObject advert = new JsonObject();
        advert.addProperty("id", "2001");
        advert.addProperty("board", "app_home_popup");
        advert.addProperty("pic_url", "files/cover.png");
        advert.addProperty("url", "https://www.example.com/popup");
        advert.addProperty("need_login", 1);
        server.state().getAsJsonArray("adverts").add(advert);
        final Activity main = main();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.iv_popup) != null;
            }
        });
        View popup = ShadowDialog.getLatestDialog().findViewById(R.id.iv_popup);
        // signed out, an advert that needs a user asks for one first
        popup.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        signIn("10002");
        popup.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/popup?token=tk-10002-41c9&platform=android", page.getStringExtra("url"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().has("adver_clicks");
            }
        });
        assertEquals("[{\"uid\":\"10002\",\"platform\":\"android\"}]", server.state().get("adver_clicks").toString());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedThroughDownloadManager() throws Exception {
        server.state().getAsJsonObject("app_version").getAsJsonObject("android").addProperty("version_name", "1.1.0");
        Activity main = main();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://www.example.com/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
    }

    @Test
    public void theTermsAskUntilAgreedTo() throws Exception {
        main();
        tap(RuntimeEnvironment.getApplication().getString(R.string.btn_disagree));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.btn_agree_click_use), ShadowToast.getTextOfLatestToast());
        main();
        tap(RuntimeEnvironment.getApplication().getString(R.string.btn_agree));
        main();
        assertNull(dialog(RuntimeEnvironment.getApplication().getString(R.string.reminder)));
    }

    @Test
    public void publishingOpensTheEditorsOnceTheUserHasAMobile() throws Exception {
        signIn("10003");
        Activity main = main();
        home(main).getView().findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(RuntimeEnvironment.getApplication().getString(R.string.btn_confirm));
        assertEquals(SettingMobileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn("10001");
        main = main();
        home(main).getView().findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_publish_image).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(NewStatusActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("0", editor.getStringExtra(NewStatusActivity.ID));
        assertEquals("img", editor.getStringExtra(NewStatusActivity.TYPE));
    }
}
