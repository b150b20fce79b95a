/*
 * Shows one term's header (name, avatar, subscribe state) and a tabbed pager of news lists for the
 * term and its child terms, with sharing and subscribe toggling. initView reads the term from the
 * intent and the cached user from preferences, then fills the header. initListener wires the
 * clicks and asks the presenter for term info. onGetTermInfoSuccess refreshes the header, builds
 * the tab list with the parent first and then each child, prepares the share content, and creates
 * the fragments and then the pager, in that order. Subscribing posts straight to the server with
 * OkHttp and updates the button label on the main thread from the returned flag.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.elratro.android.R;
import com.elratro.android.constants.Constant;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.model.entity.NewsShareData;
import com.elratro.android.model.entity.Term;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.TermListResponse;
import com.elratro.android.model.response.TermResponse;
import com.elratro.android.presenter.TermPresenter;
import com.elratro.android.presenter.view.lTermView;
import com.elratro.android.ui.adapter.ChannelPagerAdapter;
import com.elratro.android.ui.fragment.NewsListFragment;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TermDetailActivity extends BaseActivity<TermPresenter> implements lTermView, View.OnClickListener {


    /**
     * Holds fragments in the same order as mSelectedChannels; the adapter pairs the two by index,
     * so both lists must grow together.
     */
    private List<BaseFragment> mChannelFragments;
    private ChannelPagerAdapter mChannelPagerAdapter;
    private RotateAnimation mRotateAnimation;
    private boolean isClickTabRefreshing;
    private boolean isHomeTabRefresh;
    private Gson mGson = new Gson();
    private String userJson = PreUtils.getString("userJson","");

    ImageView mIvBack;
    ImageView mIvDetail;
    CircleImageView mIvAvatar;
    TextView mTvName;
    Button mBtnSubscribe;

    protected Activity mActivity;
    TabLayout mTabChannel;
    ViewPager mVpContent;
    LinearLayout mLlUserDetail;
    protected StateView mStateView;
    private Channel mChannel;
    private List<Term> mChildChannel;

    /**
     * Tab list built in onGetTermInfoSuccess: index 0 is the parent term, followed by one entry
     * per child term.
     */
    private List<Channel> mSelectedChannels = new ArrayList<>();
    int toolBarPositionY = 0;
    private int mOffset = 0;
    private int mScrollY = 0;

    /**
     * The lists are created here so they are non-null before any lifecycle callback reads them.
     */
    public TermDetailActivity() {
        mChannelFragments = new ArrayList<>();
        mChildChannel = new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected TermPresenter createPresenter() {
        return new TermPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

        // The preference defaults to an empty string, not null, so the null check passes; Gson
        // returns null for empty input, so mUser is null when no user is cached.
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mUserJson != null ?
                mGson.fromJson(mUserJson, new TypeToken<UserEntity>(){}.getType()) : null;

        Intent intent = getIntent();
        // The term arrives as JSON under "term"; later steps read mChannel for the header, the
        // term_id of each request and the first tab, so a missing extra leaves it null and the
        // mChannel.name access below fails.
        String mTerm = intent.getStringExtra("term");
        mChannel = mGson.fromJson(mTerm, new TypeToken<Channel>() {
        }.getType());
        // Parsed here, but onGetTermInfoSuccess replaces mChildChannel with the server's list
        // before any tabs are built.
        String childs = intent.getStringExtra("child");
        mChildChannel = new Gson().fromJson(childs, new TypeToken<List<Channel>>() {
        }.getType());

        mActivity = this;
        mTvName.setText(mChannel.name);
        // Any positive subscribed count shows the subscribed label; otherwise the layout's default
        // text stays.
        if (mChannel.subscribed > 0) {
            mBtnSubscribe.setText(R.string.subscribed);
        }
        GlideApp.with(this)
                .load(mChannel.pic_url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIvAvatar);
    }

    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        mIvDetail.setOnClickListener(this);
        mBtnSubscribe.setOnClickListener(this);

        // The token is added only when user JSON is cached, so anonymous requests send term_id
        // alone. This reads mChannel, which initView sets, so initView must have run first.
        String termJson = PreUtils.getString("userJson", "");

        Map<String, String> map = new HashMap<>();
        if(!termJson.isEmpty()){
            UserEntity userEntity = mGson.fromJson(termJson, new TypeToken<UserEntity>(){}.getType());
            map.put("token", userEntity.token);
        }
        map.put("term_id", mChannel.term_id);

        mPresenter.getTermInfo(map);
    }


    @Override
    public void initData() {

    }

    /**
     * Creates one NewsListFragment per selected channel, passing its code as "cid" and the whole
     * channel as JSON; it must run before initItemData, which hands this list to the adapter.
     */
    private void initItemFragments() {
        KLog.e("initChannelFragments");
        for (Channel channel : mSelectedChannels) {
            NewsListFragment newsFragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid", channel.channelCode);
            String channelJson = new Gson().toJson(channel);
            bundle.putString("channel", channelJson);
            newsFragment.setArguments(bundle);
            mChannelFragments.add(newsFragment);
        }
    }

    private void initItemData() {
        mChannelPagerAdapter = new ChannelPagerAdapter(mChannelFragments, mSelectedChannels, getSupportFragmentManager());
        mVpContent.setAdapter(mChannelPagerAdapter);
        // Keeps every tab's page alive: with three child terms the list holds four channels, so
        // all four pages stay created.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
        mTabChannel.setupWithViewPager(mVpContent);
        // Posted so it runs after layout, when the tab strip (the TabLayout's first child) has a
        // measured width; that width is then fixed as its minimum.
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth());
            }
        });

        // Tab 0 always exists here because onGetTermInfoSuccess adds the parent entry before
        // calling this method.
        mTabChannel.getTabAt(0).select();
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                KLog.e("——————————————onPageScrolled >>>position:" + position + ">>>>positionOffset：" + positionOffset + ">>>>>positionOffsetPixels:" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Forces a fresh layout pass after a page change so the pager measures again for
                // the newly selected page.
                mVpContent.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                KLog.e("PageScrolled");
            }
        });
    }

    @Override
    public void onError() {

    }

    @Override
    public void onGetTermInfoSuccess(TermResponse response) {
        // Only the status string "200" updates the screen; any other status leaves the header from
        // initView and builds no tabs. response.s must be non-null for this comparison.
        if(response.s.equals("200")){
            mTvName.setText(response.d.name);
            // subscribed comes as text and is parsed here, so a non-numeric value throws
            // NumberFormatException; "0" shows the subscribe label, and "2" shows subscribed.
            if(Integer.valueOf(response.d.subscribed) > 0){
                mBtnSubscribe.setText(R.string.subscribed);
            } else {
                mBtnSubscribe.setText(R.string.subscribe);
            }
            GlideApp.with(this)
                    .load(response.d.pic_url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvAvatar);

            mChildChannel = response.d.child;
            // first tab lists the parent term itself
            mSelectedChannels.add(new Channel("推荐",mChannel.term_id));
            NewsShareData shareData = response.d.share_data;

            // Example: two children A and B give mSelectedChannels of [parent, A, B], so three
            // tabs.
            for(int i=0; i < mChildChannel.size(); i++){
                String name = mChildChannel.get(i).name;
                String id = mChildChannel.get(i).term_id;
                mSelectedChannels.add(new Channel(name, id));
            }

            // mShareWeb is built here from the response's share data (image, link, title,
            // description), and showShare later sends it.
            mShareAPI = UMShareAPI.get(this);

            UMImage thumb = new UMImage(this, shareData.img);
            UMWeb web = new UMWeb(shareData.url);
            web.setTitle(shareData.title);
            web.setThumb(thumb);
            web.setDescription(shareData.desc);
            mShareWeb = web;

            // The fragments must exist before initItemData builds the adapter from them.
            initItemFragments();
            initItemData();
        }
    }

    @Override
    public void onGetTermChildListSuccess(TermListResponse response) {

    }

    @Override
    public void onSubscribeTermSuccess(CommonResponse response) {

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_term;
    }

    public void showShare() {;
        // The board offers five platforms; choosing one starts a second ShareAction for just that
        // platform, which carries mShareWeb and reports back through mShareListener.
        new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            KLog.e("点击微信");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.QQ) {
                            KLog.e("点击QQ");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.QZONE) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        }
                    }
                }).open();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the share icon opens the board, back closes the screen, and the
        // subscribe button sends the toggle request.
        switch (v.getId()) {
            case R.id.iv_detail:
                showShare();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_subscribe: {
                // Created on the UI thread inside onClick, so anything posted to it runs on the
                // main looper, where the button may be changed.
                final Handler handler = new Handler();
                // A one-element array lets the network callback write the flag that the runnable
                // later reads, since captured locals must be final.
                final int[] subscribedFlag = new int[1];
                final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The label follows the flag returned by the server.
                        if(subscribedFlag[0] > 0){
                            mBtnSubscribe.setText(R.string.subscribed);
                        } else {
                            mBtnSubscribe.setText(R.string.subscribe);
                        }
                    }
                };
                String token = PreUtils.getString("userJson","");
                Gson gson = new Gson();
                final UserEntity userEntity = gson.fromJson(token, new TypeToken<UserEntity>(){}.getType());

                final Map<String , String> map = new HashMap<>();
                map.put("term_id",mChannel.term_id);
                // No cached user JSON means no one is logged in, so a toast and the login screen
                // take the place of the request.
                if(token.isEmpty()){
                    ToastUtil.show(this,R.string.mine_nologin_not_login);
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    map.put("token", userEntity.token);

                    final OkHttpClient httpClient = new OkHttpClient();

                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("term_id", mChannel.term_id);
                    if(!token.isEmpty()){
                        builder.add("token", userEntity.token);
                    }
                    Request request = new Request.Builder()
                            .url(Constant.getBaseUrl() + "v4/subscribe_term")
                            .post(builder.build())
                            .build();
                    // enqueue delivers its callbacks on an OkHttp worker thread, so the button is
                    // not touched inside them directly.
                    httpClient.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String json = response.body().string();
                            final CommonResponse res;
                            // Malformed JSON ends the callback without any change, so the label
                            // stays as it was.
                            try {
                                res = new Gson().fromJson(json, new TypeToken<CommonResponse>() {
                                }.getType());
                            } catch (JsonParseException ex) {
                                return;
                            }
                            if (res != null && "200".equals(res.s)) {
                                // The server's "flag" decides the label: "1" leads to subscribed
                                // and "0" to subscribe. A missing or non-numeric flag throws here.
                                int flag = Integer.valueOf(res.d.get("flag"));
                                subscribedFlag[0] = flag;
                                KLog.e("OnItemChildClick Success");
                                // The label update reaches the main thread only through
                                // handler.post(mRunnable).
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        KLog.e("mRunnable Success");
                                        handler.post(mRunnable);
                                    }
                                }.start();
                            }
                        }
                    });
                }
                break;
            }
        }
    }
}
