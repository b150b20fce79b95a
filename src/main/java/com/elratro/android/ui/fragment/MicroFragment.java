/*
 * Hosts a tabbed pager with one FeedListFragment per entry of the micro_tab_channel arrays, plus a
 * search entry and a publish button. initData builds the MenuTab list from the parallel title and
 * code arrays, then one feed fragment per tab that carries its code as "cid". initListener must
 * run after that, since it hands both lists to MenuTabAdapter and links the TabLayout to the
 * ViewPager. The stream-list presenter callbacks and loadData do nothing here.
 */
package com.elratro.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.MenuTab;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.presenter.StreamListPresenter;
import com.elratro.android.presenter.view.lStreamListView;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.SearchActivity;
import com.elratro.android.ui.adapter.MenuTabAdapter;
import com.elratro.android.ui.widget.PublishPopupView;

import java.util.ArrayList;
import java.util.List;

public class MicroFragment extends BaseFragment<StreamListPresenter> implements lStreamListView, View.OnClickListener {

    private static final String TAG = MicroFragment.class.getSimpleName();

    TextView mTvSearch;
    LinearLayout mLlContent;
    TabLayout mTabChannel;
    ViewPager mVpContent;
    FloatingActionButton mFloatButton;

    private boolean isHomeTabRefresh;
    private String[] mChannelCodes;
    private List<MenuTab>             mSelectedChannels = new ArrayList<>();
    private List<BaseFragment>   mChannelFragments = new ArrayList<>();
    private MenuTabAdapter mChannelPagerAdapter;

    private Gson mGson = new Gson();

    @Override
    protected StreamListPresenter createPresenter() {
        return new StreamListPresenter(this);
    }

    @Override
    public View getStateViewRoot() {
        return mLlContent;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_micro;
    }

    @Override
    public void initView(View view) {
        mFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("clicked button");
                // An empty mUserJson means nobody is signed in, so the login screen opens;
                // otherwise permissions are requested and the publish popup is shown.
                if (mUserJson.isEmpty()){
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    // If LoginActivity cannot be started, the exception is printed and the click
                    // has no effect.
                    try {
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    requestPermission();
                    new XPopup.Builder(getActivity())
                            .asCustom(new PublishPopupView(getContext()))
                            .show();
                }

            }
        });
    }

    @Override
    public void initData() {
        initItemData();
        initItemFragments();
    }

    private void initItemData() {
        String[] selectedChannelsArr = getResources().getStringArray(R.array.micro_tab_channel);
        String[] selectedChannelCodesArr = getResources().getStringArray(R.array.micro_tab_channel_code);
        // 初始化选中的频道集合
        for (int i = 0; i < selectedChannelCodesArr.length; i++) {
            String channel = selectedChannelsArr[i];
            String code = selectedChannelCodesArr[i];
            mSelectedChannels.add(new MenuTab(channel, code));
        }
    }

    private void initItemFragments() {
        KLog.e("initChannelFragments");
        mChannelCodes = getResources().getStringArray(R.array.micro_tab_channel_code);
        // 初始化频道页面集合
        for (MenuTab item : mSelectedChannels) {
            FeedListFragment newsListFragment = new FeedListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid", item.code);
            newsListFragment.setArguments(bundle);
            mChannelFragments.add(newsListFragment);
        }
    }

    @Override
    public void initListener() {
        mTvSearch.setOnClickListener(this);
        // 初始化频道的ViewPager
        mChannelPagerAdapter = new MenuTabAdapter(mChannelFragments, mSelectedChannels, getChildFragmentManager());
        mVpContent.setAdapter(mChannelPagerAdapter);
        mTabChannel.setupWithViewPager(mVpContent);
        // 将标签条的最小宽度设为其测量宽度
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth());
            }
        });
        // Opens on the second tab. With fewer than two channels, getTabAt(1) returns null and
        // select throws.
        mTabChannel.getTabAt(1).select();
        // The legacy single listener set here is separate from the one setupWithViewPager adds, so
        // tab syncing keeps working alongside it.
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mVpContent.requestLayout();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                KLog.e("PageScrolled");
            }
        });
    }

    /**
     * This screen loads nothing itself and ignores every stream-list presenter result.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onGetStreamListSuccess(List<Stream> list) {

    }

    @Override
    public void onPostStreamLikeSuccess(LikeResponse reponse) {

    }

    @Override
    public void onPostCommentSuccess(CommentResponse reponse) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Only mTvSearch is registered with this listener in this class, so other ids do nothing.
        switch (v.getId()) {
            // 搜索按钮
            case R.id.tv_search:
               startActivity(new Intent(mActivity,SearchActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
