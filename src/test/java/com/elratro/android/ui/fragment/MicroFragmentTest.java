package com.elratro.android.ui.fragment;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chaychan.library.BottomBarItem;
import com.elratro.android.R;
import com.elratro.android.ui.StreamScreens;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.widget.PublishPopupView;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Micro tab: a feed per tab, refreshed by a pull or a tap on the open tab, paged on; its publish button. */
@RunWith(RobolectricTestRunner.class)
public class MicroFragmentTest extends StreamScreens {

    /** The micro tab's page of the channel code. */
    private static View page(MicroFragment micro, String code) {
        for (Fragment fragment : micro.getChildFragmentManager().getFragments()) {
            if (code.equals(fragment.getArguments().getString("cid"))) {
                return fragment.getView();
            }
        }
        throw new AssertionError(code);
    }

    @Test
    public void tabsShowTheirFeedsRefreshedAndPagedOn() throws Exception {
        signIn(3001);
        for (int i = 0; i < 12; i++) {
            addStatus(3100 + i, 3002, "新动态" + i, "2024-05-13 10:" + (10 + i));
        }
        final Activity main = main();
        MicroFragment micro = tab(main, 1, MicroFragment.class);
        // 推荐, open first: everyone's streams, newest first (those that other areas seed among them)
        List<Integer> everyone = ids(list(page(micro, "recommend")));
        assertEquals(20, everyone.size());
        List<Integer> added = new ArrayList<>();
        for (int id : everyone) {
            if (id >= 3100 && id < 3112) {
                added.add(id);
            }
        }
        assertEquals(Arrays.asList(3111, 3110, 3109), added.subList(0, 3));

        // 关注: the user's and the followed user's streams, a page of 20, then the rest
        ((TabLayout) micro.getView().findViewById(R.id.tab_channel)).getTabAt(0).select();
        View follow = page(micro, "follow");
        final RecyclerView list = list(follow);
        assertEquals(20, ids(list).size());
        assertEquals(3111, (int) ids(list).get(0));
        scrollTo(list, list.getAdapter().getItemCount() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(list).size() == 21;
            }
        });
        assertEquals(3005, (int) ids(list).get(20));

        // a pull: the new stream on top
        addStatus(3200, 3002, "刚刚", "2024-05-14 08:00");
        ((BGARefreshLayout) follow.findViewById(R.id.refresh_layout)).beginRefreshing();
        waitFor(first(list, 3200));

        // a tap on the open tab: the page refreshes, then the tab's icon stops turning
        addStatus(3201, 3001, "又一条", "2024-05-14 09:00");
        BottomBarItem item = (BottomBarItem) ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1);
        item.performClick();
        assertNotNull(item.getImageView().getAnimation());
        waitFor(first(list, 3201));
        assertNull(item.getImageView().getAnimation());
    }

    @Test
    public void publishOpensThePopupSignedInAndLoginSignedOut() throws Exception {
        Activity main = main();
        tab(main, 1, MicroFragment.class).getView().findViewById(R.id.fab).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn(3001);
        main = main();
        tab(main, 1, MicroFragment.class).getView().findViewById(R.id.fab).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)
                instanceof PublishPopupView);
    }
}
