/*
 * Serves the signed-in user's profile and account settings. Most methods take a params map and
 * pass it on unchanged. getValidateCode, modifyPassword and modifyMobile instead take separate
 * strings that go to the service method as they are. Six of the nine methods answer with a
 * LoginResponse, yet each reaches its own view callback, so the view knows which action answered.
 * Every failure is printed, logged with KLog and reported through the view's argument-free
 * onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.LoginOutResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.model.response.MultAccountResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.view.ProfileView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for the signed-in user's profile and settings: the profile, the version check,
 * signing out, the validation code, profile, password and mobile changes, and linked accounts.
 */
public class ProfilePresenter extends BasePresenter<ProfileView> {

    public ProfilePresenter(ProfileView view) {
        super(view);
    }

    /**
     * The profile comes back as a LoginResponse, the same type as the other account answers here,
     * and is passed on unread.
     */
    public void getProfile(Map<String, String> params) {
        addSubscription(mApiService.getProfile(params), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onGetProfileSuccess(response);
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
     * The version check reaches the view as an ObjectResponse; deciding whether an update is
     * needed is left to the view.
     */
    public void getVersion(Map<String, String> params) {
        addSubscription(mApiService.checkVersion(params), new DisposableObserver<ObjectResponse>() {
            @Override
            public void onNext(ObjectResponse response) {
                mView.onGetVersionSuccess(response);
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
     * Signing out only reports through onLoginOutSuccess; this presenter clears nothing itself.
     */
    public void loginOut(Map<String, String> params) {
        addSubscription(mApiService.loginOut(params), new DisposableObserver<LoginOutResponse>() {
            @Override
            public void onNext(LoginOutResponse response) {
                mView.onLoginOutSuccess(response);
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
        addSubscription(mApiService.validateCode(mobile, type), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                // Whether a code was actually sent has to be read by the view from the
                // LoginResponse; reaching onGetValidateCodeSuccess means only that the server
                // answered.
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

    /**
     * Profile changes answer with a LoginResponse, the same type as getProfile, but they reach
     * onModifyProfileSuccess.
     */
    public void modifyProfile(Map<String, String> params) {
        addSubscription(mApiService.modifyProfile(params), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onModifyProfileSuccess(response);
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
     * The token, mobile, code and new password are passed as separate arguments, in this order,
     * rather than in a params map. The code pairs with getValidateCode, which asks for a code to
     * be texted.
     */
    public void modifyPassword(String token, String mobile, String code, String password) {
        addSubscription(mApiService.modifyPassword(token, mobile, code, password), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onModifyPasswordSuccess(response);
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
     * As with modifyPassword, the token and the texted code are passed as separate arguments; the
     * answer goes to onModifyMobileSuccess.
     */
    public void modifyMobile(String token, String mobile, String code) {
        addSubscription(mApiService.modifyMobile(token, mobile, code), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onModifyMobileSuccess(response);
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
     * Linked accounts come back as a MultAccountResponse, the only request here that answers with
     * that type.
     */
    public void getConnectAccount(Map<String, String> params) {
        addSubscription(mApiService.getConnectAccount(params), new DisposableObserver<MultAccountResponse>() {
            @Override
            public void onNext(MultAccountResponse response) {
                mView.onGetConnectAccountSuccess(response);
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
     * The account change answers with a LoginResponse like getProfile, but it goes to
     * onChangeAccountSuccess, so the view can handle it apart from a profile reload.
     */
    public void changeAccount(Map<String, String> params) {
        addSubscription(mApiService.changeAccount(params), new DisposableObserver<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                mView.onChangeAccountSuccess(response);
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
