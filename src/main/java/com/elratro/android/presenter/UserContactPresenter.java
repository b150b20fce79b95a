/*
 * Loads the notice count and the user's contact list, each through one mApiService call handed to
 * addSubscription with a DisposableObserver. Each reply goes unchanged to its own lUserContactView
 * callback. Any failure prints the stack trace, logs the localized message through KLog and calls
 * mView.onError with no details. The two requests share no state and may be made in either order.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.UserContactResponse;
import com.elratro.android.presenter.view.lUserContactView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class UserContactPresenter extends BasePresenter<lUserContactView> {

    private long lastTime;
    lUserContactView loginView;

    public UserContactPresenter(lUserContactView view) {
        super(view);
    }

    /**
     * The count arrives as a CommonResponse and is forwarded untouched; reading the number out of
     * it is left to the view.
     */
    public void getNoticeCount(Map<String, String> params) {
        addSubscription(mApiService.getNoticeCount(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse noticeResponse) {
                mView.onGetNoticeCountSuccess(noticeResponse);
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
     * Forwards the UserContactResponse exactly as received to onGetUserContactSuccess; an empty or
     * failed result reaches the view only through that response or through onError.
     */
    public void getUserContact(Map<String, String> params) {
        addSubscription(mApiService.getUserContact(params), new DisposableObserver<UserContactResponse>() {
            @Override
            public void onNext(UserContactResponse userContactResponse) {
                mView.onGetUserContactSuccess(userContactResponse);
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
