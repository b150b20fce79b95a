/*
 * Asks the server for a board's adverts with a query the caller builds, and hands the parsed reply
 * to the view on the main thread. Any failure is logged and reported through the view's bare
 * onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.AdverResponse;
import com.elratro.android.presenter.view.lAdverView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for the adverts of a board (the launch screen, the home popup).
 */
public class AdverPresenter extends BasePresenter<lAdverView> {

    public AdverPresenter(lAdverView view) {
        super(view);
    }

    public void getAdverById(Map<String, String> params) {
        // Once detachView has run, the request is already disposed, so neither callback reaches
        // the nulled mView.
        addSubscription(mApiService.getAdver(params), new DisposableObserver<AdverResponse>() {
            @Override
            public void onNext(AdverResponse adverResponse) {
                mView.onGetAdverSuccess(adverResponse);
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
