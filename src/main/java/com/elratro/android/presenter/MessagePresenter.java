/*
 * Loads and sends private-chat data for an lMessageView. Each of the three methods passes its map
 * unchanged to one mApiService call through the inherited addSubscription. All three produce a
 * LetterResponse, so the view relies on which success callback fires to tell the
 * getChattingActivity result, the getChattingMessage result and a send reply apart. Failures share
 * one argument-less onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.LetterResponse;
import com.elratro.android.presenter.view.lMessageView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for a private chat: its messages, and sending one.
 */
public class MessagePresenter extends BasePresenter<lMessageView> {

    public MessagePresenter(lMessageView view) {
        super(view);
    }

    public void getChattingActivity(Map<String, String> params) {
        addSubscription(mApiService.getChattingActivity(params), new DisposableObserver<LetterResponse>() {
            @Override
            public void onNext(LetterResponse response) {
                // Nothing is cached between calls; each result is handed to the view as one
                // LetterResponse.
                mView.onGetChattingActivitySuccess(response);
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

    public void getChattingMessage(Map<String, String> params) {
        addSubscription(mApiService.getChattingMessage(params), new DisposableObserver<LetterResponse>() {
            @Override
            public void onNext(LetterResponse response) {
                mView.onGetChattingMessageSuccess(response);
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

    public void sendChattingActivity(Map<String, String> params) {
        // The send reply is forwarded as it arrives and no message is added to any list here, so
        // showing the sent message is up to the view.
        addSubscription(mApiService.sendChattingActivity(params), new DisposableObserver<LetterResponse>() {
            @Override
            public void onNext(LetterResponse response) {
                mView.onSendChattingActivitySuccess(response);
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
