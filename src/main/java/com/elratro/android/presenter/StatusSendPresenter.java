/*
 * Loads an existing status for editing and sends new statuses and videos. Each method passes its
 * map to one mApiService call through addSubscription and reports to one lStatusSendView callback.
 * Failures are logged and collapsed into the view's argument-less onError. Only getStatus reshapes
 * its response; the two send methods forward ObjectResponse untouched.
 */
package com.elratro.android.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.model.response.ResultResponse;
import com.elratro.android.presenter.view.lStatusSendView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for writing statuses and videos: loading one to edit, and sending it.
 */
public class StatusSendPresenter extends BasePresenter<lStatusSendView> {

    public StatusSendPresenter(lStatusSendView view) {
        super(view);
    }

    /**
     * Loads the status by its id, as the detail page does, and reads it as a News.
     */
    public void getStatus(Map<String, String> params) {
        addSubscription(mApiService.getNewsDetail(params), new DisposableObserver<ResultResponse>() {
            @Override
            public void onNext(ResultResponse response) {
                // response.d is written back to JSON and parsed again as News, converting whatever
                // structure Gson produced for d into the News fields, and JSON keys that News has
                // no field for are dropped. If d is null, toJson gives "null", fromJson returns
                // null, and the view receives a null News.
                Gson gson = new Gson();
                News news = gson.fromJson(gson.toJson(response.d), new TypeToken<News>() {
                }.getType());
                mView.onGetStatusSuccess(news);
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
     * Send parameters are a Map<String, Object>, unlike getStatus's String map, so their values
     * need not be strings.
     */
    public void sendStatus(Map<String, Object> params) {
        addSubscription(mApiService.statusSend(params), new DisposableObserver<ObjectResponse>() {
            @Override
            public void onNext(ObjectResponse response) {
                mView.onStatusSendSuccess(response);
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
     * A video goes to its own endpoint and success callback, but shares onError with the status
     * calls.
     */
    public void sendVideo(Map<String, Object> params) {
        addSubscription(mApiService.videoSend(params), new DisposableObserver<ObjectResponse>() {
            @Override
            public void onNext(ObjectResponse response) {
                mView.onVideoSendSuccess(response);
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
