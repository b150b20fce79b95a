/*
 * Serves a term's screen with three independent requests: its details, its child terms and a
 * subscription to it. Each public method hands its parameter map unchanged to one mApiService call
 * through addSubscription and forwards the parsed response whole to one lTermView callback. Every
 * failure is printed, logged with KLog and reported through the view's argument-less onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.TermListResponse;
import com.elratro.android.model.response.TermResponse;
import com.elratro.android.presenter.view.lTermView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for a term: its information, its child list, and subscribing to it.
 */
public class TermPresenter extends BasePresenter<lTermView> {

    public TermPresenter(lTermView view) {
        super(view);
    }

    /**
     * getTermInfo and getTermChildList do not depend on each other, and each delivers on its own
     * callback.
     */
    public void getTermInfo(Map<String, String> params) {
        addSubscription(mApiService.getTermInfo(params), new DisposableObserver<TermResponse>() {
            @Override
            public void onNext(TermResponse response) {
                mView.onGetTermInfoSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                // The cause stays in the log, and the view cannot tell which of the three requests
                // failed.
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getTermChildList(Map<String, String> params) {
        addSubscription(mApiService.getTermChildList(params), new DisposableObserver<TermListResponse>() {
            @Override
            public void onNext(TermListResponse response) {
                mView.onGetTermChildListSuccess(response);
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
     * Only the CommonResponse comes back and the term details are not reloaded, so a screen
     * showing subscription state must update it itself or call getTermInfo again.
     */
    public void subscribeTerm(Map<String, String> params) {
        addSubscription(mApiService.subscribeTerm(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onSubscribeTermSuccess(response);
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
