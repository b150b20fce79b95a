/*
 * Shows a user's profile page. The profiled user arrives as JSON in the "user" intent extra, and
 * the signed-in user is read as JSON from preferences under "userJson". A tab strip and ViewPager
 * hold one list fragment per configured section. initView must run before initData, because the
 * fragments take mHomeUser's uid, and initData must run before initListener, because the pager
 * adapter takes the filled lists. initListener ends by asking the presenter for the profile;
 * results return through onGetProfileSuccess and onFollowSuccess, and clicks lead to back, share,
 * follow, and message or edit.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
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
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.MenuTab;
import com.elratro.android.model.entity.UserData;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.presenter.UserHomePresenter;
import com.elratro.android.presenter.view.UserHomeView;
import com.elratro.android.ui.adapter.MenuTabAdapter;
import com.elratro.android.ui.fragment.UserAlbumListFragment;
import com.elratro.android.ui.fragment.UserPostListFragment;
import com.elratro.android.ui.fragment.UserStreamListFragment;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserHomeActivity extends BaseActivity<UserHomePresenter> implements UserHomeView, View.OnClickListener {
    /**
     * These fields are package-private so the generated binder in this package can assign them; it
     * fills all seven of them.
     */
    ScrollView mFlContent;
    TabLayout mTabChannel;
    ViewPager mVpContent;
    ImageView mIvBack;
    ImageView mIvDetail;
    LinearLayout mLlUserHome;
    LinearLayout mLlUserDetail;


    private boolean isHomeTabRefresh;
    /**
     * Holds one MenuTab per entry of the user_home_item arrays, in array order. mChannelFragments
     * gets one fragment per tab whose code is user_stream, user_article or user_album, in the same
     * order.
     */
    private List<MenuTab> mSelectedChannels = new ArrayList<>();//选中的Tabs集合
    private List<BaseFragment> mChannelFragments = new ArrayList<>();
    private boolean isClickTabRefreshing;

    private MenuTabAdapter mChannelPagerAdapter;
    private RotateAnimation mRotateAnimation;
    protected StateView mStateView;
    private Gson mGson = new Gson();
    private String[] mChannelCodes;
    private String userJson = PreUtils.getString("userJson", "");
    /**
     * Holds the profiled user, parsed in initView. Its uid feeds the fragment arguments, the
     * profile and follow requests, and the own-page check.
     */
    private UserEntity mHomeUser;
    /**
     * Set to this in initView and used as the context for share actions and started activities.
     */
    protected Activity mActivity;

    private CircleImageView mHccHeadAvatar;
    private TextView mTvUserNickName;
    private TextView mTvUserVerify;
    private TextView mTvUserFollowNum;
    private TextView mTvUserFollowerNum;
    private Button mBtnFollow;
    private Button mBtnMeeage;


    /**
     * tab标题
     */
    private String[] mTitles = {"动态","文章"};
    private List<String> mDataList = Arrays.asList(mTitles);

    int toolBarPositionY = 0;
    private int mOffset = 0;
    private int mScrollY = 0;

    /**
     * Adds nothing beyond super; declaring it final stops subclasses from overriding it.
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
    protected UserHomePresenter createPresenter() {
        // Passes this activity, which implements UserHomeView, as the presenter's view.
        return new UserHomePresenter(this);
    }

    @Override
    public void initData() {
        // Tabs are built first because initItemFragments walks mSelectedChannels.
        initItemData();
        initItemFragments();
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        //获取登录信息
        mUserJson = PreUtils.getString("userJson", "");
        if (mUserJson != null) {
            mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
            }.getType());
        } else {
            mUser = null;
        }

        Intent intent = getIntent();
        intent.getStringExtra("user");
        // The caller must put the profiled user as JSON in the "user" extra; the code below uses
        // mHomeUser without a check.
        mHomeUser = mGson.fromJson(intent.getStringExtra("user"), new TypeToken<UserEntity>() {
        }.getType());
        mActivity = this;


        mLlUserDetail = (LinearLayout) findViewById(R.id.ll_user_detail);

        // These header views are not bound by the binder, so they are looked up here; each cast
        // must match the view type in activity_user_home.
        mHccHeadAvatar = (CircleImageView) findViewById(R.id.hcc_user_home_avatar);
        mTvUserNickName = (TextView) findViewById(R.id.tv_user_home_nickname);
        mTvUserVerify = (TextView) findViewById(R.id.tv_user_home_verify);
        mTvUserFollowNum = (TextView) findViewById(R.id.tv_user_follow_num);
        mTvUserFollowerNum = (TextView) findViewById(R.id.tv_user_follower_num);
        mBtnFollow = (Button) findViewById(R.id.btn_do_follow);
        mBtnMeeage = (Button) findViewById(R.id.btn_do_message);

        mTvUserNickName.setText(mHomeUser.nickname);
        // DiskCacheStrategy.ALL lets Glide keep both the source image and the transformed image on
        // disk.
        GlideApp.with(this)
                .load(mHomeUser.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mHccHeadAvatar);


        // On one's own page, the message button becomes an edit button and follow is hidden.
        // onClick makes the same uid comparison to open SettingProfileActivity instead of chat.
        if (mUser != null && mUser.uid == mHomeUser.uid) {
            mBtnMeeage.setText(R.string.user_item_right_edit);
            mBtnFollow.setVisibility(View.GONE);

        }

    }

    /**
     * Pairs titles and codes by index from two resource arrays. The code array must not be longer
     * than the title array, or the title lookup throws ArrayIndexOutOfBoundsException. For
     * example, titles {A, B} with codes {user_stream, user_article} give two tabs.
     */
    private void initItemData() {
        PreUtils.getString("userHomeTabJson", "");
        String[] channelTitle = getResources().getStringArray(R.array.user_home_item);
        String[] channelCode = getResources().getStringArray(R.array.user_home_item_code);

        for (int x = 0; x < channelCode.length; x++) {
            String title = channelTitle[x];
            String code = channelCode[x];
            mSelectedChannels.add(new MenuTab(title, code));
        }
    }

    /**
     * Picks the fragment class by tab code, and every fragment gets the same arguments: cid is the
     * code, uid is the profiled user's id, and isVideoList is false. A tab with an unrecognised
     * code adds no fragment.
     */
    private void initItemFragments() {
        KLog.e("initChannelFragments");
        //创建全部频道的Fragment
        mChannelCodes = getResources().getStringArray(R.array.user_home_item_code);

        for (MenuTab channel : mSelectedChannels) {
            if (channel.code.equals("user_stream")) {
                UserStreamListFragment userStreamListFragment = new UserStreamListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", channel.code);
                bundle.putString("uid", String.valueOf(mHomeUser.uid));
                bundle.putBoolean("isVideoList", false);
                userStreamListFragment.setArguments(bundle);
                mChannelFragments.add(userStreamListFragment);
            } else if (channel.code.equals("user_article")) {
                UserPostListFragment userPostListFragment = new UserPostListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", channel.code);
                bundle.putString("uid", String.valueOf(mHomeUser.uid));
                bundle.putBoolean("isVideoList", false);
                userPostListFragment.setArguments(bundle);
                mChannelFragments.add(userPostListFragment);
            } else if (channel.code.equals("user_album")) {
                UserAlbumListFragment userAlbumListFragment = new UserAlbumListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", channel.code);
                bundle.putString("uid", String.valueOf(mHomeUser.uid));
                bundle.putBoolean("isVideoList", false);
                userAlbumListFragment.setArguments(bundle);
                mChannelFragments.add(userAlbumListFragment);
            }


        }


    }


    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        mIvDetail.setOnClickListener(this);
        mBtnFollow.setOnClickListener(this);
        mBtnMeeage.setOnClickListener(this);
        // The adapter takes both lists, so initData must already have filled them.
        mChannelPagerAdapter = new MenuTabAdapter(mChannelFragments, mSelectedChannels, getSupportFragmentManager());
        mVpContent.setAdapter(mChannelPagerAdapter);
        // The limit equals the tab count, so with three tabs it is three, which exceeds any page's
        // neighbours. Swiping then never destroys a fragment's view.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
        // The tabs are created from the adapter's pages, so the pager must have its adapter first.
        mTabChannel.setupWithViewPager(mVpContent);

        // Posted so it runs after layout, when the strip (child 0 of the TabLayout) has a measured
        // width; before layout that width would be 0.
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                // 固定Tab条的最小宽度为其测量宽度
                ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth());
            }
        });

        // Needs at least one tab, because getTabAt returns null when the index is out of range.
        mTabChannel.getTabAt(0).select();
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                KLog.e("——————————————onPageScrolled >>>position:" + position + ">>>>positionOffset：" + positionOffset + ">>>>>positionOffsetPixels:" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Asks for a new layout on each page change, so the pager is measured again for
                // the selected page.
                mVpContent.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                   KLog.e("PageScrolled");
            }
        });


        /**
         * 获取用户信息
         */
        Map<String, String> params = new HashMap<>();
        // The login is read again here rather than reusing the result from initView.
        mUserJson = PreUtils.getString("userJson", "");
        if (mUserJson != null) {
            mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
            }.getType());
        } else {
            mUser = null;
        }

        // uid is always sent, but token is sent only when a login JSON is stored.
        if (!mUserJson.isEmpty()) {
            params.put("token", mUser.token);
        }
        params.put("uid", String.valueOf(mHomeUser.uid));
        // The answer arrives through onGetProfileSuccess, or through onError.
        mPresenter.getProfile(params);
    }

    /**
     * 获取用户信息成功响应
     *
     * @param loginResponse
     */
    @Override
    public void onGetProfileSuccess(LoginResponse loginResponse) {
        // Fills the verify title, counts and follow state from loginResponse.d.user, then builds
        // the share card from share_data. showShare sends mShareWeb, which is set only here.
        UserData userData = loginResponse.d;
        mTvUserVerify.setText(userData.user.verify_title);
        mTvUserFollowNum.setText(String.valueOf(userData.user.following_count));
        mTvUserFollowerNum.setText(String.valueOf(userData.user.follower_count));
        // A followed count above 0 switches the button to the followed text; nothing here switches
        // it back.
        if (userData.user.followed > 0) {
            mBtnFollow.setText(R.string.user_followed);
        }

        //分享
        mShareAPI = UMShareAPI.get(UserHomeActivity.this);
        UMImage image = new UMImage(UserHomeActivity.this, userData.user.share_data.img);
        mShareWeb = new UMWeb(userData.user.share_data.url);
        mShareWeb.setTitle(userData.user.share_data.title);
        mShareWeb.setThumb(image);
        mShareWeb.setDescription(userData.user.share_data.desc);
    }

    /**
     * 加关注成功响应
     *
     * @param payload
     */
    @Override
    public void onFollowSuccess(CommonResponse payload) {
        // s is compared as the string "200"; any other status leaves the button text unchanged.
        if (payload.s.equals("200")) {
            mBtnFollow.setText(R.string.user_followed);
        }
    }

    /**
     * Opens a share board with five platforms. The board callback starts a second ShareAction for
     * the tapped platform with the same mShareWeb and mShareListener, so the branches differ only
     * in platform.
     */
    public void showShare() {
        new ShareAction(mActivity).setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE)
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
    public void onError() {

    }

    @Override
    protected int provideContentViewId() {
        // This layout must contain every id used by the binder and by the findViewById calls in
        // initView.
        return R.layout.activity_user_home;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_detail:
                showShare();
                break;
            case R.id.btn_do_follow:
                // An empty mUserJson means no stored login: open LoginActivity and stop, so no
                // follow request goes out without a token.
                if (mUserJson.isEmpty()) {
                    // 如果没有登录，跳转到登录界面
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                /**
                 * 加关注或者取消关注
                 */
                Map<String, String> params = new HashMap<>();
                params.put("fuid", String.valueOf(mHomeUser.uid));
                // The login is read at click time, so a login completed after the page opened is
                // used.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType());
                if (!mUserJson.isEmpty()) {
                    params.put("token", mUser.token);
                }
                // The outcome comes back through onFollowSuccess.
                mPresenter.doFollow(params);
                break;
            case R.id.btn_do_message:
                // This uses mUserJson as last read, in initListener or an earlier follow click; it
                // is not read again here.
                if (mUserJson.isEmpty()) {
                    // 如果没有登录，跳转到登录界面
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // The viewer is the profiled user, so the button opens profile editing instead of
                // chat.
                if (mUser.uid == mHomeUser.uid) {
                    Intent intentEdit = new Intent(mActivity, SettingProfileActivity.class);
                    startActivity(intentEdit);
                    return;
                }

                Intent intent = new Intent(mActivity, ChattingActivity.class);
                // Hands the profiled user to ChattingActivity as JSON under the same "user" key
                // this activity reads.
                intent.putExtra("user", mGson.toJson(mHomeUser));
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
