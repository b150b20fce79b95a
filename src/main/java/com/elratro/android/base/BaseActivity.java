package com.elratro.android.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.elratro.android.R;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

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
    /** The loading, empty and retry pages of a screen that injects them. */
    protected StateView mStateView;
    protected String mUserJson;
    protected UserEntity mUser;
    protected Gson mGson = new Gson();
    /** What a screen shares: the web page it builds, the share service, and who hears the result. */
    protected UMShareAPI mShareAPI;
    protected UMWeb mShareWeb;
    protected UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(BaseActivity.this, R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(BaseActivity.this, R.string.share_failed);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivities.add(this);
        readUser();
        mPresenter = createPresenter();
        setContentView(provideContentViewId());
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    /** On each return (from signing in or out, say) the stored user is read again. */
    @Override
    protected void onResume() {
        super.onResume();
        readUser();
    }

    private void readUser() {
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mUserJson.isEmpty() ? null : mGson.fromJson(mUserJson, UserEntity.class);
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

    /** Loads the screen's comments; the screens that show comments say how. */
    public void loadCommentData() {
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

    /** Asks for reading and writing the storage, where the app keeps its pictures and videos. */
    public void requestPermission() {
        requestStoragePermission(this);
    }

    static void requestStoragePermission(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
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
