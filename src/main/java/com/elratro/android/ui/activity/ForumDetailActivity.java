/*
 * Shows one forum's header above a tabbed pager of thread lists, with one tab per entry in the
 * forum_tab_channel resources. initView reads the forum from the "forum" intent extra as Gson
 * JSON. initData pairs tab titles with codes and builds one ThreadListFragment per tab from that
 * forum's ids. initListener attaches the fragments to the pager and tabs, then asks the presenter
 * for the forum details. Of the lForumView callbacks, only onGetForumDetailSuccess acts: it fills
 * the header.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.entity.MenuTab;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ForumGroupListResponse;
import com.elratro.android.model.response.ForumGroupUserResponse;
import com.elratro.android.model.response.ForumListResponse;
import com.elratro.android.model.response.ThreadListResponse;
import com.elratro.android.presenter.ForumPresenter;
import com.elratro.android.presenter.view.lForumView;
import com.elratro.android.ui.adapter.MenuTabAdapter;
import com.elratro.android.ui.fragment.ThreadListFragment;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumDetailActivity extends BaseActivity<ForumPresenter> implements lForumView,
    View.OnClickListener {

  @Bind(R.id.iv_back) ImageView mIvBack;
  @Bind(R.id.iv_detail) ImageView mIvDetail;
  @Bind(R.id.iv_forum_img) ImageView mIvForumImg;
  @Bind(R.id.tv_forum_name) TextView mTvForumName;
  @Bind(R.id.tv_forum_info) TextView mTvForumInfo;
  @Bind(R.id.tab_channel) TabLayout mTabChannel;
  @Bind(R.id.vp_content) ViewPager mVpContent;
  @Bind(R.id.sv_forum_detail) ScrollView mFlContent;

  protected Activity mActivity;
  protected StateView mStateView;
  private boolean isClickTabRefreshing;
  private boolean isHomeTabRefresh;
  private List<MenuTab> mSelectedChannels = new ArrayList<>();
  private List<BaseFragment> mChannelFragments = new ArrayList<>();
  private MenuTabAdapter mChannelPagerAdapter;
  private RotateAnimation mRotateAnimation;
  private String[] mChannelCodes;
  private Gson mGson = new Gson();
  private Forum mForum;

  /**
   * mActivity is set here so it is ready when onStart registers it with EventBus.
   */
  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.mActivity = this;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected ForumPresenter createPresenter() {
    return new ForumPresenter(this);
  }

  @Override protected int provideContentViewId() {
    return R.layout.activity_forum_detail;
  }

  @Override public void initView() {
    super.initView();
    Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
    Intent intent = getIntent();
    // The intent must carry a "forum" extra holding Forum JSON; without it Gson yields null, and
    // the later reads of mForum.id in initItemFragments and initListener fail.
    mForum = mGson.fromJson(intent.getStringExtra("forum"), new TypeToken<Forum>() {
    }.getType());
    mIvDetail.setVisibility(View.GONE);
  }

  /**
   * Order matters: initItemFragments iterates the tabs that initItemData builds and reads mForum
   * from initView. initListener then needs both filled lists.
   */
  @Override public void initData() {
    initItemData();
    initItemFragments();
  }

  private void initItemData() {
    String[] tabs = getResources().getStringArray(R.array.forum_tab_channel);
    String[] tabCodes = getResources().getStringArray(R.array.forum_tab_channel_code);

    // Titles and codes are paired by index, so the title array needs at least as many entries as
    // the code array; tab 0 gets the first title and the first code.
    for (int i = 0; i < tabCodes.length; i++) {
      String tab = tabs[i];
      String code = tabCodes[i];
      mSelectedChannels.add(new MenuTab(tab, code));
    }
  }

  private void initItemFragments() {
    KLog.e("initChannelFragments");
    mChannelCodes = getResources().getStringArray(R.array.forum_tab_channel_code);

    // Fragments are added in the same order as mSelectedChannels, so page i matches tab i. Each
    // fragment gets its tab code as "cid" and the forum's id and forum_fid as strings.
    for (MenuTab menu : mSelectedChannels) {
      ThreadListFragment fragment = new ThreadListFragment();
      Bundle bundle = new Bundle();
      bundle.putString("cid", menu.code);
      bundle.putString("forum_id", String.valueOf(mForum.id));
      bundle.putString("forum_fid", String.valueOf(mForum.forum_fid));
      bundle.putBoolean("isVideoList", false);
      fragment.setArguments(bundle);
      mChannelFragments.add(fragment);
    }
  }

  @Override public void initListener() {
    super.initListener();

    mIvBack.setOnClickListener(this);
    mIvDetail.setOnClickListener(this);

    mChannelPagerAdapter =
        new MenuTabAdapter(mChannelFragments, mSelectedChannels, getSupportFragmentManager());
    mVpContent.setAdapter(mChannelPagerAdapter);

    mTabChannel.setupWithViewPager(mVpContent);

    /**
     * Set the tablayout item fixed or minwidth
     */
    mTabChannel.post(new Runnable() {
      @Override public void run() {
        // Posted so it runs after the tabs have been measured; the tab strip, the first child,
        // then gets its measured width as minimum width, so later layouts cannot make it narrower.
        ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
        slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth());
      }
    });

    // setupWithViewPager made one tab per page, so this needs the code array to have at least one
    // entry, since getTabAt(0) is null otherwise.
    mTabChannel.getTabAt(0).select();

    // Installed after the first tab is selected, so that initial selection does not trigger the
    // relayout.
    mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(int index) {
        //拿到Fragment刷新高度
        mVpContent.requestLayout();
      }

      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {

      }

      @Override public void onPageScrollStateChanged(int state) {
        KLog.e("PageScrolled");
      }
    });

    Map<String, String> params = new HashMap<String, String>();
    // mUserJson and mUser come from BaseActivity. The token is sent only when the stored user JSON
    // is non-empty; otherwise the request carries just the forum id.
    if (!mUserJson.isEmpty()) {
      params.put("token", mUser.token);
    }
    params.put("id", String.valueOf(mForum.id));
    // The reply arrives in onGetForumDetailSuccess. onError is empty, so on failure the header
    // stays unfilled.
    mPresenter.getForumDetail(params);
  }

  @Override public void onGetForumListSuccess(ForumListResponse response) {

  }

  @Override public void onGetForumDetailSuccess(Forum response) {
    // Replaces the forum read from the intent; the fragments built earlier keep the ids copied
    // into their arguments from that earlier object.
    this.mForum = response;
    mTvForumName.setText(this.mForum.name);
    // With post_count 12, msg_count 30 and visit_count 500, the text reads "话题 12· 回复 30 · 浏览量
    // 500".
    mTvForumInfo.setText("话题 " + this.mForum.post_count + "· 回复 " + this.mForum.msg_count
        + " · 浏览量 " + this.mForum.visit_count);
    // DiskCacheStrategy.ALL keeps both the fetched image and its resized form in Glide's disk
    // cache.
    GlideApp.with(this)
        .load(this.mForum.thumb_image)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(mIvForumImg);
  }

  @Override public void onGetThreadListSuccess(ThreadListResponse response) {

  }

  @Override public void onError() {

  }

  @Override public void onAccessForumSuccess(CommonResponse response) {

  }

  @Override public void onSearchThreadSuccess(ThreadListResponse response) {

  }

  @Override public void onGetForumGroupListSuccess(ForumGroupListResponse response) {

  }

  @Override public void onGetForumGroupUserListSuccess(ForumGroupUserResponse response) {

  }

  @Override public void onGetUserThreadListuccess(ThreadListResponse response) {

  }

  @Override public void onClick(View v) {
    // iv_back closes the screen. iv_detail was hidden in initView and has no action here.
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_detail:
        break;
    }
  }

  /**
   * Sticky, so a DetailCloseEvent posted before registration is still delivered once onStart
   * registers. It runs on the main thread and reads getDelEvent without using the result.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onDetailCloseEvent(DetailCloseEvent event) {
    event.getDelEvent();
  }

  @Override public void onStart() {
    super.onStart();
    // Paired with onStop, so events arrive only between onStart and onStop.
    registerEventBus(mActivity);
  }

  @Override public void onStop() {
    super.onStop();
    unregisterEventBus(mActivity);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }
}
