package com.elratro.android.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.fragment.ExploreFragment;
import com.elratro.android.ui.fragment.HomeFragment;
import com.elratro.android.ui.fragment.MicroFragment;
import com.elratro.android.ui.fragment.MineFragment;
import com.elratro.android.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: Splash, then MainActivity, whose four tabs open on their first content from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private Activity main;

    private void start() throws Exception {
        final Activity splash = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        main = next(splash);
        assertTrue(main instanceof MainActivity);
    }

    /** The view of MainActivity's tab fragment of the class. */
    private View fragment(Class<? extends Fragment> cls) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    /** Taps the bottom bar's item and gives the tab's view, once shown. */
    private View tab(int index, Class<? extends Fragment> cls) {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = fragment(cls);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view;
    }

    /** The items of the list (rv_news or rv_stream) in the view, once it has some. */
    private static List<Object> items(View page) throws Exception {
        View list = page.findViewById(R.id.rv_news);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) (list != null ? list
                : page.findViewById(R.id.rv_stream))).getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItem(0) != null;
            }
        });
        return items(adapter);
    }

    /** Selects the home tab's channel and gives its page. */
    private View channel(int position) {
        View home = fragment(HomeFragment.class);
        ((TabLayout) home.findViewById(R.id.tab_channel)).getTabAt(position).select();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_content);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void eachTabShowsItsFirstContentFromTheServer() throws Exception {
        start();
        // home: the app's two channels, then the server's; "推荐" open on every channel's news
        waitFor(showing(fragment(HomeFragment.class), "关注", "推荐", "科技", "生活", "一颗纽扣电池到底能用多久"));
        // micro: everyone's streams, with their users
        waitFor(showing(tab(1, MicroFragment.class), "周一鸣", "周末去山里看萤火虫"));
        // explore: the news, under the discover banner
        View explore = tab(2, ExploreFragment.class);
        waitFor(showing(explore, "一颗纽扣电池到底能用多久"));
        final ViewPager slides = (ViewPager) ((ViewGroup) explore.findViewById(R.id.sv_banner)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slides.getAdapter() != null && slides.getAdapter().getCount() == 2;
            }
        });
        // mine, signed out
        waitFor(showing(tab(3, MineFragment.class), main.getString(R.string.login_btn_click_login)));
        // back home, the first of the server's channels: its own news, newest first, and its banner
        tab(0, HomeFragment.class);
        View page = channel(2);
        List<String> titles = new ArrayList<>();
        for (Object news : items(page)) {
            titles.add(((News) news).post_title);
        }
        assertEquals(Arrays.asList("一颗纽扣电池到底能用多久", "三款降噪耳机横评", "新买的机械键盘到了"), titles);
        final ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.sv_banner)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getAdapter() != null && banner.getAdapter().getCount() == 2;
            }
        });
    }

    @Test
    public void signedInMineShowsTheProfileAndFollowTheFollowedUsersStreams() throws Exception {
        // as sign-in stores the seeded user
        PreUtils.putString("userJson", "{\"uid\":10001,\"nickname\":\"林小夏\",\"token\":\"tk-10001-7f3a\",\"pic\":\""
                + server.baseUrl() + "files/avatar.png\",\"mobile\":\"13800000001\"}");
        start();
        // 关注: the user's streams and those of whom they follow (周一鸣), not 陈默's; newest first
        List<Integer> streams = new ArrayList<>();
        for (Object stream : items(channel(0))) {
            streams.add(((Stream) stream).id);
        }
        assertEquals(Arrays.asList(2, 1, 5, 4), streams);
        // mine: the name, and the counts of the user's posts, fans and follows
        View mine = tab(3, MineFragment.class);
        waitFor(showing(mine, "林小夏"));
        final TextView posts = (TextView) mine.findViewById(R.id.tv_post_num);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posts.getText().toString().equals("3");
            }
        });
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_fans_num)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_followed_num)).getText().toString());
    }
}
