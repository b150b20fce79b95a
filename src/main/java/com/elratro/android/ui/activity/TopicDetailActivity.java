/*
 * Shows one topic's detail screen: a header with name, counts, cover and follow button, over a tab
 * pager with one TopicPostFragment per channel. initData builds the channel list and a matching
 * fragment list. initListener hands both lists to the pager adapter, picks the starting tab and
 * asks the presenter for the topic's info. onGetTopicInfoSuccess fills the header and builds the
 * share card that showShare sends. Follow taps need a stored user and a loaded topic, and
 * onFollowTopicSuccess flips the button label.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.MenuTab;
import com.elratro.android.model.entity.NewsShareData;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.TopicResponse;
import com.elratro.android.presenter.TopicPresenter;
import com.elratro.android.presenter.view.lTopicView;
import com.elratro.android.ui.adapter.MenuTabAdapter;
import com.elratro.android.ui.fragment.TopicPostFragment;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题详情
 */
public class TopicDetailActivity extends BaseActivity<TopicPresenter> implements lTopicView, View.OnClickListener {

    /**
     * Assigned by the view binder's bind and set back to null by unbind, so they are only usable
     * between those calls.
     */
    ImageView mIvBack;
    TextView mTvTitle;
    ImageView mIvDetail;
    CircleImageView mIvCover;
    TextView mTvName;
    TextView mTvDetail;
    Button mBtnFollow;
    TabLayout mTabChannel;
    ViewPager mVpContent;


    protected StateView mStateView;
    /**
     * One MenuTab per channel code, index-aligned with mChannelFragments; the adapter reads both
     * lists, so they must stay the same length and order.
     */
    private List<MenuTab> mSelectedChannels = new ArrayList<>();
    private List<BaseFragment> mChannelFragments = new ArrayList<>();
    private MenuTabAdapter mChannelPagerAdapter;
    /**
     * Stays null until onGetTopicInfoSuccess runs; the follow tap checks it before building a
     * request.
     */
    private Topic mTopic;
    private String mTopicId;
    /**
     * The value "2" opens the second tab; any other value, or none, leaves the first tab selected.
     */
    private String mTopicChannel;
    private Gson mGson = new Gson();
    private String userJson = PreUtils.getString("userJson", "");

    private boolean isHomeTabRefresh;
    private boolean isClickTabRefreshing;

    private RotateAnimation mRotateAnimation;

    int toolBarPositionY = 0;
    private int mOffset = 0;
    private int mScrollY = 0;
    /**
     * Set in initView and passed to every ShareAction in showShare as the host activity.
     */
    protected Activity mActivity;

    /**
     * Declared final, so subclasses cannot override creation; it only defers to the base class.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected TopicPresenter createPresenter() {
        return new TopicPresenter(this);
    }

    /**
     * This layout must contain every id the view binder requires, or binding fails.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_topic;
    }

    /**
     * Channels must be built before fragments, because initItemFragments makes one fragment per
     * entry of mSelectedChannels.
     */
    @Override
    public void initData() {
        initItemData();
        initItemFragments();
    }

