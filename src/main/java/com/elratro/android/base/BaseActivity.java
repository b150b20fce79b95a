package com.elratro.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Every screen: sets its layout, binds its views, makes its presenter, then runs initView,
 * initData and initListener in that order. mUserJson and mUser hold the signed-in user stored
 * as "userJson" ("" and null when nobody is signed in).
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {
    /** The screens that are open, the newest last. */
    protected static final List<Activity> mActivities = new LinkedList<>();

    protected T mPresenter;
    protected String mUserJson;
    protected UserEntity mUser;
    protected Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivities.add(this);
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mUserJson.isEmpty() ? null : mGson.fromJson(mUserJson, UserEntity.class);
        mPresenter = createPresenter();
        setContentView(provideContentViewId());
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivities.remove(this);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract T createPresenter();

    protected abstract int provideContentViewId();

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /** Whether the screen may be closed by a swipe; a screen that must not be left says false. */
    public boolean enableSlideClose() {
        return true;
    }

    public static Activity getCurrentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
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
