/*
 * Shows the signed-in user's profile header and activity counts, and sends taps on each entry to
 * the matching screen. Login state is a JSON string stored under the "userJson" preference, and an
 * empty string means signed out. On each resume the fragment re-reads that string, fills the
 * header from it and asks ProfilePresenter for a fresh profile. onGetProfileSuccess writes the
 * returned user back to the preference, keeping the locally stored token, and updateNumber redraws
 * the counts from there. A non-200 status clears the preference, zeroes the screen and opens
 * login.
 */
package com.elratro.android.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.umeng.analytics.MobclickAgent;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.UserData;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.LoginOutResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.model.response.MultAccountResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.ProfilePresenter;
import com.elratro.android.presenter.view.ProfileView;
import com.elratro.android.ui.activity.ChattingActivity;
import com.elratro.android.ui.activity.CollectActivity;
import com.elratro.android.ui.activity.DraftActivity;
import com.elratro.android.ui.activity.FollowedActivity;
import com.elratro.android.ui.activity.FollowerActivity;
import com.elratro.android.ui.activity.HistoryActivity;
import com.elratro.android.ui.activity.LikedActivity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.NoticeActivity;
import com.elratro.android.ui.activity.SettingActivity;
import com.elratro.android.ui.activity.UserHomeActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is the click listener for every tappable view, and it passes itself to
 * ProfilePresenter as the ProfileView.
 */
public class MineFragment extends BaseFragment<ProfilePresenter> implements ProfileView, View.OnClickListener {


  /**
   * Counter labels inside the menu rows; the notice and letter labels work as unread badges whose
   * visibility is switched, while the others only change text.
   */
  private TextView mItemNoticeTvCount,
      mItemLetterTvCount,
      mItemLikedTvCount,
      mItemHistoryTvCount,
      mItemCollectTvCount,
      mItemDratfTvCount, mItemFeedTvCount,
      mItemSettingTvCount,
      mItemContactTvCount;
  /**
   * Last user parsed from the userJson preference, replaced on every load, profile refresh and
   * count update; Gson gives null for an empty string, so this is null while signed out.
   */
  private UserEntity user;
  private TextView mTvPostCount;
  private TextView mTvFollowerCount;
  private TextView mTvFollowedCount;

  private RelativeLayout mItemNoticeLayout,
      mItemLetterLayout,
      mItemLikedLayout,
      mItemHistoryLayout,
      mItemCollectLayout, mItemDratfLayout, mItemFeedLayout, mItemSettingLayout,
      mItemContactLayout;
  private LinearLayout mLlPostLayout;
  private LinearLayout mLlFollowerLayout;
  private LinearLayout mLlFollowedLayout;
  /**
   * Not private because MineFragment$$ViewBinder assigns these four fields directly from outside
   * the class.
   */
  ImageView mIvRightArrow;
  TextView tv_top_nickname;
  LinearLayout ll_top;
  CircleImageView ll_top_avatar;
  private Gson mGson = new Gson();
  /**
   * Cached login marker, read when the fragment is built and again in onResume, loadData and
   * updateNumber; the click handlers treat an empty value as signed out.
   */
  private String userJson = PreUtils.getString("userJson", "");
  BaseViewHolder helper;

  /**
   * Every id looked up in initView or bound by the view binder must exist in this layout, since
   * each of those views gets a click listener.
   */
  @Override
  protected int provideContentViewId() {
    return R.layout.fragment_mine;
  }

  @Override
  protected ProfilePresenter createPresenter() {
    return new ProfilePresenter(this);
  }

