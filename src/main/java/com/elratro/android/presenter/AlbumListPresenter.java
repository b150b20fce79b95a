/*
 * Chooses one of six album endpoints from the "type" entry of the request parameters, subscribes
 * to it through the inherited addSubscription, and forwards the response or a failure to the
 * lAlbumView. The whole map, "type" included, goes to the chosen endpoint, so paging and id keys
 * the caller adds travel unchanged.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.AlbumListResponse;
import com.elratro.android.presenter.view.lAlbumView;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for the album lists.
 */
public class AlbumListPresenter extends BasePresenter<lAlbumView> {

    public AlbumListPresenter(lAlbumView view) {
        super(view);
    }

    /**
     * One page of albums. The "type" parameter picks the list: "hot", "all", "music", the user's
     * bought ones ("buyed"), a user's own ("user", with "uid"), and the recommended ones otherwise.
     */
    public void getAlbumList(Map<String, String> params) {
        // A missing "type" gives null. Because the literal is the receiver of equals, null matches
        // no branch and the call falls through to the recommended list; "user" picks getUserAlbum
        // with the same map.
        String type = params.get("type");
        Observable<AlbumListResponse> observable;
        if ("hot".equals(type)) {
            observable = mApiService.getAlbumHot(params);
        } else if ("all".equals(type)) {
            observable = mApiService.getAlbumAll(params);
        } else if ("music".equals(type)) {
            observable = mApiService.getAlbumMusic(params);
        } else if ("buyed".equals(type)) {
            observable = mApiService.getAlbumBuyed(params);
        } else if ("user".equals(type)) {
            observable = mApiService.getUserAlbum(params);
        } else {
            observable = mApiService.getAlbumRecommend(params);
        }
        addSubscription(observable, new DisposableObserver<AlbumListResponse>() {
            @Override
            public void onNext(AlbumListResponse response) {
                mView.onGetAlbumListSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                // The view's onError takes no argument, so it learns only that the request failed,
                // not why.
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
