package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.LikedResponse;
import com.elratro.android.presenter.view.LikedView;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

/**
 * Presenter for the signed-in user's own lists: collections, likes, drafts and history.
 */
public class LikedPresenter extends BasePresenter<LikedView> {

    private static final int PAGE_COUNT = 20;

    public LikedPresenter(LikedView view) {
        super(view);
    }

    /**
     * One page of the signed-in user's collections ("collect"), likes ("liked"), drafts ("draft")
     * or reading history ("read"), chosen by the channel code. Pages hold PAGE_COUNT items, as the
     * screens count them. Any other code sends nothing.
     */
    public void getMineMultiple(String token, String channelCode, int page) {
        String pageText = String.valueOf(page);
        String count = String.valueOf(PAGE_COUNT);
        Observable<LikedResponse> observable;
        if ("collect".equals(channelCode)) {
            observable = mApiService.getCollect(token, pageText, count);
        } else if ("liked".equals(channelCode)) {
            observable = mApiService.getLike(token, pageText, count);
        } else if ("draft".equals(channelCode)) {
            observable = mApiService.getDraft(token, pageText, count);
        } else if ("read".equals(channelCode)) {
            observable = mApiService.getRead(token, pageText, count);
        } else {
            return;
        }
        addSubscription(observable, new DisposableObserver<LikedResponse>() {
            @Override
            public void onNext(LikedResponse response) {
                mView.onGetLikedSuccess(response);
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
