/*
 * Runs the sign-in requests for an lLoginView: password, texted code, WeChat and Weibo, plus
 * asking for a validation code. Each method sends one mApiService request through the inherited
 * addSubscription. All of them yield a LoginResponse, and the separate success callbacks are what
 * let the view know which path answered. Every failure reaches the same argument-less onError
 * after the stack trace is printed and the message is logged.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.presenter.view.lLoginView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for signing in: with a password, with a texted code, or through WeChat or Weibo.
 */
public class LoginPresenter extends BasePresenter<lLoginView> {

    public LoginPresenter(lLoginView view) {
        super(view);
    }

    public void login(Map<String, String> params) {
        // The parameter map goes to signIn untouched, and this presenter keeps nothing from the
        // LoginResponse.
        addSubscription(mApiService.signIn(params), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onLoginSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                // Logging happens before the view is told, so the cause survives in the log even
                // though onError receives none of it.
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void codeLogin(Map<String, String> params) {
        addSubscription(mApiService.codeLogin(params), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onLoginCodeSuccess(response);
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

    /**
     * Asks the server to text a validation code to mobile; type says what the code is for.
     */
    public void getValidateCode(String mobile, String type) {
        // Unlike the others, this call takes two strings rather than a map. Its reply reuses the
        // LoginResponse type and goes to its own callback, so the view can keep it apart from an
        // actual sign-in.
        addSubscription(mApiService.validateCode(mobile, type), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onGetValidateCodeSuccess(response);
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

    public void weChatLogin(Map<String, String> params) {
        // weChatLogin and weiBoLogin differ only in endpoint and callback, and each forwards its
        // map unchanged.
        addSubscription(mApiService.weChatLogin(params), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onLoginWechatSuccess(response);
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

    public void weiBoLogin(Map<String, String> params) {
        addSubscription(mApiService.weiBoLogin(params), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onLoginWeiboSuccess(response);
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
