/*
 * Shows five notification switches (likes, follows, comments, rewards and letters) and keeps them
 * in step with the server through NoticePresenter. When initListener runs, the presenter is asked
 * for the current settings using only the user's token. onGetNoticeSettingSuccess then copies the
 * returned flags into both mParam and the switches. Each later switch change rewrites one flag in
 * mParam and posts the whole map, so every request carries the token, update set to "1" and the
 * last known value of all five flags. The back arrow closes the screen.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.NoticeResponse;
import com.elratro.android.model.response.UserContactResponse;
import com.elratro.android.presenter.NoticePresenter;
import com.elratro.android.presenter.view.lNoticeView;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.util.HashMap;
import java.util.Map;

/**
 * Of the lNoticeView callbacks, only onGetNoticeSettingSuccess has a body; the others are left
 * empty.
 */
public class SettingNoticeActivity extends BaseActivity<NoticePresenter>
    implements lNoticeView, View.OnClickListener {
  ImageView mIvBack;
  ImageView mIvDetail;
  FrameLayout mFlContent;
  CheckBox mNoticeLikeSwitch;
  CheckBox mNoticeFollowSwitch;
  CheckBox mNoticeCommentSwitch;
  CheckBox mNoticeRewardSwitch;
  CheckBox mNoticeLetterSwitch;
  private boolean isClickTabRefreshing;
  private boolean isHomeTabRefresh;
  private RotateAnimation mRotateAnimation;
  protected StateView mStateView;
  protected Activity mActivity;
  private UserEntity user;
  /**
   * Read once when the activity object is constructed. An empty string means there is no saved
   * user, and initView then skips parsing it.
   */
  private String userJson = PreUtils.getString("userJson", "");
  /**
   * Shared request body for every setting post. It is filled across initView,
   * onGetNoticeSettingSuccess and the switch listeners instead of being rebuilt for each request.
   */
  protected Map<String,String> mParam = new HashMap<String, String>();
  private Gson mGson = new Gson();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected NoticePresenter createPresenter() {
    return new NoticePresenter(this);
  }

  /**
   * Returns mFlContent, which the view binder sets from fl_content.
   */
  public View getStateViewRoot() {
    return mFlContent;
  }
  @SuppressWarnings("ResultOfMethodCallIgnored")
  @Override public void initView() {
    super.initView();
    Eyes.setStatusBarLightMode(this, com.elratro.android.utils.UIUtils.getColor(R.color.white));
    if (!userJson.isEmpty()) {
      mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {}.getType());
    }
    mActivity = this;
    mIvBack.setOnClickListener(this);
    mIvDetail.setVisibility(View.GONE);
    // The token and the update value of "1" go in once here and stay in the map for every later
    // post.
    mParam.put("token", mUser.token);
    mParam.put("update", "1");
    // Each listener maps checked to "1" and unchecked to "0" for its own key, then posts all of
    // mParam. For example, turning likes off while the other four were loaded as "1" sends
    // notice_like_open "0" with the other four still "1".
    mNoticeLikeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
          mParam.put("notice_like_open", "1");
        } else {
          mParam.put("notice_like_open", "0");
        }
        mPresenter.postNoticeSetting(mParam);
      }
    });
    mNoticeFollowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
          mParam.put("notice_follow_open", "1");
        } else {
          mParam.put("notice_follow_open", "0");
        }
        mPresenter.postNoticeSetting(mParam);
      }
    });
    mNoticeCommentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
          mParam.put("notice_comment_open", "1");
        } else {
          mParam.put("notice_comment_open", "0");
        }
        mPresenter.postNoticeSetting(mParam);
      }
    });
    mNoticeRewardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(isChecked) {
        mParam.put("notice_reward_open", "1");
      } else {
        mParam.put("notice_reward_open", "0");
      }
        mPresenter.postNoticeSetting(mParam);
      }
    });
    mNoticeLetterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(isChecked) {
        mParam.put("notice_letter_open", "1");
      } else {
        mParam.put("notice_letter_open", "0");
      }
        mPresenter.postNoticeSetting(mParam);
      }
    });
  }

  @Override public void initListener() {
    super.initListener();
    loadData();
  }

  /**
   * Builds a fresh map holding only the token, so the fetch request never includes mParam's flags.
   */
  protected void loadData() {
    Map<String,String> map = new HashMap<>();
    map.put("token", mUser.token);
    mPresenter.getNoticeSetting(map);
  }




  @Override public void onError() {

  }

  @Override protected int provideContentViewId() {
    return R.layout.activity_setting_notice;
  }

  /**
   * Only a status of "200" changes anything; any other status leaves mParam and the switches as
   * they were.
   */
  @Override public void onGetNoticeSettingSuccess(CommonResponse response) {
    if (response.s.equals("200")) {
      // The returned values go into mParam before the switches are set, so later posts resend what
      // the server returned for any switch the user has not touched.
      mParam.put("notice_like_open",response.d.get("notice_like_open"));
      mParam.put("notice_follow_open",response.d.get("notice_follow_open"));
      mParam.put("notice_comment_open",response.d.get("notice_comment_open"));
      mParam.put("notice_reward_open",response.d.get("notice_reward_open"));
      mParam.put("notice_letter_open",response.d.get("notice_letter_open"));
      // A switch is turned on only when its value is present and parses to a number above zero, so
      // "1" turns it on while "0" or a missing key turns it off. A setChecked call that changes
      // the state also fires the listener attached in initView, which posts mParam again.
      if(response.d.get("notice_like_open") != null && Integer.valueOf(response.d.get("notice_like_open")) > 0) {
        mNoticeLikeSwitch.setChecked(true);
      }else {
        mNoticeLikeSwitch.setChecked(false);
      }
      if(response.d.get("notice_follow_open") != null && Integer.valueOf(response.d.get("notice_follow_open")) > 0) {
        mNoticeFollowSwitch.setChecked(true);
      }else {
        mNoticeFollowSwitch.setChecked(false);
      }
      if(response.d.get("notice_comment_open") != null && Integer.valueOf(response.d.get("notice_comment_open")) > 0) {
        mNoticeCommentSwitch.setChecked(true);
      }else {
        mNoticeCommentSwitch.setChecked(false);
      }
      if(response.d.get("notice_reward_open") != null && Integer.valueOf(response.d.get("notice_reward_open")) > 0) {
        mNoticeRewardSwitch.setChecked(true);
      }else {
        mNoticeRewardSwitch.setChecked(false);
      }
      if(response.d.get("notice_letter_open") != null && Integer.valueOf(response.d.get("notice_letter_open")) > 0) {
        mNoticeLetterSwitch.setChecked(true);
      }else {
        mNoticeLetterSwitch.setChecked(false);
      }
    }
  }

  @Override public void onGetUserContactSuccess(UserContactResponse response) {

  }

  @Override public void onGetRewardThankSuccess(CommonResponse response) {

  }

  @Override public void onGetNoticeCountSuccess(CommonResponse response) {

  }

  @Override public void onGetNoticeCleanSuccess(CommonResponse response) {

  }

  @Override public void onGetNoticeListSuccess(NoticeResponse response) {

  }

  @Override public void onGetNoticeFollowSuccess(CommonResponse response) {

  }

  /**
   * Nothing is done with the post result; the switch stays in the state the user chose.
   */
  @Override public void onPostNoticeSettingSuccess(CommonResponse response) {
  }

  @Override
  public void onClick(View v) {
    // In this class only the back arrow is given this listener, so iv_back is the only case
    // handled.
    switch (v.getId()){
      case R.id.iv_back:
        finish();
    }
  }

}