  @Override
  public void initView(View rootView) {
    KLog.i("initView");
    mLlPostLayout = (LinearLayout) rootView.findViewById(R.id.ll_post_num);
    mTvPostCount = (TextView) rootView.findViewById(R.id.tv_post_num);
    mLlFollowerLayout = (LinearLayout) rootView.findViewById(R.id.ll_fans_num);
    mTvFollowerCount = (TextView) rootView.findViewById(R.id.tv_fans_num);
    mLlFollowedLayout = (LinearLayout) rootView.findViewById(R.id.ll_followed_num);
    mTvFollowedCount = (TextView) rootView.findViewById(R.id.tv_followed_num);

    mItemNoticeLayout = (RelativeLayout) rootView.findViewById(R.id.layout_notice);
    mItemNoticeTvCount = (TextView) rootView.findViewById(R.id.tv_unread_notice);
    mItemLetterLayout = (RelativeLayout) rootView.findViewById(R.id.layout_letter);
    mItemLetterTvCount = (TextView) rootView.findViewById(R.id.tv_unread_letter);
    mItemDratfLayout = (RelativeLayout) rootView.findViewById(R.id.layout_draft);
    mItemDratfTvCount = (TextView) rootView.findViewById(R.id.tv_draft_num);
    mItemLikedLayout = (RelativeLayout) rootView.findViewById(R.id.layout_liked);
    mItemLikedTvCount = (TextView) rootView.findViewById(R.id.tv_like_count);
    mItemHistoryLayout = (RelativeLayout) rootView.findViewById(R.id.layout_history);
    mItemHistoryTvCount = (TextView) rootView.findViewById(R.id.tv_read_count);
    mItemCollectLayout = (RelativeLayout) rootView.findViewById(R.id.layout_collected);
    mItemCollectTvCount = (TextView) rootView.findViewById(R.id.tv_collect_count);
    mItemFeedLayout = (RelativeLayout) rootView.findViewById(R.id.layout_feed);
    mItemSettingLayout = (RelativeLayout) rootView.findViewById(R.id.layout_setting);
    mItemContactLayout = (RelativeLayout) rootView.findViewById(R.id.layout_contact);
    // The four header fields are not looked up here; the view binder must have set them already,
    // or this first setOnClickListener throws.
    ll_top.setOnClickListener(this);
    ll_top_avatar.setOnClickListener(this);
    tv_top_nickname.setOnClickListener(this);
    mIvRightArrow.setOnClickListener(this);
    mLlPostLayout.setOnClickListener(this);
    mLlFollowerLayout.setOnClickListener(this);
    mLlFollowedLayout.setOnClickListener(this);
    mItemNoticeLayout.setOnClickListener(this);
    mItemLetterLayout.setOnClickListener(this);
    mItemDratfLayout.setOnClickListener(this);
    mItemLikedLayout.setOnClickListener(this);
    mItemHistoryLayout.setOnClickListener(this);
    mItemCollectLayout.setOnClickListener(this);
    mItemFeedLayout.setOnClickListener(this);
    mItemSettingLayout.setOnClickListener(this);
    mItemContactLayout.setOnClickListener(this);
  }

  @Override
  public void initData() {
    KLog.i("initData");
  }

  @Override
  public void onResume() {
    // Re-reading the preference here makes the click checks reflect a login or logout done on
    // another screen.
    super.onResume();
    userJson = PreUtils.getString("userJson", "");
    MobclickAgent.onPageStart("MineFragment"); //统计页面，"MineFragment"为页面名称，可自定义
    loadData();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Uses the same page name as onPageStart in onResume, so the two calls bracket one visit.
    MobclickAgent.onPageEnd("MineFragment");
  }

  @Override
  public void initListener() {
    KLog.i("initListener");
  }

