/*
 * Settings screen that shows the stored user's mobile and email, the app version and the cache
 * size, and routes taps to the sub-setting screens. initView reads the saved user JSON and fills
 * the rows. initListener makes this activity the click handler for every row and then asks
 * ProfilePresenter for the latest version, whose answer comes back through onGetVersionSuccess.
 * Rows that edit account data open only when stored user JSON exists; otherwise a not-logged-in
 * toast appears. Logging out is confirmed in a dialog, sends the token to the presenter, clears
 * the stored JSON and closes the screen without waiting for the reply.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.app.base.BaseApp;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.LoginOutResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.model.response.MultAccountResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.ProfilePresenter;
import com.elratro.android.presenter.view.ProfileView;
import com.elratro.android.utils.DataClearUtil;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：设置页
 */
public class SettingActivity extends BaseActivity<ProfilePresenter> implements ProfileView, View.OnClickListener {

    private ImageView mIvBack;

    /**
     * Root container of the settings rows. It is found in initView and returned by
     * getStateViewRoot, and is null until initView runs.
     */
    private LinearLayout mFlContent;

    private RelativeLayout mItemMobileLayout;

    private RelativeLayout mItemEmailLayout;

    private RelativeLayout mItemPasswordLayout;

    private RelativeLayout mItemCacheLayout;

    private RelativeLayout mItemNoticeLayout;

    private RelativeLayout mItemAccountLayout;

    private RelativeLayout mItemAboutLayout;


    private RelativeLayout mItemLoginOutLayout;

    private TextView mItemTvMobile;

    private TextView mItemTvEmail;

    private TextView mItemTvPassword;

    private TextView mItemTvNowVersion;

    /**
     * Shows the installed version name, later replaced by the update prompt or the latest marker
     * once the version request succeeds.
     */
    private TextView mTvNowVersion;

    /**
     * Shows the cache size text computed by DataClearUtil, and is recomputed after each cache
     * clear.
     */
    private TextView mItemTvCacheSize;

    // 以下是标题额外处理
    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private TextView mTvTitle;

    /**
     * Footer line combining the app name, version name and version code.
     */
    private TextView mTvVersion;

    protected StateView mStateView;

    protected Activity mActivity;
    /**
     * Parses the stored user JSON into a UserEntity.
     */
    private Gson mGson = new Gson();


