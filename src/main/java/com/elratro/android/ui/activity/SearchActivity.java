/*
 * Search screen: the user types a keyword, and on Enter or the search button the screen builds one
 * tab and page per configured search channel, each page a fragment that is handed the keyword. An
 * empty keyword is refused with a toast; a text watcher keeps the isKeywordNull flag up to date
 * for both triggers. The screen also implements the explore presenter callbacks, keeping a news
 * list that is paged by load-more requests and patched by detail-close events from the event bus.
 * The activity is registered with that bus only between onStart and onStop.
 */
package com.elratro.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.listener.TextInputWatcher;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.presenter.ExplorePresenter;
import com.elratro.android.presenter.view.lExploreView;
import com.elratro.android.ui.adapter.ChannelPagerAdapter;
import com.elratro.android.ui.fragment.SearchPostFragment;
import com.elratro.android.ui.fragment.SearchUserFragment;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.TipView;
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity<ExplorePresenter> implements lExploreView, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Compared with each DetailCloseEvent's channel code; events for any other channel are
     * ignored.
     */
    private String mChannelCode;
    /**
     * The 1-based page number last requested by onLoadMoreRequested.
     */
    private int nowPage;
    ImageView mIvBack;
    EditText mEtSearch;
    LinearLayout mFlContent;
    Button mBtnSearch;
    TipView mTipView;
    TabLayout mTabChannel;
    ViewPager mVpContent;
    /**
     * Channels and fragments are kept in matching order, so fragment i belongs to channel i; both
     * lists are rebuilt on every search.
     */
    private List<Channel> mChannelList = new ArrayList<>();
    private List<BaseFragment> mFrgamentList = new ArrayList<>(); //每个频道的Fragment
    private boolean isClickTabRefreshing;
    private boolean isHomeTabRefresh;
    private NewsRecord mNewsRecord;
    private List<News> mNewsList = new ArrayList<>();
    private RotateAnimation mRotateAnimation;
    private Gson mGson = new Gson();
    private InputMethodManager manager;
    /**
     * Starts true because the field is empty at first, and is updated after each edit.
     */
    private boolean isKeywordNull = true;
    private boolean isFollowChannel;
    private boolean isRecommendChannel;
    private boolean isVideoList;
    private String mChannelUserId;
    protected BaseQuickAdapter mNewsAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected ExplorePresenter createPresenter() {
        return new ExplorePresenter(this);
    }

    public View getStateViewRoot() {
        return mFlContent;
    }


    @Override
    public void initView() {
        KLog.i("initView");
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

        // Fetched once and used only to hide the soft keyboard before a search starts.
        manager = ((InputMethodManager) UIUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));

        mIvBack.setOnClickListener(this);
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press runs one search
                // rather than two; returning false leaves the event to the default handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (isKeywordNull) {
                        ToastUtil.show(UIUtils.getContext(), R.string.explore_need_keyword);
                        return false;
                    }
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken(), 0);

                    }

                    mFlContent.setVisibility(View.VISIBLE);
                    // Fresh lists are needed because initChannelData and initChannelFragments only
                    // append; reusing the old ones would repeat every tab after a second search.
                    mChannelList = new ArrayList<>();
                    mFrgamentList = new ArrayList<>();
                    // Channels must come first, since fragments are built from them, and the pager
                    // setup needs both lists.
                    initChannelData();
                    initChannelFragments();
                    initSearchListener();
                    ToastUtil.show(UIUtils.getContext(), R.string.explore_searching);
                }
                return false;
            }
        });
        // Runs the same steps as the Enter key path.
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeywordNull) {
                    ToastUtil.show(UIUtils.getContext(), R.string.explore_need_keyword);
                    return;
                }

                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken(), 0);

                }

                mFlContent.setVisibility(View.VISIBLE);
                mChannelList = new ArrayList<>();
                mFrgamentList = new ArrayList<>();
                initChannelData();
                initChannelFragments();
                initSearchListener();
                ToastUtil.show(UIUtils.getContext(), R.string.explore_searching);

            }
        });

        mEtSearch.addTextChangedListener(new TextInputWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself; a keyword of only spaces is not empty and so counts as
                // present.
                isKeywordNull = TextUtils.isEmpty(mEtSearch.getText());
            }
        });

    }

    @Override
    public void initData() {
        KLog.i("initData");
    }

    @Override
    public void initListener() {
        KLog.i("initListener");
    }

    public void initSearchListener() {
        ChannelPagerAdapter pagerAdapter = new ChannelPagerAdapter(mFrgamentList, mChannelList, getSupportFragmentManager());
        mVpContent.setAdapter(pagerAdapter);
        // The limit equals the page count, so with two channels both pages stay alive while the
        // user swipes.
        mVpContent.setOffscreenPageLimit(mFrgamentList.size());
        mTabChannel.setupWithViewPager(mVpContent);

        // Posted so it runs after layout, when the measured width is known; getChildAt(0) is taken
        // as the strip holding the tabs.
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup tabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth());
            }
        });

        //选中第0个tab
        mTabChannel.getTabAt(0).select();

        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                KLog.e("——————————————onPageScrolled >>>position:" + position + ">>>>positionOffset：" + positionOffset + ">>>>>positionOffsetPixels:" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Stops any video still playing on the page being left, then re-measures the pager
                // for the new page.
                Jzvd.releaseAllVideos();
                mVpContent.requestLayout();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                KLog.e("PageScrolled");

            }
        });


    }

    private void initChannelData() {
        // The two arrays are parallel; the loop runs over the codes, so the names array must be at
        // least as long.
        String[] channels = this.getResources().getStringArray(R.array.search_channel);
        String[] ids = this.getResources().getStringArray(R.array.search_channel_code);

        for (int i = 0; i < ids.length; i++) {
            String name = channels[i];
            String id = ids[i];
            mChannelList.add(new Channel(name, id));
        }
    }

    /**
     * 天头列表的顺序 ，取决于 mChannelList 的顺序
     */
    private void initChannelFragments() {
        for (Channel channel : mChannelList) {
            SearchUserFragment fragment;
            SearchPostFragment fragmentPost;

            // Only the code search_post gets a post-search fragment; every other code gets a
            // user-search fragment, each with the same three arguments.
            if (channel.channelCode.equals("search_post")) {
                fragmentPost = new SearchPostFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", channel.channelCode);
                // The keyword is captured when the fragment is built, so later edits do not reach
                // it until the next search.
                bundle.putString("keyword", String.valueOf(mEtSearch.getText()));
                bundle.putBoolean("isVideoList", false);
                fragmentPost.setArguments(bundle);
                mFrgamentList.add(fragmentPost);
            } else {
                fragment = new SearchUserFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", channel.channelCode);
                bundle.putString("keyword", String.valueOf(mEtSearch.getText()));
                bundle.putBoolean("isVideoList", false);
                fragment.setArguments(bundle);
                mFrgamentList.add(fragment);
            }

        }
    }


    @Override
    public void onGetBannerSuccess(BannerResponse response) {

    }

    @Override
    public void onGetNewsListSuccess(List<News> datas, String message) {

    }

    /**
     * 去掉列表重复的元素
     */
    private void dealRepeat(List<News> newsDatas) {
        if (!ListUtils.isEmpty(mNewsList)) {
            // Only checks for duplicates when the held list is longer than the incoming batch;
            // with 5 held and 10 arriving, nothing is touched.
            if (mNewsList.size() > newsDatas.size()) {
                for (int i = 0; i < mNewsList.size(); i++) {
                    News news = mNewsList.get(i);
                    for (News news1 : newsDatas) {
                        if (news1.id.equals(news.id)) {
                            mNewsList.remove(i);
                            KLog.e(news);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onError() {
        // The tip is always shown, but the retry layout replaces content only when nothing has
        // loaded yet, so items already loaded stay visible.
        mTipView.show();
        // 请求网络失败，切换加载失败布局
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Assumes ten items per page: with 25 items held, page is 2 and the request asks for page
        // 3.
        int page = mNewsList.size() / 10;
        KLog.e("NowPage:" + String.valueOf(page));
        Map<String, String> map = new HashMap<>();
        nowPage = page + 1;
        map.put("page", String.valueOf(nowPage));
        // The token is sent only when stored user data exists.
        if (!mUserJson.isEmpty()) {
            map.put("token", mUser.token);
        }
        mPresenter.getNewsList(map);
    }

    /**
     * Sticky delivery hands over the latest event even if it was posted before registration, and
     * main-thread delivery allows the adapter update below.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        String currentChannelCode = event.getChannelCode();
        if (!currentChannelCode.equals(mChannelCode)) {
            return;
        }
        int position = event.getPosition();
        int commentCount = event.getCommentCount();
        // The event's position indexes mNewsList; the comment count is always copied, and the
        // playback progress is stored only for items with video info.
        News news = mNewsList.get(position);
        news.comment_count = commentCount;
        if (news.video_detail_info != null) {
            long curr_pos = event.getProgress();
            news.video_detail_info.progress = curr_pos;
        }

        // Removal comes after the field updates, so the adapter is refreshed once for both.
        if (event.getDelEvent()) {
            mNewsList.remove(position);
        }

        mNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while the screen is started; a sticky event posted while it was
        // stopped arrives on the next onStart.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy" + mChannelCode);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            // The back icon is the only view routed here, and it closes the screen.
            finish();

        }
    }
}
