package com.elratro.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.Screens;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.SearchActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The explore tab: its banner, its news paged, and where they and the search box lead. */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest extends AppTest {

    @Test
    public void bannerAndPagedNewsOpenTheirScreens() throws Exception {
        // 25 posts, two pages: the seeded ones, then older copies of the first
        int seeded = padPosts(25);
        Activity main = Screens.main();
        View explore = Screens.tab(main, 2, ExploreFragment.class);

        // a slide of the discover banner opens its page
        final ViewPager slides = (ViewPager) ((ViewGroup) explore.findViewById(R.id.sv_banner)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slides.getAdapter() != null && slides.getAdapter().getCount() == 2 && slides.getChildCount() > 0;
            }
        });
        slides.getChildAt(0).performClick();
        Intent web = Screens.started(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/discover/4", web.getStringExtra("url"));

        // a post opens the news detail, a status with pictures the status screen
        Screens.row(explore, "一颗纽扣电池到底能用多久").performClick();
        Intent detail = Screens.started(main);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("itemId"));
        Screens.row(explore, "新买的机械键盘到了").performClick();
        assertEquals(StatusActivity.class.getName(), Screens.started(main).getComponent().getClassName());

        // the end of the list asks for the next page, added below: all 25 once, newest first
        final RecyclerView list = (RecyclerView) explore.findViewById(R.id.rv_news);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollToPosition(adapter.getItemCount() - 1);
                Screens.idle();
                return adapter.getItem(20) != null;
            }
        });
        List<String> ids = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            ids.add(((News) adapter.getItem(i)).id);
        }
        assertEquals(25, new HashSet<>(ids).size());
        assertEquals("101", ids.get(0));
        assertEquals(String.valueOf(1000 + seeded), ids.get(24));

        // the search box opens the search
        explore.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), Screens.started(main).getComponent().getClassName());
    }
}