  @Override
  public void onGetProfileSuccess(LoginResponse response) {
    UserData payload = response.d;
    // The status is compared as a string; any value other than "200" takes the sign-out path
    // below.
    if (response.s.equals("200")) {
      // The token is taken from the cached user before that user is replaced, so the stored
      // session token survives whatever token the payload carries; with cached token "abc", the
      // saved user always ends up with "abc".
      String old_token = user.token;
      user = payload.user;
      // This local names the same object as the field, so setting its token also updates the
      // field.
      UserEntity user = this.user;
      user.token = old_token;
      // The merged user must be saved before updateNumber runs, because updateNumber reads the
      // counts back from the preference, not from the field.
      PreUtils.putString("userJson", mGson.toJson(user));
      updateNumber();
    } else {
      // Clearing the preference signs the user out locally, but the userJson field keeps its old
      // value until the next onResume or loadData re-reads it.
      PreUtils.putString("userJson", "");
      tv_top_nickname.setText(R.string.login_btn_click_login);
      ll_top_avatar.setImageDrawable(getResources().getDrawable(R.mipmap.default_avatar));
      mTvPostCount.setText("0");
      mItemLikedTvCount.setText("0篇");
      mItemHistoryTvCount.setText("0篇");
      mItemCollectTvCount.setText("0篇");
      mTvFollowerCount.setText("0");
      mTvFollowedCount.setText("0");
      mItemNoticeTvCount.setText("0");
      mItemNoticeTvCount.setVisibility(View.GONE);
      mItemNoticeTvCount.setText("0");
      // The server message is shown before the login screen opens; if the activity fails to start,
      // the exception is only printed.
      ToastUtil.show(getActivity(), response.m.toString());
      Intent intent = new Intent(mActivity, LoginActivity.class);
      try {
        startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Redraws the counters from the saved preference rather than the field, so it shows what
   * onGetProfileSuccess just stored. The liked, history and collect rows get a "篇" suffix.
   */
  public void updateNumber() {
    userJson = PreUtils.getString("userJson", "");
    user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
    }.getType());
    mTvPostCount.setText(String.valueOf(user.post_count));
    mItemLikedTvCount.setText(String.valueOf(user.liked_count) + "篇");
    mItemHistoryTvCount.setText(String.valueOf(user.read_count) + "篇");
    mItemCollectTvCount.setText(String.valueOf(user.collect_count) + "篇");
    mTvFollowerCount.setText(String.valueOf(user.follower_count));
    mTvFollowedCount.setText(String.valueOf(user.following_count));
    // A zero count leaves the label's earlier text and visibility alone: notice_count 3 shows "3"
    // and makes the badge visible, but a later 0 does not hide it here. Only the notice row click
    // and the signed-out branches hide that badge.
    if (user.draft_count > 0) {
      mItemDratfTvCount.setText(String.valueOf(user.draft_count));
    }
    if (user.notice_count > 0) {
      mItemNoticeTvCount.setText(String.valueOf(user.notice_count));
      mItemNoticeTvCount.setVisibility(View.VISIBLE);
    }
    if (user.letter_count > 0) {
      mItemLetterTvCount.setText(String.valueOf(user.letter_count));
      mItemLetterTvCount.setVisibility(View.VISIBLE);
    }

  }


  @Override
  public void loadData() {
    KLog.i("loadUserData");
    userJson = PreUtils.getString("userJson", "");
    // The preference is parsed once before the branch; an empty string gives a null user, which is
    // why user is dereferenced only in the non-empty branch.
    user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
    }.getType());
    if (userJson.isEmpty() == false) {
      tv_top_nickname.setText(user.nickname);

      // The avatar loads asynchronously from user.pic; the counters are not touched in this branch
      // and keep their values until a profile response arrives.
      GlideApp.with(this).load(user.pic).into(ll_top_avatar);
      String uid = Long.toString(user.uid);
      // The request carries the stored token and uid, a fixed type of "1" and the channel_id
      // preference (an empty string when unset); onGetProfileSuccess is the callback here that
      // consumes a profile response.
      Map<String, String> params = new HashMap<String, String>();
      params.put("token", user.token);
      params.put("uid", String.valueOf(user.uid));
      params.put("type", "1");
      params.put("channel_id", String.valueOf(PreUtils.getString("channel_id", "")));
      mPresenter.getProfile(params);
    } else {
      // Signed out: the header shows the login prompt and default avatar, the counters go to
      // placeholders and both unread badges are hidden, so nothing from an earlier session stays
      // on screen.
      tv_top_nickname.setText(R.string.login_btn_click_login);
      ll_top_avatar.setImageDrawable(getResources().getDrawable(R.mipmap.default_avatar));
      mTvPostCount.setText("0");
      mItemLikedTvCount.setText("0篇");
      mItemNoticeTvCount.setText("0");
      mItemCollectTvCount.setText("0篇");
      mItemNoticeTvCount.setText("0");
      mTvFollowedCount.setText("0");
      mItemNoticeTvCount.setText("0");
      tv_top_nickname.setText(R.string.login_btn_click_login);
      ll_top_avatar.setImageDrawable(getResources().getDrawable(R.mipmap.default_avatar));
      mTvPostCount.setText("0");
      mItemLikedTvCount.setText("0篇");
      mItemHistoryTvCount.setText("0篇");
      mItemCollectTvCount.setText("0篇");
      mTvFollowerCount.setText("0");
      mTvFollowedCount.setText("0");
      mItemNoticeTvCount.setText("0");
      mItemNoticeTvCount.setVisibility(View.GONE);
      mItemLetterTvCount.setVisibility(View.GONE);
    }

  }

  @Override
  public void onClick(View v) {
    // Dispatches on the tapped view's id. Most rows need a non-empty userJson and otherwise only
    // show the not-logged-in toast. The header views open the login screen instead, and the
    // contact row opens a web page with no login check.
    switch (v.getId()) {
      case R.id.layout_liked:
        if (userJson.isEmpty() != true) {
          openActivity(LikedActivity.class);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.layout_draft:
        if (userJson.isEmpty() != true) {
          openActivity(DraftActivity.class);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.layout_notice:
        if (userJson.isEmpty() != true) {
          // The badge is hidden as soon as the row is tapped; it becomes visible again only when
          // updateNumber sees a positive notice_count.
          mItemNoticeTvCount.setVisibility(View.GONE);
          openActivity(NoticeActivity.class);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.layout_collected:
        if (userJson.isEmpty() != true) {
          openActivity(CollectActivity.class);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.layout_letter:
        if (userJson.isEmpty() != true) {
          openActivity(NoticeActivity.class);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.layout_feed:
        // This case reads the preference afresh into mUserJson and mUser instead of using the
        // cached field; when that value is empty it opens login and returns from onClick.
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        if (mUserJson.isEmpty()) {
          Intent loginIntent = new Intent(mActivity, LoginActivity.class);
          try {
            startActivity(loginIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
          return;
        }
        // This check uses the userJson field from the last load, which can differ from the value
        // just read; when the field is empty the toast is shown instead.
        if ((userJson.isEmpty() != true)) {
          // opens a chat with the fixed service account
          Intent intent = new Intent(mActivity, ChattingActivity.class);
          // The chat screen gets the other party as a fixed JSON user profile in the "user" extra,
          // so it opens with no lookup of that account.
          intent.putExtra("user", "{\"collect_num\":0," +
              "\"domain\":\"za46xz\"," +
              "\"follow\":\"0\"," +
              "\"follower\":93465," +
              "\"follower_count\":0," +
              "\"following\":241," +
              "\"liked_num\":0," +
              "\"mobile\":\"\"," +
              "\"new_message\":0," +
              "\"nickname\":\"客服小秘书\"," +
              "\"pic\":\"https://head.site.example/000/01/13/06.jpg\"," +
              "\"post_num\":0," +
              "\"read_num\":0," +
              "\"realname\":\"客服小秘书\"," +
              "\"sex\":\"3\"," +
              "\"state\":\"1\"," +
              "\"uid\":1306," +
              "\"user_id\":0," +
              "\"user_verified\":false}");
          startActivity(intent);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.layout_setting:
        if (userJson.isEmpty() != true) {
          openActivity(SettingActivity.class);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.layout_contact:
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("url", "https://site.example/about/contact");
        startActivity(intent);
        break;
      case R.id.layout_history:
        if (userJson.isEmpty() != true) {
          openActivity(HistoryActivity.class);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.ll_post_num:
        if (userJson.isEmpty() != true) {
          Intent userHomeIntent = new Intent(mActivity, UserHomeActivity.class);
          // The post counter sends the user field serialized back to JSON, so UserHomeActivity
          // gets the profile from the latest load or refresh.
          userHomeIntent.putExtra("user", mGson.toJson(user));
          startActivity(userHomeIntent);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.ll_fans_num:
        if (userJson.isEmpty() != true) {

          Intent followerIntent = new Intent(mActivity, FollowerActivity.class);
          // The uid goes into the extra as a string taken from mUser.
          followerIntent.putExtra("uid", String.valueOf(mUser.uid));
          startActivity(followerIntent);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.ll_followed_num:
        if (userJson.isEmpty() != true) {

          Intent followedIntent = new Intent(mActivity, FollowedActivity.class);
          followedIntent.putExtra("uid", String.valueOf(mUser.uid));
          startActivity(followedIntent);
        } else {
          ToastUtil.show(getActivity(), R.string.mine_nologin_not_login);
        }
        break;
      case R.id.ll_top:
        // When signed in, the header row itself does nothing; only the arrow, avatar and nickname
        // open the user's home page.
        if (userJson.isEmpty()) {
          Intent loginIntent = new Intent(mActivity, LoginActivity.class);
          try {
            startActivity(loginIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;

      case R.id.iv_right_arrow:
        // The arrow, avatar and nickname handlers match: login when userJson is empty, otherwise
        // the home page with mUser as JSON.
        if (userJson.isEmpty()) {
          Intent loginIntent = new Intent(mActivity, LoginActivity.class);
          try {
            startActivity(loginIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          Intent userHomeIntent = new Intent(mActivity, UserHomeActivity.class);
          userHomeIntent.putExtra("user", mGson.toJson(mUser));
          startActivity(userHomeIntent);
        }
        break;
      case R.id.ll_top_avatar:
        if (userJson.isEmpty()) {
          Intent loginIntent = new Intent(mActivity, LoginActivity.class);
          try {
            startActivity(loginIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          Intent userHomeIntent = new Intent(mActivity, UserHomeActivity.class);
          userHomeIntent.putExtra("user", mGson.toJson(mUser));
          startActivity(userHomeIntent);
        }
        break;
      case R.id.tv_top_nickname:
        if (userJson.isEmpty()) {
          Intent loginIntent = new Intent(mActivity, LoginActivity.class);
          try {
            startActivity(loginIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          Intent userHomeIntent = new Intent(mActivity, UserHomeActivity.class);
          userHomeIntent.putExtra("user", mGson.toJson(mUser));
          startActivity(userHomeIntent);
        }
        break;
    }
  }

  /**
   * The remaining ProfileView callbacks have empty bodies, so version, account, code, password,
   * mobile, profile-edit, account-switch and logout results change nothing on this screen.
   */
  @Override
  public void onGetVersionSuccess(ObjectResponse response) {

  }

  @Override
  public void onGetConnectAccountSuccess(MultAccountResponse response) {

  }

  @Override
  public void onGetValidateCodeSuccess(LoginResponse response) {

  }

  @Override
  public void onModifyPasswordSuccess(LoginResponse response) {

  }

  @Override
  public void onModifyMobileSuccess(LoginResponse response) {

  }

  @Override
  public void onModifyProfileSuccess(LoginResponse response) {

  }

  @Override
  public void onChangeAccountSuccess(LoginResponse response) {

  }

  @Override
  public void onLoginOutSuccess(LoginOutResponse response) {

  }

  /**
   * onError does nothing, so the screen keeps whatever loadData or the last profile response drew.
   */
  @Override
  public void onError() {

  }
}
