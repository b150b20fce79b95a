/*
 * Shows one channel's news or video list in a pull-to-refresh RecyclerView, fetching pages through
 * the presenter and merging results into mNewsList, which backs the adapter. initListener reads
 * mChannel to decide on the banner header, so initData must already have parsed the channel
 * argument. Pull refresh, load more and retry each send a params map with cid, page and an
 * optional token. nowPage decides whether a result is prepended (page 0, which also requests the
 * banner) or appended. EventBus subscriptions, active between onStart and onStop, start
 * tab-triggered refreshes and update an item when a detail screen reports back.
 */
package com.elratro.android.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chaychan.library.BottomBarItem;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.AdverEntity;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.model.entity.ImageSlideBean;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.entity.Term;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.entity.Video;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.presenter.NewsListPresenter;
import com.elratro.android.presenter.view.lNewsListView;
import com.elratro.android.ui.activity.ForumActivity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.StatusTextActivity;
import com.elratro.android.ui.activity.StatusVideoActivity;
import com.elratro.android.ui.activity.TermVideoActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.ui.adapter.NewsListAdapter;
import com.elratro.android.ui.adapter.VideoListAdapter;
import com.elratro.android.ui.widget.ImageSlideView;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.NetWorkUtils;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.TipView;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.refreshlayout.BGANormalRefreshViewHolder;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes presenter callbacks through lNewsListView, pull-down refresh through the BGA delegate, and
 * paging through the adapter's load-more listener.
 */
