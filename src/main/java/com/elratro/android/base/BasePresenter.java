package com.elratro.android.base;

import com.elratro.android.api.ApiService;
import com.elratro.android.constants.Constant;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * A screen's link to the server: mApiService talks to the server of Constant's setting, and each
 * request runs off the main thread and answers mView on it.
 */
public abstract class BasePresenter<V> {
    protected V mView;
    protected ApiService mApiService;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenter(V view) {
        mView = view;
        mApiService = new Retrofit.Builder()
                .baseUrl(Constant.getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public void detachView() {
        mView = null;
        removeDisposable();
    }

    protected <T> void addSubscription(Observable<T> observable, DisposableObserver<T> observer) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    /** Drops every request still running, so that none answers a closed screen. */
    public void removeDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }
}
