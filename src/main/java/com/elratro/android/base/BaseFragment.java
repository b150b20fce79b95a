package com.elratro.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.R;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * Every tab and page: inflates its layout, binds its views, puts a StateView over
 * getStateViewRoot(), runs initView, initData and initListener, and calls loadData once, the
 * first time the page is visible (a pager's page when it is selected). mUserJson and mUser hold
 * the signed-in user stored as "userJson" ("" and null when nobody is signed in).
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment {
    protected T mPresenter;
    protected Activity mActivity;
    protected View rootView;
    protected StateView mStateView;
    protected String mUserJson;
    protected UserEntity mUser;

    private boolean isViewInitiated;
    private boolean isDataInitiated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(provideContentViewId(), container, false);
            ButterKnife.bind(this, rootView);
            readUser();
            mStateView = StateView.inject((ViewGroup) getStateViewRoot());
            initView(rootView);
            initData();
            initListener();
        }
        return rootView;
    }

    /** On each return (from signing in or out, say) the stored user is read again. */
    @Override
    public void onResume() {
        super.onResume();
        readUser();
    }

    private void readUser() {
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mUserJson.isEmpty() ? null : new Gson().fromJson(mUserJson, UserEntity.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    private void prepareFetchData() {
        if (getUserVisibleHint() && isViewInitiated && !isDataInitiated) {
            isDataInitiated = true;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /** The view that the loading, empty and retry pages cover: the whole page unless said. */
    public View getStateViewRoot() {
        return rootView;
    }

    protected abstract T createPresenter();

    protected abstract int provideContentViewId();

    public void initView(View rootView) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    protected abstract void loadData();

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    /** Asks for reading and writing the storage, where the app keeps its pictures and videos. */
    public void requestPermission() {
        BaseActivity.requestStoragePermission(mActivity);
    }

    /** When the app may not show notifications, offers to open its notification settings. */
    protected void checkNotification() {
        if (NotificationManagerCompat.from(mActivity).areNotificationsEnabled()) {
            return;
        }
        new MaterialDialog.Builder(mActivity)
                .content(R.string.notification_open_tips)
                .positiveText(R.string.notification_go_setting)
                .negativeText(R.string.btn_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
                        startActivity(intent);
                    }
                })
                .show();
    }

    public void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
