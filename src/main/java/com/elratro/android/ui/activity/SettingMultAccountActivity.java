/*
 * Lists the accounts linked to the stored user and lets the user switch to one of them.
 * initListener builds the adapter over mAccountList and calls loadData, which asks
 * ProfilePresenter for the linked accounts using the current token. The result is appended to that
 * shared list and the adapter is refreshed. Tapping a row opens a confirm dialog whose positive
 * button requests the switch, and a successful reply replaces the "userJson" record and closes the
 * screen. When a request fails and nothing is listed, the state view offers a retry that calls
 * loadData again.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.AccountEntity;
import com.elratro.android.model.entity.UserData;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.LoginOutResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.model.response.MultAccountResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.ProfilePresenter;
import com.elratro.android.presenter.view.ProfileView;
import com.elratro.android.ui.adapter.AccountListAdapter;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.TipView;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.refreshlayout.BGANormalRefreshViewHolder;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingMultAccountActivity extends BaseActivity<ProfilePresenter> implements
        ProfileView {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TipView mTipView;
    private PowerfulRecyclerView mRvNews;
    private BGARefreshLayout mRefreshLayout;
    private FrameLayout mFlContent;
    protected StateView mStateView;
    protected Activity mActivity;
    private RotateAnimation mRotateAnimation;
    private Gson mGson = new Gson();

    protected BaseQuickAdapter mAccountAdapter;
    /**
     * Shared with the adapter; it is only mutated in place with addAll and the adapter notified.
     */
    private List<AccountEntity> mAccountList = new ArrayList<>();
    private UserEntity user;

    private boolean isClickTabRefreshing;
    private boolean isHomeTabRefresh;
    /**
     * Read when the activity object is constructed, before onCreate; initView parses it into user.
     */
    private String userJson = PreUtils.getString("userJson", "");

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_multiple_account;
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
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        // mUser, a base class field, supplies the token that loadData and the switch request send.
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!userJson.isEmpty()) {
            user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }

        mActivity = this;
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_tab_title);
        mTipView = findViewById(R.id.tip_view);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mFlContent = findViewById(R.id.fl_content);
        mRvNews = findViewById(R.id.rv_news);

        mTvTitle.setVisibility(View.VISIBLE);

        mTvTitle.setText(R.string.setting_multiple_account);

        // The retry layout appears through onError, and tapping it reruns loadData.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });

        // 第一个参数是上下文；第二个参数是网格的列数
        mRvNews.setLayoutManager(new GridLayoutManager(this, 1));

        //设置刷新组件
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        // Pull and release texts are blank, so only the loading text appears while refreshing.
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initListener() {
        super.initListener();

        // The adapter gets mAccountList itself, so changes to that list show after
        // notifyDataSetChanged.
        mAccountAdapter = new AccountListAdapter(this, R.layout.item_account, mAccountList);
        mRvNews.setAdapter(mAccountAdapter);
        // No paging is requested; loadData sends only the token.
        mAccountAdapter.setEnableLoadMore(false);

        mAccountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mAccountList directly because the adapter renders that same
                // list. account is final so the dialog callback can still use it after the click
                // returns.
                final AccountEntity account = mAccountList.get(position);
                new MaterialDialog.Builder(SettingMultAccountActivity.this)
                        .content(R.string.change_account_tips)
                        .positiveText(R.string.btn_confirm)
                        .negativeText(R.string.btn_cancel)
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                switch (which) {
                                    case POSITIVE:
                                        // The request is sent and the stored user is kept until
                                        // the result arrives. onChangeAccountSuccess writes the
                                        // new user under the same key and closes the screen.
                                        Map<String, String> map = new HashMap<>();
                                        map.put("token", mUser.token);
                                        map.put("id", account.id);
                                        mPresenter.changeAccount(map);
                                        break;
                                    case NEGATIVE:
                                        break;
                                }
                            }

                        }).showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                    }
                }).show();
            }
        });

        loadData();
    }

    /**
     * Called on start and from the retry view.
     */
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", mUser.token);
        mPresenter.getConnectAccount(map);
    }

    @Override
    public void onGetProfileSuccess(LoginResponse response) {

    }

    @Override
    public void onModifyProfileSuccess(LoginResponse response) {

    }

    @Override
    public void onGetValidateCodeSuccess(LoginResponse response) {

    }

    @Override
    public void onModifyMobileSuccess(LoginResponse response) {

    }

    @Override
    public void onModifyPasswordSuccess(LoginResponse response) {

    }

    @Override
    public void onGetVersionSuccess(ObjectResponse response) {

    }

    @Override
    public void onLoginOutSuccess(LoginOutResponse response) {

    }

    @Override
    public void onGetConnectAccountSuccess(MultAccountResponse response) {
        // Items are appended, not replaced. Retry is only offered while the list is empty (see
        // onError), so a reload after an error starts from an empty list.
        List<AccountEntity> datas = response.d.list;
        // Switches the frame back from the retry view to the list.
        mStateView.showContent();
        mAccountList.addAll(datas);
        mAccountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChangeAccountSuccess(LoginResponse response) {
        if (response.s.equals("200")) {
            ToastUtil.show(this, R.string.change_account_success);
            // The returned user is completed with the top-level uid and token before saving, so
            // the stored JSON carries the new session's credentials in place of whatever data.user
            // held.
            UserData data = response.d;
            user = data.user;
            user.uid = data.uid;
            user.token = data.token;
            PreUtils.putString("userJson", mGson.toJson(user));
            finish();
        } else {
            ToastUtil.show(this, response.m);
        }
    }

    @Override
    public void onError() {
        // An error after accounts are shown leaves the list in place; only an empty screen
        // switches to retry.
        if (mAccountList.isEmpty()) {
            mStateView.showRetry();
        }
    }

    /**
     * Bound to the back icon by the generated ViewBinder.
     */
    public void onViewClicked() {
        finish();
    }
}
