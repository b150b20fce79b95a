/*
 * Shows a pull-to-refresh, paged list of video items for the channel code passed as the "cid"
 * extra, fetched through NewsListPresenter, and opens a detail screen for the tapped item.
 * initView reads the extras and the stored user JSON and wires the views; initListener then builds
 * the adapter and sends the first page-0 request. Results arrive in onGetNewsListSuccess or
 * onError, which merge into mNewsList and settle the refresh, load-more and empty or retry states.
 * nowPage is shared state: pull-to-refresh sets it to 0 so fresh items are prepended, and
 * load-more sets it to the next page so items are appended.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.AdverEntity;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.model.entity.ImageSlideBean;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.entity.Video;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.presenter.NewsListPresenter;
import com.elratro.android.presenter.view.lNewsListView;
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
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TermVideoActivity extends BaseActivity<NewsListPresenter> implements lNewsListView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    protected Activity mActivity;
    private FrameLayout mFlContent;
    private PowerfulRecyclerView mRvNews;
    private ImageView mIvBack, mIvDetail;
    private ImageSlideView mImageSlide;
    private TipView mTipView;
    private BGARefreshLayout mRefreshLayout;
    private LinearLayout mLlUser;
    private RotateAnimation mRotateAnimation;
    protected StateView mStateView;
    private Channel mChannel;
    protected BaseQuickAdapter mNewsAdapter;
    /**
     * isVideoList picks the adapter type in initListener, and isClickTabRefreshing marks a refresh
     * started by a TabRefreshEvent so exactly one completion event is posted for it.
     */
    private boolean isVideoList,isClickTabRefreshing,isHomeTabRefresh;
    private String mChannelCode;
    /**
     * Holds the items in display order; it is the list passed to the adapter, and item clicks
     * index into it by adapter position.
     */
    private List<News> mNewsList = new ArrayList<>();
    private List<ImageSlideBean> mBannerList;
    /**
     * Read once when the activity is constructed; loadData, the refresh handler and the load-more
     * handler each read the stored value again instead of using this field.
     */
    private String userJson = PreUtils.getString("userJson", "");
    private UserEntity user;
    private Gson mGson = new Gson();
    /**
     * Page number of the request in flight; 0 means a refresh whose new items go to the top.
     */
    private int nowPage;
    private TextView mTvTitle;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_collected;
    }

    @Override
    protected NewsListPresenter createPresenter() {
        return new NewsListPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Gives the container that the StateView is injected into, so empty, retry and content states
     * cover only the list area.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        Intent intent1 = getIntent();
        // The channel code sent as "cid" on every list request and as "term_id" on the banner
        // request; the refresh handler calls equals on it, so it must be present.
        mChannelCode = intent1.getStringExtra("cid");
        // This is set before initListener reads it, so the video adapter and the detach listener
        // are always used here.
        isVideoList = true;
        String channel = intent1.getStringExtra("channel");
        if (channel != null) {
            // The channel is optional; when it is absent, banner loading is skipped in
            // onGetNewsListSuccess.
            mChannel = mGson.fromJson(channel, new TypeToken<Channel>() {
            }.getType());
        }
        if (!userJson.isEmpty()) {
            user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }
        mActivity = this;
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mLlUser = (LinearLayout) findViewById(R.id.ll_user);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvAuthor = (TextView) findViewById(R.id.tv_author);
        mIvDetail = (ImageView) findViewById(R.id.iv_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
        mTipView = (TipView) findViewById(R.id.tip_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mRvNews = (PowerfulRecyclerView) findViewById(R.id.rv_news);
        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.lottery_video);
        // StateView overlays the content frame; its retry view calls loadData again so an initial
        // failure can be recovered.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_data);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
        mRefreshLayout.setDelegate(this);
        mRvNews.setLayoutManager(new GridLayoutManager(this, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Lets the refresh layout coordinate with the RecyclerView's scrolling; actual paging
        // comes from the adapter's load-more listener, because onBGARefreshLayoutBeginLoadingMore
        // returns false.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initListener() {
        super.initListener();

        // Must run after initView, since both isVideoList and mChannelCode are set there.
        if (isVideoList) {
            mNewsAdapter = new VideoListAdapter(mNewsList);
        } else {
            mNewsAdapter = new NewsListAdapter(this, mChannelCode, mNewsList);

        }

        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
           public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                News news = mNewsList.get(position);
                String itemId = news.id;
                // share_data is dereferenced for every click, so each item needs it even when its
                // URL goes unused.
                String detailUrl = news.share_data.url;
                Intent intent = null;

                // Routing: "status" posts open a video, text or image-text screen, and every other
                // type opens the news detail screen unless the item has a page URL, in which case
                // it opens the web view instead.
                if (news.post_type.equals("status")) {//判断是不是图文
                    if (String.valueOf(news.has_video) != null && news.has_video == 1) {//判断是不是视频
                        String videoUrl = "";
                        Video video = news.video;
                        if (video != null) {
                            if (!TextUtils.isEmpty(video.url))
                                videoUrl = video.url;
                        }
                        intent = new Intent(mActivity, StatusVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);

                        // When the shared player is currently playing this item's URL, the
                        // playback position is passed so the video screen can continue from it; a
                        // position of 0 is not sent.
                        if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                            long progrss = JZMediaManager.getCurrentPosition();
                            if (progrss != 0) {
                                intent.putExtra("progress", progrss);
                            }
                        }
                    } else {//纯文本和图文
                        intent = new Intent(mActivity, StatusTextActivity.class);
                        // An image flag of 1 replaces the text-only screen with the image-text
                        // screen.
                        if (news.has_image == 1) {
                            intent = new Intent(mActivity, StatusActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(mActivity, NewsDetailActivity.class);
                    // When both meta URLs are null, the intent stays on NewsDetailActivity and
                    // gets the common extras below.
                    if (news.meta._page_share_url == null && news.meta._page_source_url == null) {
                    } else {
                        Intent intentWeb = new Intent(mActivity, WebViewActivity.class);
                        // The URL extra is overwritten in order, so the source URL wins when
                        // present and the share URL is used only when the source URL is null; for
                        // example, a share URL with no source URL opens the share URL.
                        intentWeb.putExtra("url", news.meta._page_source_url);
                        if (news.meta._page_share_url != null)
                            intentWeb.putExtra("url", news.meta._page_share_url);
                        if (news.meta._page_source_url != null)
                            intentWeb.putExtra("url", news.meta._page_source_url);
                        Gson gson = new Gson();
                        String item = gson.toJson(news);
                        intentWeb.putExtra("news", item);
                        startActivity(intentWeb);
                        return;
                    }
                }
                // Every non-web target gets the item as JSON plus its position, channel, detail
                // URL and ids.
                String item = mGson.toJson(news);
                intent.putExtra("news", item);
                intent.putExtra("channelCode", mChannelCode);
                intent.putExtra("position", position);
                intent.putExtra("detailUrl", detailUrl);
                intent.putExtra("groupId", news.group_id);
                intent.putExtra("itemId", itemId);
                startActivity(intent);
            }

        });
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        if (isVideoList) {
            // When a row scrolls out of view while its player holds the URL currently playing,
            // every video is released so playback does not continue off screen, except when the
            // current player's screen state is 2.
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzVideoPlayer = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    if (jzVideoPlayer != null && jzVideoPlayer.jzDataSource != null && jzVideoPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }

        // The first request is sent here, after the adapter exists, because the callbacks call the
        // adapter.
        loadData();

    }

    /**
     * Requests page 0 with the current token and channel; it does not reset nowPage, so the
     * success callback uses whatever page value was last set.
     */
    protected void loadData() {
        String userJson = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        Map<String, String> newsParams = new HashMap<>();
        // The token is added only when stored user JSON exists; otherwise user would not be
        // dereferenced.
        if (!userJson.isEmpty())
            newsParams.put("token", user.token);
        newsParams.put("cid", mChannelCode);
        newsParams.put("page", "0");
        mPresenter.getNewsList(newsParams);
    }


    @Override
    public void onGetNewsListSuccess(List<News> list, String tip) {
        // The refresh indicator is stopped and the tab-refresh completion is posted before the
        // list is inspected, so both happen even when the list is empty.
        mRefreshLayout.endRefreshing();
        postRefreshCompletedEvent();
        // The empty view is shown only when nothing was shown before and nothing arrived; with
        // existing items, an empty page just ends load-more below.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(list)) {
                mStateView.showEmpty();
                return;
            } else {
                mStateView.showContent();
            }
        }

        if (ListUtils.isEmpty(list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_news_now));
            mNewsAdapter.loadMoreEnd();
            return;
        }

        // Items that already exist by id are replaced in place and dropped from newItems, so only
        // unseen items are inserted; for example, old [A, B] and a response [B', C] give [A, B']
        // with newItems [C], then [C, A, B'] on page 0 or [A, B', C] on a later page.
        List<News> newItems = new ArrayList<>(list);
        if (!ListUtils.isEmpty(mNewsList)) {
            for (int i = 0; i < mNewsList.size(); i++) {
                News oldNews = mNewsList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    News newNews = list.get(j);
                    if (newNews.id.equals(oldNews.id)) {
                        mNewsList.remove(i);
                        mNewsList.add(i, newNews);
                        newItems.remove(newNews);
                        break;
                    }
                }
            }
        }

        // A refresh puts the new items on top and shows the tip text from the server; later pages
        // append.
        if (nowPage == 0) {
            mNewsList.addAll(0, newItems);
            mTipView.show(tip);
        } else {
            mNewsList.addAll(newItems);
        }


        mNewsAdapter.notifyDataSetChanged();

        if (ListUtils.isEmpty(list)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }

        // The banner is requested after each successful list load, but only for channels whose
        // banner flag is positive.
        if (mChannel != null && mChannel.is_banner_open > 0) {
            Map<String, String> bannerParams = new HashMap<>();
            bannerParams.put("board", "app_term_banner");
            bannerParams.put("term_id", mChannelCode);
            mPresenter.getBanner(bannerParams);
        }
    }

    @Override
    public void onGetBannerSuccess(BannerResponse response) {
        // Only a status of "200" is used; any other response leaves the current banner data
        // unchanged.
        if (response.s.equals("200")) {
            List<AdverEntity> banner = response.d.list;
            List<ImageSlideBean> imageSlideBeen = new ArrayList<>();
            for (AdverEntity bannerBean : banner) {
                ImageSlideBean imgSlideBean = new ImageSlideBean();
                imgSlideBean.id = bannerBean.id;
                imgSlideBean.id = bannerBean.id;
                imgSlideBean.need_transfer = bannerBean.need_transfer;
                imgSlideBean.need_login = bannerBean.need_login;
                imgSlideBean.url = bannerBean.url;
                imgSlideBean.pic_url = bannerBean.pic_url;
                imageSlideBeen.add(imgSlideBean);
            }
            mBannerList = imageSlideBeen;
            // The list is kept in mBannerList, and the slider is updated only when a slider view
            // exists.
            if (mImageSlide != null) {
                mImageSlide.setImageTitleBeanList(mBannerList);
                mImageSlide.commit();
            }
        }

    }

    @Override
    public void onError() {
        // The retry view replaces the list only when nothing is displayed; otherwise the current
        // items stay visible.
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        // Completing load-more lets the adapter ask for the same page again on the next scroll to
        // the end.
        mNewsAdapter.loadMoreComplete();
        postRefreshCompletedEvent();
    }

    /**
     * The completion event is posted at most once per tab-triggered refresh, because the flag is
     * cleared right after posting.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Without a network connection the spinner is stopped at once, so the layout does not stay
        // in the refreshing state with no request.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {//判断网络状态
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        String cidString = "";
        if (mChannelCode.equals("recommand")) {
            cidString = "recommand";
        } else if (mChannelCode.equals("follow")) {
            cidString = "follow";
        }

        String userJson = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        Map<String, String> newsParams = new HashMap<>();
        if (!userJson.isEmpty())
            newsParams.put("token", user.token);
        // Setting page 0 here makes onGetNewsListSuccess prepend the results; "request_state" is
        // sent only on pull-to-refresh.
        nowPage = 0;
        newsParams.put("page", "0");
        newsParams.put("cid", mChannelCode);
        newsParams.put("request_state", "1");
        mPresenter.getNewsList(newsParams);

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false leaves paging to the adapter's load-more listener set in initListener.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging assumes pages of 20 counted from 0, rounded up: with 20 items loaded, pageNum is
        // 0 and page 1 is requested. nowPage is set so the success callback appends instead of
        // prepending.
        int pageNum = (mNewsList.size() + 19) / 20 - 1;
        KLog.e("NowPage:" + String.valueOf(pageNum));
        Map<String, String> newsParams = new HashMap<>();
        String userJson = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!userJson.isEmpty())
            newsParams.put("token", user.token);
        newsParams.put("cid", mChannelCode);
        newsParams.put("page", String.valueOf(pageNum + 1));
        // Set before the request so the success callback sees a non-zero page and appends.
        nowPage = pageNum + 1;
        mPresenter.getNewsList(newsParams);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
    }

    /**
     * Ignored while a refresh is already running; otherwise the list scrolls to the top and the
     * refresh layout starts refreshing, which goes through the delegate set in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING)
            return;
        if (!NetWorkUtils.isNetworkAvailable(this)) {//判断网络状态
            mTipView.show();
            return;
        }
        // Set only after the network check passes, so a refresh that never starts never posts a
        // completion event.
        isClickTabRefreshing = true;
        mRvNews.scrollToPosition(0);
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration uses mActivity, which is assigned in initView, and the subscribers receive
        // events only between onStart and onStop.
        registerEventBus(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Called by the generated binder when the back image is clicked.
     */
    public void onViewClicked() {
        finish();
    }
}