    /**
     * Reads the topic id and channel type from the launching intent; the "topic" extra is only
     * logged.
     */
    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        mActivity = this;
        Intent topicId = getIntent();
        mUserJson = PreUtils.getString("userJson", "");
        // Parses the stored user JSON into a UserEntity for the base class's user field.
        mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType()) : null;
        mTopicId = topicId.getStringExtra("topic_id");
        mTopicChannel = topicId.getStringExtra("topic_type");

        String topic = topicId.getStringExtra("topic");
        Log.e("TOPIC_DATA：", String.valueOf(topic));
        if (topic != null) {
            Log.e("TOPIC：", topic);
        }

        mTvTitle.setText("话题详情");
        mTvTitle.setVisibility(View.VISIBLE);
        // Hides the share icon; while it is GONE it cannot be tapped, so onClick does not reach
        // showShare.
        mIvDetail.setVisibility(View.GONE);

    }

    /**
     * Uses mChannelFragments and mSelectedChannels, so initData must already have filled them.
     */
    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        mIvDetail.setOnClickListener(this);
        mBtnFollow.setOnClickListener(this);

        // The adapter pairs page i with fragment i and tab title i from the two lists.
        mChannelPagerAdapter = new MenuTabAdapter(mChannelFragments, mSelectedChannels, getSupportFragmentManager());
        mVpContent.setAdapter(mChannelPagerAdapter);
        mTabChannel.setupWithViewPager(mVpContent);
        // Posted so it runs after layout, when the tab strip (the TabLayout's first child) has a
        // measured width to use as its minimum.
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup mTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                mTabStrip.setMinimumWidth(mTabStrip.getMeasuredWidth());
            }
        });
        mTabChannel.getTabAt(0).select();
        // With topic_type "2", tab 0 is selected first and then tab 1, so the pager opens on the
        // second channel.
        if (mTopicChannel != null && mTopicChannel.equals("2")) {
            mTabChannel.getTabAt(1).select();
        }

        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks the pager to lay out again each time a different page becomes selected.
                mVpContent.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                KLog.e("PageScrolled");
            }
        });

        // 初始化信息
        String json = PreUtils.getString("userJson", "");
        Map<String, String> params = new HashMap<>();
        // The token is added only when a user JSON is stored; the topic id is always sent.
        if (!json.isEmpty()) {
            UserEntity e = mGson.fromJson(json, new TypeToken<UserEntity>() {
            }.getType());
            params.put("token", e.token);
        }
        params.put("id", mTopicId);
        mPresenter.getTopicInfo(params);
    }

    /**
     * Pairs titles with codes by index; the loop runs over the codes array, so the titles array
     * must be at least as long.
     */
    private void initItemData() {
        String[] mChannelTitles = getResources().getStringArray(R.array.topic_tab_channel);
        String[] mChannelCodes = getResources().getStringArray(R.array.topic_tab_channel_code);
        for (int i = 0; i < mChannelCodes.length; i++) {
            String title = mChannelTitles[i];
            String code = mChannelCodes[i];
            mSelectedChannels.add(new MenuTab(title, code));
        }
    }

    /**
     * Each fragment gets its channel code, the topic id and the whole channel as JSON.
     * String.valueOf turns a null mTopicId into the text "null", so mTopicId should be set before
     * this runs.
     */
    private void initItemFragments() {
        KLog.e("initChannelFragments");
        for (MenuTab channel : mSelectedChannels) {
            TopicPostFragment fragment = new TopicPostFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid", channel.code);
            bundle.putString("topic_id", String.valueOf(mTopicId));
            bundle.putString("channel", new Gson().toJson(channel));
            fragment.setArguments(bundle);
            mChannelFragments.add(fragment);
        }
    }

    @Override
    public void onGetTopicListSuccess(TopicResponse response) {

    }

    @Override
    public void onGetTopicHotListSuccess(TopicResponse response) {

    }

    /**
     * The follow label changes only when followed is above zero; otherwise the layout's label
     * stays.
     */
    @Override
    public void onGetTopicInfoSuccess(Topic topic) {
        mTopic = topic;
        mTvName.setText(mTopic.name);
        if (mTopic.followed > 0) {
            mBtnFollow.setText(R.string.focused);
        }
        mTvDetail.setText(mTopic.post_count + " 人参与· " + mTopic.view_count + " 围观");
        GlideApp.with(this).load(mTopic.cover).diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvCover);

        // Builds the web card that showShare sends: image thumbnail, link, title and description
        // from the topic's share_data, which must not be null.
        NewsShareData shareData = mTopic.share_data;
        UMImage thumb = new UMImage(this, shareData.img);
        UMWeb web = new UMWeb(shareData.url);
        web.setTitle(shareData.title);
        web.setThumb(thumb);
        web.setDescription(shareData.desc);
        mShareWeb = web;
    }

    /**
     * Only status "200" changes anything. The flag must be a decimal integer string, or
     * Integer.valueOf throws before the label changes. The new label depends on the text currently
     * shown: the focus label becomes the focused label, and any other text becomes the focus
     * label.
     */
    @Override
    public void onFollowTopicSuccess(CommonResponse response) {
        if (response.s.equals("200")) {
            int flag = Integer.valueOf(response.d.get("flag"));
            KLog.e("onFollowTopic Success");
            if (mBtnFollow.getText().equals("关注")) {
                mBtnFollow.setText(R.string.focused);
            } else {
                mBtnFollow.setText(R.string.focus);
            }
        }
    }

    @Override
    public void onError() {

    }

    /**
     * Opens a share board with five platforms. Tapping one starts a new ShareAction for that
     * platform, carrying mShareWeb and reporting to mShareListener. mShareWeb is set only in
     * onGetTopicInfoSuccess.
     */
    public void showShare() {
        new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            KLog.e("点击微信");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (share_media == SHARE_MEDIA.QQ) {
                            KLog.e("点击QQ");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (share_media == SHARE_MEDIA.QZONE) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                })
                .open();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_detail:
                showShare();
                break;
            case R.id.iv_back:
                finish();
                break;
            // The stored user JSON is parsed before the empty check. With no stored user, a toast
            // shows and the login screen opens. With no loaded topic, nothing is sent. Otherwise
            // the topic id and the user's token go to the presenter.
            case R.id.btn_follow:
                String u = PreUtils.getString("userJson", "");
                UserEntity e = new Gson().fromJson(u, new TypeToken<UserEntity>() {
                }.getType());
                Map<String, String> p = new HashMap<>();
                if (u.isEmpty()) {
                    ToastUtil.show(this, R.string.mine_nologin_not_login);
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                } else if (mTopic == null) {
                    break;
                } else {
                    p.put("id", mTopic.id);
                    p.put("token", e.token);
                }
                mPresenter.followTopic(p);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetTopicPostListSuccess(List<Stream> posts, String cursors) {

    }

    @Override
    public void onPostStreamLikeSuccess(LikeResponse response) {

    }

    @Override
    public void onPostCommentSuccess(CommentResponse response) {

    }

    /**
     * Not an override: it shares the callback's name but takes a post list and cursor, and does
     * nothing.
     */
    public void onPostCommentSuccess(List<Stream> posts, String cursors) {

    }
}
