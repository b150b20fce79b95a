/*
 * Serves the home tab's lHomeView with the channel list, an advert looked up by parameters, and a
 * version check. Each method subscribes one mApiService call through the inherited addSubscription
 * and forwards the response to its own success callback. All three share the view's argument-less
 * onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.AdverResponse;
import com.elratro.android.model.response.ChannelResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.view.lHomeView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for the home tab: its channels, its popup advert and the version check.
 */
public class HomePresenter extends BasePresenter<lHomeView> {

    public HomePresenter(lHomeView view) {
        super(view);
    }

    public void getCategories() {
        // This is the only request here built without a parameter map, so every call asks for the
        // channel list in the same way.
        addSubscription(mApiService.getCategories(), new DisposableObserver<ChannelResponse>() {
            @Override
            public void onNext(ChannelResponse response) {
                mView.onCategoriesSuccess(response);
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

    public void getAdverById(Map<String, String> params) {
        // The map goes to getAdver unchanged, and the AdverResponse reaches the view without being
        // examined.
        addSubscription(mApiService.getAdver(params), new DisposableObserver<AdverResponse>() {
            @Override
            public void onNext(AdverResponse response) {
                mView.onGetAdverSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                // A failed advert or version check reaches the same onError as a failed channel
                // load, so the view cannot tell them apart from this call.
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getVersion(Map<String, String> params) {
        // The version reply is an untyped ObjectResponse, and no comparison with the installed
        // version happens here.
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
}