public class NewsListFragment extends BaseFragment<NewsListPresenter> implements lNewsListView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = NewsListFragment.class.getSimpleName();

    /**
     * These four views are set by the generated ViewBinder and are null again after unbind.
     */
    TipView mTipView;
    BGARefreshLayout mRefreshLayout;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvNews;

    /**
     * Sent as cid in every request and used to ignore events that belong to other channels.
     */
    private String mChannelCode;//频道代号
    private boolean isRecommendChannel;//是否推荐频道
    private boolean isVideoList;//是否视频页
    /**
     * Handed to the adapter at construction; each change made here is followed by
     * notifyDataSetChanged.
     */
    private List<News> mNewsList = new ArrayList<>();
    protected BaseQuickAdapter mNewsAdapter;
    private boolean isLoading;//正在请求数据中
    /**
     * Both flags are set in onRefreshEvent; isClickTabRefreshing is cleared again once the
     * completion event is posted.
     */
    private boolean isHomeTabRefresh;//是否主页TAB刷新
    private boolean isClickTabRefreshing;//是否点击TAB刷新
    private RotateAnimation mRotateAnimation;
    private Gson mGson = new Gson();

    /**
     * 0 for the first load and for pull refresh; load more raises it and onError lowers it again.
     */
    private int nowPage;//当前页

    private ImageSlideView mImageSlide;
    /**
     * Replaced as a whole in onGetBannerSuccess; banner clicks index into it, so it stays null
     * until the first banner response.
     */
    private List<ImageSlideBean> mBannerList;
    private Channel mChannel;
    private NewsRecord mNewsRecord;


    private boolean isFollowChannel;


    @Override
    protected NewsListPresenter createPresenter() {
        return new NewsListPresenter(this);
    }


    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView(View view) {
        mRefreshLayout.setDelegate(this);

        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initData() {
        // The "cid" argument is required, because it is compared with equals below.
        mChannelCode = getArguments().getString("cid");
        String channelJson = getArguments().getString("channel");
        // When no channel JSON is passed, mChannel stays null, yet initListener reads
        // mChannel.is_banner_open.
        if (channelJson != null) {
            mChannel = mGson.fromJson(channelJson, new TypeToken<Channel>() {
            }.getType());
        }
        isVideoList = getArguments().getBoolean("isVideoList", false);
        String[] codeArr = UIUtils.getStringArr(R.array.channel_code);
        // Only the first entry of the channel_code array marks the recommend channel.
        isRecommendChannel = mChannelCode.equals(codeArr[0]);

        // Retry repeats the initial page-0 load.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                NewsListFragment.this.loadData();
            }
        });

    }

    @Override
    public void initListener() {
        // Both adapters are built on the same mNewsList, so all the merge logic below applies to
        // videos as well.
        if (isVideoList) {
            mNewsAdapter = new VideoListAdapter(mNewsList);
        } else {
            mNewsAdapter = new NewsListAdapter(getContext(), mChannelCode, mNewsList);
        }

        // The header, and with it mImageSlide, exists only when is_banner_open > 0;
        // onGetNewsListSuccess requests the banner under the same condition, so onGetBannerSuccess
        // can find mImageSlide.
        if (mChannel.is_banner_open > 0) {
            View headView = View.inflate(getContext(), R.layout.fragment_news_other_header, null);
            //获取头部控件
            LinearLayout llOtherButton = (LinearLayout) headView.findViewById(R.id.ll_other_button);
            TextView tvLeft = (TextView) headView.findViewById(R.id.tv_left);
            TextView tvRight = (TextView) headView.findViewById(R.id.tv_right);
            ImageView ivLeft = (ImageView) headView.findViewById(R.id.iv_left);
            ImageView ivRight = (ImageView) headView.findViewById(R.id.iv_right);
            List<Term> other_button = mChannel.other_button;
            // The button row reads entries 0 and 1, so other_button must hold at least two terms
            // whenever is_button_open > 0.
            if (mChannel.is_button_open > 0) {
                llOtherButton.setVisibility(View.VISIBLE);
                final Term term1 = other_button.get(0);
                final Term term2 = other_button.get(1);
                tvLeft.setText(term1.name);
                tvRight.setText(term2.name);
                GlideApp.with(this)
                        .load(term1.pic_url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivLeft);
                GlideApp.with(this)
                        .load(term2.pic_url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivRight);
                // The left button serializes a Channel built from term1 and passes it as "cid" and
                // "channel", the same argument keys initData reads.
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Channel channel = new Channel(term1.name, term1.term_id);
                        String channelJson = new Gson().toJson(channel);
                        Intent intent = new Intent(getContext(), TermVideoActivity.class);
                        intent.putExtra("cid", term1.term_id);
                        intent.putExtra("channel", channelJson);
                        intent.putExtra("tab_bar_title", term1.name);
                        getContext().startActivity(intent);
                    }
                });
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null mUser is treated as not logged in: the login screen is opened
                        // instead, and the forum is not.
                        if (mUser == null) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        Intent intent = new Intent(getContext(), ForumActivity.class);
                        intent.putExtra("category_id", mChannelCode);
                        intent.putExtra("tab_bar_title", term2.name);
                        getContext().startActivity(intent);
                    }
                });
            }
            mImageSlide = (ImageSlideView) headView.findViewById(R.id.sv_banner);
            mImageSlide.setOnItemClickListener(new ImageSlideView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes the latest mBannerList, so a banner only opens a web
                    // page when its entry has a URL.
                    ImageSlideBean imageSlideBean = mBannerList.get(position);
                    if (imageSlideBean.getUrl() != null) {
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", imageSlideBean.getUrl());
                        startActivity(intent);
                    }
                }
            });
            mNewsAdapter.addHeaderView(headView);
        }

        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                News news = mNewsList.get(position);
                // "term" items have no detail screen, so clicking one does nothing.
                if (news.post_type.equals("term")) {
                    return;
                }
                String itemId = news.id;
                // Uses the share URL when share_data is present; otherwise it joins the fixed host
                // with the item's relative url.
                String detailUrl = news.share_data != null ? news.share_data.url : "https://news.example" + news.url;
                String videoUrl = "";
                Intent intent;
                // Status posts go to StatusVideoActivity when has_video is 1, to StatusActivity
                // when has_image is 1, and otherwise to StatusTextActivity. Other posts go to a
                // web view if a share or source URL exists, and to NewsDetailActivity if not.
                if (news.post_type.equals("status")) {
                    if (String.valueOf(news.has_video) != null && news.has_video == 1) {
                        Video video = news.video;
                        if (video != null && !TextUtils.isEmpty(video.url)) {
                            videoUrl = video.url;
                        }
                        intent = new Intent(mActivity, StatusVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                        // The current playback position is passed only while a player is active
                        // on this video and the position is non-zero.
                        if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                            long progress = JZMediaManager.getCurrentPosition();
                            if (progress != 0) {
                                intent.putExtra("progress", progress);
                            }
                        }
                    } else {
                        intent = new Intent(mActivity, StatusTextActivity.class);
                        if (news.has_image == 1) {
                            intent = new Intent(mActivity, StatusActivity.class);
                        }
                    }
                } else {
                    KLog.e("---" + news);
                    intent = new Intent(mActivity, NewsDetailActivity.class);
                    // The share URL is checked before the source URL; both branches start the web
                    // view and return early, so the common extras below are never added for them.
                    if (news.meta._page_share_url != null) {
                        intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", news.meta.get_page_share_url());
                        intent.putExtra("news", new Gson().toJson(news));
                        startActivity(intent);
                        return;
                    }
                    if (news.meta._page_source_url != null) {
                        intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", news.meta.get_page_source_url());
                        intent.putExtra("news", new Gson().toJson(news));
                        startActivity(intent);
                        return;
                    }
                }
                // The channelCode and position extras match what onDetailCloseEvent uses to find
                // and update this item.
                intent.putExtra("news", mGson.toJson(news));
                intent.putExtra("channelCode", mChannelCode);
                intent.putExtra("position", position);
                intent.putExtra("detailUrl", detailUrl);
                intent.putExtra("groupId", news.group_id);
                intent.putExtra("itemId", itemId);
                startActivity(intent);
            }
        });

        // Load more is driven by the adapter; the refresh layout's own load-more callback returns
        // false.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);

        // In the video list, playback is released when the row holding the playing video scrolls
        // out of view.
        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzvdStd = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    // Acts only when the detached row's data source contains the URL that is
                    // currently playing.
                    if (jzvdStd != null && jzvdStd.jzDataSource != null && jzvdStd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd jzvdStd1 = JzvdMgr.getCurrentJzvd();
                        // 2 为全屏状态
                        if (jzvdStd1 != null && jzvdStd1.currentScreen != 2) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void loadData() {
        // The first load always asks for page 0 and, unlike pull refresh, sends no request_state.
        mStateView.showLoading();
        // A token is added only when stored user JSON exists; Gson returns null for an empty
        // string, which is why userEntity is read only inside the guard.
        String userJson = PreUtils.getString("userJson", "");
        UserEntity userEntity = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        Map<String, String> params = new HashMap<>();
        if (!userJson.isEmpty()) {
            params.put("token", userEntity.token);
        }
        params.put("cid", mChannelCode);
        params.put("page", "0");
        // params always holds cid and page here, so the request depends in practice on the
        // presenter being non-null.
        if (params.size() > 0 && mPresenter != null && !"".equals(mPresenter)) {
            mPresenter.getNewsList(params);
        }
    }


    @Override
    public void onGetNewsListSuccess(List<News> data, String tip) {
        mStateView.showContent();
        mRefreshLayout.endRefreshing();
        // The completion event is considered only after a home-tab refresh, and
        // postRefreshCompletedEvent also requires isClickTabRefreshing.
        if (isHomeTabRefresh) {
            postRefreshCompletedEvent();
        }

        // The empty state is shown only when nothing is on screen yet and nothing came back.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(data)) {
                mStateView.showEmpty();
                return;
            } else {
                mStateView.showContent();
            }
        }

        // An empty page means there is nothing more to load: a toast is shown and load more is
        // marked ended.
        if (ListUtils.isEmpty(data)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_news_now));
            mNewsAdapter.loadMoreEnd();
            return;
        }

        // When an incoming item has the same id as a shown one, the incoming one takes the shown
        // entry's place. The incoming item is also taken out of data, except for "term" posts,
        // which stay in data as well.
        if (!ListUtils.isEmpty(mNewsList)) {
            for (int i = 0; i < mNewsList.size(); i++) {
                News news1 = mNewsList.get(i);
                for (int j = 0; j < data.size(); j++) {
                    News news2 = data.get(j);
                    if (news2.id.equals(news1.id)) {
                        if (!news2.post_type.equals("term")) {
                            // break follows the removal, so the shifted indices of data are not
                            // walked any further for this shown item.
                            data.remove(j);
                        }
                        mNewsList.set(i, news2);
                        break;
                    }
                }
            }
        }

        // Any shown entry whose id is still in data is removed here. Example: shown [A, T] with T
        // a term post, incoming [T', B]. The loop above gives [A, T'] and keeps T' in data;
        // dealRepeat removes T', leaving [A], and page 0 then yields [T', B, A].
        dealRepeat(data);

        // Page 0 (first load or refresh) prepends the new items, shows the tip and requests the
        // banner; later pages are appended.
        if (nowPage == 0) {
            if (mChannel.is_banner_open > 0) {
                Map<String, String> params = new HashMap<>();
                params.put("board", "app_term_banner");
                params.put("term_id", mChannelCode);
                mPresenter.getBanner(params);
            }

            mNewsList.addAll(0, data);
            mTipView.show(tip);
        } else {
            mNewsList.addAll(data);
        }

        mNewsAdapter.notifyDataSetChanged();

        // data can become empty at this point once duplicates are removed, in which case load more
        // is ended instead of completed.
        if (!ListUtils.isEmpty(data)) {
            mNewsAdapter.loadMoreComplete();
        } else {
            mNewsAdapter.loadMoreEnd();
        }

    }

    @Override
    public void onGetBannerSuccess(BannerResponse response) {
        // Only status "200" is used; any other response leaves the current banner unchanged.
        if (response.s.equals("200")) {

            List<AdverEntity> banner_list = response.d.list;
            // The local list shadows the field and is assigned to it only after it is fully built,
            // so click handlers always see a complete list.
            List<ImageSlideBean> mBannerList = new ArrayList<>();
            for (AdverEntity adverEntity : banner_list) {
                ImageSlideBean info = new ImageSlideBean();
                info.id = adverEntity.id;
                info.id = adverEntity.id;
                info.need_transfer = adverEntity.need_transfer;
                info.need_login = adverEntity.need_login;
                info.url = adverEntity.url;
                info.pic_url = adverEntity.pic_url;
                mBannerList.add(info);
            }
            this.mBannerList = mBannerList;
            mImageSlide.setImageTitleBeanList(mBannerList);
            mImageSlide.commit();
        }
    }

    /**
     * 处理推送数据重复
     *
     * @param newsList 新数据
     */
    private void dealRepeat(List<News> newsList) {
        // 若无旧数据 无需处理
        if (ListUtils.isEmpty(mNewsList)) {
            return;
        }
        // i-- after a removal keeps the loop on the element that shifted into index i. Example: in
        // [X, Y], removing X at 0 makes Y index 0, and i goes back to 0.
        for (int i = 0; i < mNewsList.size(); i++) {
            News mNews = mNewsList.get(i);
            for (News news : newsList) {
                if (news.id.equals(mNews.id)) {
                    mNewsList.remove(i);
                    i--;
                    KLog.e(mNews);
                    break;
                }
            }
        }
    }

    @Override
    public void onError() {
        // The retry view replaces content only when nothing is shown, so a failed refresh keeps
        // the existing list visible.
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        // When no pull refresh is running, the failure is taken as a failed load more: nowPage is
        // rolled back so the same page is asked for again. Example: page 2 fails, nowPage becomes
        // 1, and the next load more requests page 2.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        } else if (nowPage > 0) {
            nowPage--;
            mNewsAdapter.loadMoreComplete();
        }
        // A tab-click refresh is reported as finished on failure too.
        postRefreshCompletedEvent();
    }

    /**
     * 发送TAB刷新完成事件
     */
    private void postRefreshCompletedEvent() {
        // Posted only for refreshes started by a tab click; clearing the flag makes it post once
        // per click.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network, the spinner is stopped and no request is sent.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        String userJson = PreUtils.getString("userJson", "");
        UserEntity userEntity = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        Map<String, String> params = new HashMap<>();
        if (!userJson.isEmpty()) {
            params.put("token", userEntity.token);
        }
        // A pull refresh resets paging to 0, so its result is prepended; request_state is sent
        // only from here.
        nowPage = 0;
        params.put("page", "0");
        params.put("cid", mChannelCode);
        params.put("request_state", "1");
        mPresenter.getNewsList(params);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines the layout's load more, since the adapter handles paging.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        Map<String, String> params = new HashMap<>();
        String userJson = PreUtils.getString("userJson", "");
        UserEntity userEntity = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!userJson.isEmpty()) {
            params.put("token", userEntity.token);
        }
        // Raised before the request is sent; onError lowers it if the request fails.
        nowPage = nowPage + 1;
        KLog.e("NowPage:" + String.valueOf(nowPage));
        params.put("cid", mChannelCode);
        params.put("page", String.valueOf(nowPage));
        mPresenter.getNewsList(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Ignores events for other channels and events that arrive while a refresh is already
        // running.
        if (event.getChannelCode().equals(mChannelCode) && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            // Set before the refresh starts, so the success or error callback knows to post
            // TabRefreshCompletedEvent.
            isClickTabRefreshing = true;
            if (event.isHomeTab()) {
                //动画
                BottomBarItem bottomBarItem = event.getBottomBarItem();
                bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                bottomBarItem.setStatus(true);

                // The rotation is built once and reused: a full turn every 800 ms around the
                // icon's centre, repeating without end.
                if (mRotateAnimation == null) {
                    mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                }

                ImageView imageView = bottomBarItem.getImageView();
                imageView.setAnimation(mRotateAnimation);
                imageView.startAnimation(mRotateAnimation);
            }
            isHomeTabRefresh = event.isHomeTab();
            // Scrolls to the top first so the refresh header is visible; the refresh itself goes
            // through the delegate set in initView.
            mRvNews.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
        }
    }

    /**
     * Because the subscription is sticky, an event posted while this fragment was stopped is
     * delivered when it registers in onStart. The event is removed only by the fragment whose
     * channel matches, so other channels' fragments can still receive their own events.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        //不同频道
        if (!event.getChannelCode().equals(mChannelCode)) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        int position = event.getPosition();
        int commentCount = event.getCommentCount();
        // The event's position must still be a valid index in mNewsList.
        News news = mNewsList.get(position);
        news.comment_count = commentCount;
        if (news.video_detail_info != null) {
            long videoProgress = event.getProgress();
            news.video_detail_info.progress = videoProgress;
        }
        // The item is updated before it is removed, so a delete still goes through the steps
        // above.
        if (event.getDelEvent()) {
            mNewsList.remove(position);
        }
        mNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Event subscriptions are active only between onStart and onStop.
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
}
