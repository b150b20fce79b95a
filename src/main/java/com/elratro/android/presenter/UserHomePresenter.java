/*
 * Backs a user's home page. getProfile loads the profile through the homeProfile endpoint and
 * doFollow sends a follow request, each handing its observable and a DisposableObserver to
 * addSubscription. Replies go unchanged to UserHomeView, and errors are logged through KLog before
 * mView.onError is called; only doFollow also prints the stack trace. The two calls keep no shared
 * state.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.presenter.view.UserHomeView;
import com.elratro.android.presenter.view.lLoginView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class UserHomePresenter extends BasePresenter<UserHomeView> {


    private long lastTime;
    lLoginView lLoginView;

    public UserHomePresenter(UserHomeView view) {
        super(view);
    }

    /**
     * The profile comes back as a LoginResponse, the same type the login callbacks use, and is
     * passed on whole to onGetProfileSuccess.
     */
    public void getProfile(Map<String, String> params) {
        addSubscription(mApiService.homeProfile(params), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse loginResponse) {
                mView.onGetProfileSuccess(loginResponse);
            }
            @Override
            public void onError(Throwable e) {
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Follows another user and forwards the CommonResponse as received to onFollowSuccess.
     */
    public void doFollow(Map<String, String> params) {
        addSubscription(mApiService.doFollow(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse commonResponse) {
                mView.onFollowSuccess(commonResponse);
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
