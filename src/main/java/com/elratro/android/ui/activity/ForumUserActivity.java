/*
 * Lists the member groups of one forum category as tabs over a pager of member lists. initView
 * reads the category id from the "cid" extra, and initListener sends it to the presenter's
 * getForumGroupList. onGetForumGroupListSuccess builds one ForumUserFragment per returned group,
 * then calls initItemData to attach them to the pager and tabs. No tabs exist until that reply
 * arrives, which is why initData stays empty.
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

import com.github.nukc.stateview.StateView;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.entity.ForumGroup;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ForumGroupListResponse;
import com.elratro.android.model.response.ForumGroupUserResponse;
import com.elratro.android.model.response.ForumListResponse;
import com.elratro.android.model.response.ThreadListResponse;
import com.elratro.android.presenter.ForumPresenter;
import com.elratro.android.presenter.view.lForumView;
import com.elratro.android.ui.adapter.ForumUserMenuAdapter;
import com.elratro.android.ui.fragment.ForumUserFragment;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumUserActivity extends BaseActivity<ForumPresenter> implements lForumView,
    View.OnClickListener {

  @Bind(R.id.iv_back) ImageView mIvBack;
  @Bind(R.id.tv_tab_title) TextView mTvTabTitle;
  @Bind(R.id.iv_detail) ImageView mIvDetail;
  @Bind(R.id.tab_channel) TabLayout mTabChannel;
  @Bind(R.id.vp_content) ViewPager mVpContent;
  @Bind(R.id.sv_forum_user) ScrollView mFlContent;

  protected Activity mActivity;
  protected StateView mStateView;
  private boolean isClickTabRefreshing;
  private boolean isHomeTabRefresh;
  private List<ForumGroup> mForumGroupList = new ArrayList<>();
  private List<BaseFragment> mFourmGroupFragments = new ArrayList<>();
  private ForumUserMenuAdapter mChannelPagerAdapter;
  private RotateAnimation mRotateAnimation;
  private String mCategroyId;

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
    return R.layout.activity_forum_user;
  }

  @Override public void initView() {
    super.initView();
    Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
    Intent intent = getIntent();
    // This is null when the extra is absent; it is passed on unchanged as "cid" in the request and
    // in every fragment's arguments.
    mCategroyId = intent.getStringExtra("cid");
  }

  @Override public void initListener() {
    super.initListener();
    mIvBack.setOnClickListener(this);
    // The detail button is hidden and its case in onClick does nothing, so only the back button
    // acts.
    mIvDetail.setVisibility(View.GONE);
    mIvDetail.setOnClickListener(this);

    Map<String, String> params = new HashMap<String, String>();
    // mUserJson and mUser come from BaseActivity. The token is added only when the stored user
    // JSON is non-empty; otherwise the request carries just the cid.
    if (!mUserJson.isEmpty()){
      params.put("token", mUser.token);
    }
    params.put("cid", mCategroyId);
    // The reply reaches onGetForumGroupListSuccess, which builds the tabs. onError is empty, so on
    // failure the pager stays without an adapter.
    mPresenter.getForumGroupList(params);
  }

  @Override public void initData() {

  }

  /**
   * Runs only after the fragments are added, so fragment i matches group i. Selects the first tab
   * only when one exists, because getTabAt(0) is null for an empty list.
   */
  private void initItemData() {
    mChannelPagerAdapter =
        new ForumUserMenuAdapter(mFourmGroupFragments, mForumGroupList, getSupportFragmentManager());
    mVpContent.setAdapter(mChannelPagerAdapter);
    // The limit equals the group count, so once created, every group's page stays alive; with 3
    // groups all 3 stay. ViewPager raises a limit below 1, as for an empty list, to its default of
    // 1.
    mVpContent.setOffscreenPageLimit(mForumGroupList.size());
    mTabChannel.setupWithViewPager(mVpContent);

    /**
     * Set the tablayout item fixed or minwidth
     */
    mTabChannel.post(new Runnable() {
      @Override public void run() {
        // Runs after the tabs have been measured; the tab strip, the first child, gets its
        // measured width as minimum width, so later layouts cannot make it narrower.
        ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
        slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth());
      }
    });

    TabLayout.Tab firstTab = mTabChannel.getTabAt(0);
    if (firstTab != null) {
      firstTab.select();
    }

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
  }

  @Override public void onGetForumListSuccess(ForumListResponse response) {

  }

  @Override public void onGetForumDetailSuccess(Forum response) {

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
    // Only a status of "200" builds the tabs; any other status leaves the title and pager
    // untouched.
    if (response.s.equals("200")) {
      mTvTabTitle.setVisibility(View.VISIBLE);
      // With total_member 8, the title reads "成员（ 8 )".
      mTvTabTitle.setText("成员（ " + response.d.total_member + " )");
      // The group list is replaced by the reply's list, while fragments are appended to
      // mFourmGroupFragments without clearing it first.
      mForumGroupList = response.d.list;
      for (ForumGroup group : mForumGroupList) {
        ForumUserFragment fragment = new ForumUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", mCategroyId);
        // Each fragment gets the category id plus its own group's forum_id and id as strings; a
        // group with forum_id 4 and id 9 gives "4" and "9".
        bundle.putString("forum_id", String.valueOf(group.forum_id));
        bundle.putString("forum_group_id", String.valueOf(group.id));
        bundle.putBoolean("isVideoList", false);
        fragment.setArguments(bundle);
        mFourmGroupFragments.add(fragment);
      }
      initItemData();
    }
  }

  @Override public void onGetForumGroupUserListSuccess(ForumGroupUserResponse response) {

  }

  @Override public void onGetUserThreadListuccess(ThreadListResponse response) {

  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_detail:
        break;
    }
  }
}
