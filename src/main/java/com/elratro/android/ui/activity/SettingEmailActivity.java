/*
 * Email settings screen that shows the activity_setting_mobile layout; its only action is closing
 * itself from the back button. initView reads the stored user JSON into mUser and, when the JSON
 * held at construction is non-empty, also into user. The back tap reaches onViewClicked through
 * the ButterKnife binder, while loadData and every presenter callback do nothing.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.LoginOutResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.model.response.MultAccountResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.ProfilePresenter;
import com.elratro.android.presenter.view.ProfileView;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

/**
 * 描述：设置页
 */
public class SettingEmailActivity extends BaseActivity<ProfilePresenter> implements ProfileView{

    private ImageView mIvBack;


    private LinearLayout mFlContent;


    private TextView mTvMobile;

    private TextView mTvEmail;

    private TextView mTvPassword;

    private TextView mTvCacheNum;


    protected StateView mStateView;

    protected Activity mActivity;
    private Gson mGson = new Gson();

    private UserEntity user;
    /**
     * Read when the activity object is built, before initView, so it holds the stored value at
     * that moment rather than at view setup.
     */
    private String userJson = PreUtils.getString("userJson", "");


    private boolean isClickTabRefreshing;
    private RotateAnimation mRotateAnimation;
    private boolean isHomeTabRefresh;

    /////////////////////////////////////////////////////////////////////////
    // Life cycle
    /////////////////////////////////////////////////////////////////////////


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_setting_mobile;
    }


    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));//白色状态栏，设置灰色图标

        // Reads the stored JSON again at view setup, so mUser and user come from two separate
        // reads of the same key.
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        // Parses only non-empty JSON, so user stays null when no user is stored.
        if (!userJson.isEmpty()) {
            user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }
        mActivity = this;

        // Found here, but this class attaches no listener to it; the tap is wired by the binder
        // through the @OnClick annotation below.
        mIvBack = findViewById(R.id.iv_back);

    }


    @Override
    public void initListener() {
        super.initListener();
        loadData();
    }

    /**
     * Bound to iv_back by the ButterKnife binder, which calls this through a debouncing listener.
     */
    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        finish();
    }

    /**
     * Empty, so initListener leads to no presenter request from this class.
     */
    protected void loadData() {
    }

    /**
     * All ProfileView callbacks here are empty, so presenter results and errors change nothing on
     * screen.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onGetProfileSuccess(LoginResponse loginResponse) {

    }

    @Override
    public void onGetValidateCodeSuccess(LoginResponse loginResponse) {

    }

    @Override
    public void onGetVersionSuccess(ObjectResponse response) {

    }

    @Override
    public void onModifyProfileSuccess(LoginResponse loginResponse) {

    }

    @Override
    public void onModifyMobileSuccess(LoginResponse profileResponse) {

    }

    @Override
    public void onModifyPasswordSuccess(LoginResponse profileResponse) {

    }

    @Override
    public void onChangeAccountSuccess(LoginResponse loginResponse) {

    }

    @Override
    public void onGetConnectAccountSuccess(MultAccountResponse profileResponse) {

    }

    @Override
    public void onLoginOutSuccess(LoginOutResponse logOutResponse) {

    }
}
