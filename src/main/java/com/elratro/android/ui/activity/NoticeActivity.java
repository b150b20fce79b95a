package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.nukc.stateview.StateView;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.NoticeResponse;
import com.elratro.android.model.response.UserContactResponse;
import com.elratro.android.presenter.NoticePresenter;
import com.elratro.android.presenter.view.lNoticeView;
import com.elratro.android.ui.adapter.NoticeMenuAdapter;
import com.elratro.android.ui.fragment.ContactListFragment;
import com.elratro.android.ui.fragment.NoticeListFragment;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeActivity extends BaseActivity<NoticePresenter> implements lNoticeView, View.OnClickListener {

    TabLayout mTabChannel;
    ViewPager mVpContent;
    ImageView mIvDetail;

    private NoticeMenuAdapter mChannelPagerAdapter;
    protected Activity mActivity;
    ImageView mIvBack;
    TextView mTvTabTitle;


    private List<Channel> mChannelList = new ArrayList<>();
    private List<BaseFragment> mNoticeFragments = new ArrayList<>();
    protected String mChannelCode;

    protected StateView mStateView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected NoticePresenter createPresenter() {
        return new NoticePresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice;
    }


    @Override
    public void initView() {
        super.initView();

        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

        mChannelCode = getIntent().getStringExtra("category");
        String userJson = PreUtils.getString("userJson", "");
        if (userJson.isEmpty()) {
            Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }


        initChannelData();
        initChannelFragments();
        initItemData();
        loadData();
    }

    @Override
    public void initData() {

    }



    @Override
    public void initListener() {
        super.initListener();

        mTvTabTitle.setText(R.string.notice);
        mTvTabTitle.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mIvDetail.setOnClickListener(this);
    }

    private void initChannelData() {
        String[] titles = getResources().getStringArray(R.array.notice_channel);
        String[] texts = getResources().getStringArray(R.array.notice_channel_code);
        for (int i = 0; i < texts.length; i++) {
            String title = titles[i];
            String text = texts[i];
            mChannelList.add(new Channel(title, text));
        }
    }


    private void initChannelFragments() {
        for (Channel channel : mChannelList) {
            if (channel.channelCode.equals("letter")){
                ContactListFragment contactListFragment = new ContactListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", channel.channelCode);
                bundle.putBoolean("isVideoList", false);
                contactListFragment.setArguments(bundle);
                mNoticeFragments.add(contactListFragment);
            }else{
                NoticeListFragment noticeListFragment = new NoticeListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", channel.channelCode);
                bundle.putBoolean("isVideoList", false);
                noticeListFragment.setArguments(bundle);
                mNoticeFragments.add(noticeListFragment);
            }

        }

    }

    private void initItemData() {
        mChannelPagerAdapter = new NoticeMenuAdapter(mNoticeFragments, mChannelList, getSupportFragmentManager());
        mVpContent.setAdapter(mChannelPagerAdapter);
        mVpContent.setOffscreenPageLimit(mChannelList.size());
        mTabChannel.setupWithViewPager(mVpContent);
        mTabChannel.setTabIndicatorFullWidth(false);
        if (mChannelCode != null) {
            if (mChannelCode.equals("comment")) {
                mTabChannel.getTabAt(1).select();
            } else if (mChannelCode.equals("like")) {
                mTabChannel.getTabAt(2).select();
            }else if (mChannelCode.equals("follow")) {
                mTabChannel.getTabAt(3).select();
            }else if (mChannelCode.equals("reward")) {
                mTabChannel.getTabAt(4).select();
            }else{
                mTabChannel.getTabAt(0).select();
            }
        }

        mTabChannel.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView count = tab.getCustomView().findViewById(R.id.tv_count);
                    count.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mVpContent.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                KLog.e("PageScrolled");
            }
        });
    }


    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        String userJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {}.getType());
        map.put("token", mUser.token);
        map.put("page", "0");
        mPresenter.getUserContact(map);
        mPresenter.getNoticeCount(map);

    }



    private static String countOf(Map<String, String> payloads, String key) {
        String value = payloads.get(key);
        return value != null ? value : "0";
    }

    @Override
    public void onGetNoticeCountSuccess(CommonResponse response) {
        if (response == null || !"200".equals(response.s) || response.d == null) {
            return;
        }
        Map<String, String> payloads = response.d;
        String[] numbers = new String[]{
                countOf(payloads, "notice_letter_count"),
                countOf(payloads, "notice_comment_count"),
                countOf(payloads, "notice_like_count"),
                countOf(payloads, "notice_follow_count"),
                countOf(payloads, "notice_reward_count")
           };
        for (int i = 0; i < mChannelPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabChannel.getTabAt(i);
            tab.setCustomView(R.layout.tab_notice_type);
            TextView titleView = tab.getCustomView().findViewById(R.id.tv_title);
            TextView countView = tab.getCustomView().findViewById(R.id.tv_count);
            if (Integer.valueOf(numbers[i]) > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(numbers[i]));
            } else {
                countView.setVisibility(View.GONE);
            }
            String text = mChannelList.get(i).name;
            titleView.setText(text);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
            }
        }
    }

    @Override
    public void onPostNoticeSettingSuccess(CommonResponse response) {

    }

    @Override
    public void onGetNoticeSettingSuccess(CommonResponse response) {

    }

    @Override
    public void onGetNoticeListSuccess(NoticeResponse response) {

    }

    @Override
    public void onGetUserContactSuccess(UserContactResponse response) {

    }

    @Override
    public void onGetRewardThankSuccess(CommonResponse response) {

    }

    @Override
    public void onGetNoticeFollowSuccess(CommonResponse response) {

    }

    @Override
    public void onGetNoticeCleanSuccess(CommonResponse response) {
        if (response.s.equals("200")) {
            ToastUtil.show(this, R.string.operator_success);
            for (int i = 0; i < mChannelPagerAdapter.getCount(); i++) {
                TabLayout.Tab tab = mTabChannel.getTabAt(i);
                if (tab == null || tab.getCustomView() == null) {
                    continue;
                }
                TextView countView = tab.getCustomView().findViewById(R.id.tv_count);
                countView.setVisibility(View.GONE);
                if (i == 0) {
                    tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                }
            }
        }else{
            ToastUtil.show(this, R.string.operator_faild);
        }
    }

    @Override
    public void onError() {

    }
  @Override
    public void onClick(View v) {

      switch (v.getId()) {
          case R.id.iv_back:
              finish();
              break;
          case R.id.iv_detail:
              new MaterialDialog.Builder(mActivity)
                      .content(R.string.post_remove_tips)
                      .positiveText(R.string.btn_confirm)
                      .negativeText(R.string.btn_cancel)
                      .showListener(new DialogInterface.OnShowListener() {
                          @Override
                          public void onShow(DialogInterface dialog) {

                          }
                      })
                      .onAny(new MaterialDialog.SingleButtonCallback() {
                          @Override
                          public void onClick(MaterialDialog dialog, DialogAction which) {
                              if (which != DialogAction.NEUTRAL) {
                                  if (which == DialogAction.POSITIVE) {
                                      Map<String, String> map = new HashMap<String, String>();
                                      map.put("category", "all");
                                      map.put("token", mUser != null ? mUser.token : "");
                                      mPresenter.noticeClean(map);
                                  } else if (which == DialogAction.NEGATIVE) {

                                  }
                              }
                          }
                      }).show();
              break;
          default:
              break;
      }
    }



    @Override
    public void onStart() {
        super.onStart();
        registerEventBus(mActivity);

    }

    @Override public void onStop(){
        super.onStop();
        unregisterEventBus(mActivity);

    }




    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
