/*
 * Sends a post's settings to the server and hands the ObjectResponse to the view's
 * onPostShareSuccess. A failure is printed, logged with KLog and reported through onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.view.lNewsSettingView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for a post's share settings.
 */
public class NewsSettingPresenter extends BasePresenter<lNewsSettingView> {

    public NewsSettingPresenter(lNewsSettingView view) {
        super(view);
    }

    /**
     * params maps to Object rather than String, so values other than text can be sent with the
     * settings.
     */
    public void postSetting(Map<String, Object> params) {
        addSubscription(mApiService.postSetting(params), new DisposableObserver<ObjectResponse>() {
            @Override
            public void onNext(ObjectResponse response) {
                mView.onPostShareSuccess(response);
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
