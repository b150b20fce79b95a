package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.AppTest;
import com.elratro.android.Screens;
import com.elratro.android.R;
import com.elratro.android.ui.fragment.HomeFragment;
import com.elratro.android.utils.PreUtils;
import com.elratro.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 苏晚晴 (9001) edits the share settings of her post 9001 from its detail: stored, then read back. */
@RunWith(RobolectricTestRunner.class)
public class NewsSettingActivityTest extends AppTest {

    @Before
    public void signIn() {
        PreUtils.putString("userJson", "{\"uid\":9001,\"nickname\":\"苏晚晴\",\"token\":\"tk-9001-5d21\"}");
    }

    /** The detail of post 9001, tapped in the home tab's 推荐 list as the app starts. */
    static Activity detail() throws Exception {
        final Activity splash = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE;
            }
        });
        splash.findViewById(R.id.btn_skip).performClick();
        Activity main = next(splash);
        Fragment home = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = fragment;
            }
        }
        ((TabLayout) home.getView().findViewById(R.id.tab_channel)).getTabAt(1).select();
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.vp_content);
        final RecyclerView list = (RecyclerView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)
                .getView().findViewById(R.id.rv_news);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 1;
            }
        });
        // the post is among the oldest: the list is scrolled down, and paged on, until it shows
        Screens.row(list, "旧唱机修好的那个晚上").performClick();
        return started(NewsDetailActivity.class);
    }

    /** Picks the entry of the detail's menu. */
    static void menu(Activity detail, String entry) {
        detail.findViewById(R.id.iv_detail).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry).performClick();
    }

    /** The settings screen of post 9001, opened from its detail's menu. */
    static Activity settings() throws Exception {
        Activity detail = detail();
        menu(detail, "设置 ");
        return started(NewsSettingActivity.class);
    }

    /**
     * The activity of the class once started, passing over the others started before it (the
     * splash starts MainActivity again when its countdown ends after a skip).
     */
    static Activity started(final Class<? extends Activity> cls) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent next; intent[0] == null
                        && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    intent[0] = next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()) ? next : null;
                }
                return intent[0] != null;
            }
        });
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /** Post 9001 as the server stores it. */
    static JsonObject post(StubServer server) {
        synchronized (server.state()) {
            for (JsonElement post : server.state().getAsJsonArray("posts")) {
                if (post.getAsJsonObject().get("id").getAsString().equals("9001")) {
                    return post.getAsJsonObject().deepCopy();
                }
            }
        }
        throw new AssertionError("no post 9001");
    }

    /** What the screen shows: music autoplay, copyright, reward, comment; the author; the share purview. */
    private static List<Object> shown(Activity setting) {
        return Arrays.<Object>asList(((CheckBox) setting.findViewById(R.id.ck_setting_muisc_auto)).isChecked(),
                ((CheckBox) setting.findViewById(R.id.ck_setting_copyright)).isChecked(),
                ((CheckBox) setting.findViewById(R.id.ck_setting_reward)).isChecked(),
                ((CheckBox) setting.findViewById(R.id.ck_setting_comment)).isChecked(),
                ((EditText) setting.findViewById(R.id.et_setting_author)).getText().toString(),
                ((TextView) setting.findViewById(R.id.tv_setting_share)).getText().toString());
    }

    @Test
    public void editedSettingsAreStoredForThePostAndReadBack() throws Exception {
        final Activity setting = settings();
        assertEquals(Arrays.<Object>asList(false, true, true, true, "苏晚晴", "公开"), shown(setting));

        setting.findViewById(R.id.ck_setting_copyright).performClick();
        setting.findViewById(R.id.ck_setting_comment).performClick();
        // an emptied author keeps the saved one
        ((EditText) setting.findViewById(R.id.et_setting_author)).setText("");
        setting.findViewById(R.id.rl_post_setting_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog share = (MaterialDialog) ShadowDialog.getLatestDialog();
        share.getCustomView().findViewById(R.id.rb_private).performClick();
        share.getActionButton(DialogAction.POSITIVE).performClick();
        setting.findViewById(R.id.tv_submit).performClick();

        // the saved post opens in its detail, whose settings show what was stored
        Activity detail = started(NewsDetailActivity.class);
        menu(detail, "设置 ");
        assertEquals(Arrays.<Object>asList(false, false, true, false, "苏晚晴", "私密"),
                shown(started(NewsSettingActivity.class)));
    }
}
