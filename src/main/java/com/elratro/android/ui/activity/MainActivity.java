/*
 * Builds the main screen's bottom bar and switches tabs by hiding and showing their fragments
 * inside fl_content rather than replacing them, so each tab keeps its view while another is open.
 * Three parallel lists hold each tab's fragment, bar item and selected icon at the same index, and
 * mCurrentIndex names the open tab. A tap on another tab goes to selectTab. A tap on the open tab
 * posts a refresh event carrying its channel code, and onRefreshCompleted later restores that
 * tab's icon.
 */
package com.elratro.android.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.chaychan.library.BottomBarItem;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.ui.fragment.ExploreFragment;
import com.elratro.android.ui.fragment.HomeFragment;
import com.elratro.android.ui.fragment.MicroFragment;
import com.elratro.android.ui.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the app's tabs in a bottom bar over the open tab's fragment. Tapping the open
 * tab again posts a TabRefreshEvent, and its list refreshes.
 */
public class MainActivity extends BaseActivity<BasePresenter> {
    private LinearLayout mBottomBar;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<BottomBarItem> mBarItems = new ArrayList<>();
    private final List<Integer> mSelectedIcons = new ArrayList<>();
    /**
     * -1 means no tab is open yet, so the first selectTab has nothing to hide.
     */
    private int mCurrentIndex = -1;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        addTab(new HomeFragment(), R.string.tab_home, R.mipmap.tab_home_normal, R.mipmap.tab_home_selected);
        addTab(new MicroFragment(), R.string.tab_micro, R.mipmap.tab_micro_normal, R.mipmap.tab_micro_selected);
        addTab(new ExploreFragment(), R.string.tab_explore, R.mipmap.tab_explore_normal, R.mipmap.tab_explore_selected);
        addTab(new MineFragment(), R.string.tab_mine, R.mipmap.tab_mine_normal, R.mipmap.tab_mine_selected);
        selectTab(0);
    }

    private void addTab(Fragment fragment, int titleRes, int iconNormal, int iconSelected) {
        // The new tab's index is the list size before adding, so the fourth call gets 3. The click
        // listener reads this final copy.
        final int index = mFragments.size();
        // After the activity is recreated, the fragment manager may still hold a fragment added
        // earlier under this tag. Reusing and hiding it avoids stacking a second copy in
        // fl_content and leaves selectTab to show the open tab.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + index);
        if (restored != null) {
            getSupportFragmentManager().beginTransaction().hide(restored).commitAllowingStateLoss();
            fragment = restored;
        }
        BottomBarItem item = new BottomBarItem(this);
        item.setText(getString(titleRes));
        item.setIconNormalResourceId(iconNormal);
        item.setIconSelectedResourceId(iconSelected);
        item.setStatus(false);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(index);
            }
        });
        // Width 0 with weight 1 gives each bar item an equal share of the bar's width.
        mBottomBar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mFragments.add(fragment);
        mBarItems.add(item);
        mSelectedIcons.add(iconSelected);
    }

    private void onTabClick(int index) {
        if (index == mCurrentIndex) {
            TabRefreshEvent event = new TabRefreshEvent();
            event.setChannelCode(currentChannelCode());
            event.setBottomBarItem(mBarItems.get(index));
            event.setHomeTab(true);
            EventBus.getDefault().post(event);
        } else {
            selectTab(index);
        }
    }

    /** The channel whose list the open tab shows: the one its list fragments answer to. */
    private String currentChannelCode() {
        Fragment fragment = mFragments.get(mCurrentIndex);
        if (fragment instanceof HomeFragment) {
            return ((HomeFragment) fragment).getCurrentChannelCode();
        }
        if (fragment instanceof MicroFragment) {
            // Reads the Micro tab's own pager and maps its page to the matching entry of
            // micro_tab_channel_code, so page 1 gives the array's second code.
            ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.vp_content);
            return getResources().getStringArray(R.array.micro_tab_channel_code)[pager.getCurrentItem()];
        }
        if (fragment instanceof ExploreFragment) {
            return "explore";
        }
        // MineFragment, and any other tab, gets an empty code.
        return "";
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentIndex >= 0) {
            transaction.hide(mFragments.get(mCurrentIndex));
            mBarItems.get(mCurrentIndex).setStatus(false);
        }
        Fragment fragment = mFragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment, "tab" + index);
        }
        // commitAllowingStateLoss does not throw if the state was already saved, though the change
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();
        mBarItems.get(index).setStatus(true);
        mCurrentIndex = index;
    }

    /** The open tab's list is done refreshing: its icon stops spinning and is itself again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCompleted(TabRefreshCompletedEvent event) {
        // Restores the icon of whichever tab is open now, so it treats the completed refresh as
        // belonging to the current tab.
        BottomBarItem item = mBarItems.get(mCurrentIndex);
        item.getImageView().clearAnimation();
        item.setIconSelectedResourceId(mSelectedIcons.get(mCurrentIndex));
        item.setStatus(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, keeping the pair balanced across each start
        // and stop.
        registerEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }
}