    private boolean isClickTabRefreshing;
    private RotateAnimation mRotateAnimation;
    private boolean isHomeTabRefresh;
    /**
     * Download address from the last version reply whose version name differed from the installed
     * one. The version row's click listener reads it, and that listener is only attached once such
     * a reply arrives.
     */
    private String mDownLoadUrl;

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
        // Passes this activity as the ProfileView, so the presenter's callbacks, such as
        // onGetVersionSuccess, land here.
        return new ProfilePresenter(this);
    }

    /**
     * Returns the settings container as the root for state views; it is null if called before
     * initView.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_setting;
    }


    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));//白色状态栏，设置灰色图标
        // The JSON is read once here, and the login checks in onClick use this snapshot, so a
        // login or logout elsewhere is not seen until initView runs again.
        mUserJson = PreUtils.getString("userJson", "");
        // mUser is null when no user is stored, which the check further down handles before
        // touching its fields.
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        mActivity = this;
        mIvBack = findViewById(R.id.iv_back);

        // 以下是标题额外处理
        mLlUser = findViewById(R.id.ll_user);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvAuthor = findViewById(R.id.tv_author);
        mIvDetail = findViewById(R.id.iv_detail);
        mTvTitle = findViewById(R.id.tv_tab_title);
        mTvNowVersion = findViewById(R.id.tv_now_version);
        mTvVersion = findViewById(R.id.tv_version);

        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.setting_edit_mobile);
        // Builds text such as "AppName · 版本 v1.2.0 · Bulid 12" from the app name, version name and
        // version code.
        String version = BaseApp.getAppName(this) + " · 版本 v" + BaseApp.getAppVersionName() + " · Bulid " + BaseApp.getAppVersionCode();
        mTvVersion.setText(version);

        mFlContent = findViewById(R.id.ll_setting);
        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.settings);
        mItemMobileLayout = findViewById(R.id.layout_mine_mobile);
        mItemPasswordLayout = findViewById(R.id.layout_mine_password);
        mItemEmailLayout = findViewById(R.id.layout_mine_email);
        mItemNoticeLayout = findViewById(R.id.layout_setting_notice);
        mItemAccountLayout = findViewById(R.id.layout_multiple_account);
        mItemCacheLayout = findViewById(R.id.layout_clean_cache);
        mItemCacheLayout = findViewById(R.id.layout_clean_cache);
        mItemAboutLayout = findViewById(R.id.layout_about_app);
        mItemLoginOutLayout = findViewById(R.id.layout_login_out);
        mItemTvMobile = findViewById(R.id.tv_mine_mobile);
        mItemTvEmail = findViewById(R.id.tv_mine_email);
        mItemTvPassword = findViewById(R.id.tv_mine_password);
        mItemTvCacheSize = findViewById(R.id.tv_cache_size);
        // 未登录时没有用户信息
        if (mUser != null) {
            mItemTvMobile.setText(mUser.mobile);
            mItemTvEmail.setText(mUser.email);
        }
        // Initial text is the version name plus a space; onGetVersionSuccess replaces it when the
        // server answers with status 200.
        mTvNowVersion.setText(BaseApp.getAppVersionName() + " ");
        // Computes the cache size once on entry; the clear-cache branch recomputes it.
        mItemTvCacheSize.setText(DataClearUtil.getTotalCacheSize(mActivity));

    }


    @Override
    public void initListener() {
        super.initListener();
        // Every row shares this activity's onClick, which dispatches on the view id.
        mIvBack.setOnClickListener(this);
        mItemMobileLayout.setOnClickListener(this);
        mItemPasswordLayout.setOnClickListener(this);
        mItemEmailLayout.setOnClickListener(this);
        mItemNoticeLayout.setOnClickListener(this);
        mItemAccountLayout.setOnClickListener(this);
        mItemCacheLayout.setOnClickListener(this);
        mItemAboutLayout.setOnClickListener(this);
        mItemLoginOutLayout.setOnClickListener(this);
        // The version request is sent only after the listeners are set, and its result writes to
        // mTvNowVersion, so initView must already have run.
        loadData();
    }

    /**
     * Requests the version with an empty parameter map; the reply arrives in onGetVersionSuccess
     * and failures in onError.
     */
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        mPresenter.getVersion(params);
    }


    @Override
    public void onGetVersionSuccess(ObjectResponse response) {
        // Only a status of "200" updates the row; any other status leaves the text set in
        // initView.
        if (response.s.equals("200")) {
            // Reads the android entry of the data map, which is expected to hold version_name and
            // download_cdn_url.
            Map androidMap = (Map) response.d.get("android");

            String oldVersionName = String.valueOf(BaseApp.getAppVersionName());
            String newVersionName = androidMap.get("version_name").toString();

            // This is a plain string comparison: installed "1.2.0" against server "1.3.0" differs
            // and shows the update prompt, and so does any other mismatch, higher or lower.
            if (!oldVersionName.equals(newVersionName)) {
                mDownLoadUrl = String.valueOf(androidMap.get("download_cdn_url"));
                String newText = oldVersionName + " (前往更新) ";
                final SpannableStringBuilder sp = new SpannableStringBuilder(newText); //字体设置成彩色
                // Colors the whole text from index 0 to its length, for example 13 characters for
                // "1.2.0 (前往更新) ".
                sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_F54343)), 0, newText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvNowVersion.setText(sp);
                // Only this branch makes the row clickable. The tap opens mDownLoadUrl in whatever
                // app handles ACTION_VIEW for that URI.
                mTvNowVersion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(mDownLoadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

            } else {
                // Shows the server's version name, which equals the installed one here, marked as
                // latest.
                String newText = newVersionName + " (最新) ";
                mTvNowVersion.setText(newText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids not listed below fall through and do nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_mine_mobile:
                Intent mineMobileIntent = new Intent(mActivity, SettingMobileActivity.class);
                // Account rows open only when stored user JSON was non-empty at initView. The same
                // check guards the email, password, notice and multi-account rows.
                if (!mUserJson.isEmpty()) {
                    startActivity(mineMobileIntent);
                } else {
                    ToastUtil.show(mActivity, R.string.mine_nologin_not_login);
                }
                break;
            case R.id.layout_mine_email:
                Intent mineEmailIntent = new Intent(mActivity, SettingEmailActivity.class);
                if (!mUserJson.isEmpty()) {
                    startActivity(mineEmailIntent);
                } else {
                    ToastUtil.show(mActivity, R.string.mine_nologin_not_login);

                }
                break;
            case R.id.layout_mine_password:
                Intent minePasswordIntent = new Intent(mActivity, SettingPasswordActivity.class);
                if (!mUserJson.isEmpty()) {
                    startActivity(minePasswordIntent);
                } else {
                    ToastUtil.show(mActivity, R.string.mine_nologin_not_login);

                }
                break;
            case R.id.layout_setting_notice:
                Intent settingNoticeIntent = new Intent(mActivity, SettingNoticeActivity.class);
                if (!mUserJson.isEmpty()) {
                    startActivity(settingNoticeIntent);
                } else {
                    ToastUtil.show(mActivity, R.string.mine_nologin_not_login);

                }
                break;
            case R.id.layout_multiple_account:
                Intent account = new Intent(mActivity, SettingMultAccountActivity.class);
                if (!mUserJson.isEmpty()) {
                    startActivity(account);
                } else {
                    ToastUtil.show(mActivity, R.string.mine_nologin_not_login);

                }
                break;
            case R.id.layout_clean_cache:
                // Clears first and then re-reads the size, so the row shows the amount left after
                // clearing.
                DataClearUtil.cleanAllCache(mActivity);
                ToastUtil.show(mActivity, R.string.clear_cache_success);

                mItemTvCacheSize.setText(DataClearUtil.getTotalCacheSize(mActivity));
                break;
            case R.id.layout_about_app:
                // Opens the about page in the in-app web view, passing the address through the url
                // extra.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "https://about.example/app");
                startActivity(intent);
                break;
            case R.id.layout_login_out:
                // Dialog with confirm and cancel buttons; onAny receives every button press and
                // branches on which one.
                new MaterialDialog.Builder(this)
                        .content(R.string.login_out_tips)
                        .positiveText(R.string.btn_confirm)
                        .negativeText(R.string.btn_cancel)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {

                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                switch (which) {
                                    case NEUTRAL:
                                        break;
                                    case POSITIVE:
                                        // The logout request is sent only when a user was parsed;
                                        // without one, the local state is still cleared.
                                        if (mUser != null) {
                                            Map<String, String> loginOutMap = new HashMap<>();
                                            loginOutMap.put("token", mUser.token);
                                            mPresenter.loginOut(loginOutMap);
                                        }
                                        // Clears the stored user at once, before any server reply,
                                        // so the app treats the user as logged out even if the
                                        // request fails.
                                        PreUtils.putString("userJson", "");

                                        ToastUtil.show(mActivity, R.string.login_out_success);
                                        // Closes the screen immediately; onLoginOutSuccess does
                                        // nothing, so the reply has no effect here.
                                        finish();
                                        break;
                                    case NEGATIVE:
                                        break;
                                }
                            }
                        })
                        .show();
                break;
        }
    }


    /**
     * Empty, so a failed version or logout request leaves the screen unchanged.
     */
    @Override
    public void onError() {

    }

    /**
     * The remaining ProfileView callbacks are not used by this screen and do nothing.
     */
    @Override
    public void onGetProfileSuccess(LoginResponse loginResponse) {

    }

    @Override
    public void onGetValidateCodeSuccess(LoginResponse loginResponse) {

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
