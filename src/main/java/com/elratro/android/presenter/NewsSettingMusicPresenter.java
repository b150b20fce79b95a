/*
 * Fetches music for a post's settings. postMusicList and searchMusic both send their params to the
 * same postMusicList endpoint and differ only in the view callback they reach. The params the
 * caller builds therefore decide whether the result is the full list or a search. Failures are
 * printed, logged and reported through the view's onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.MusicResponse;
import com.elratro.android.presenter.view.lNewsSettingMusicView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for picking a post's background music: the music list, and searching it.
 */
public class NewsSettingMusicPresenter extends BasePresenter<lNewsSettingMusicView> {

    public NewsSettingMusicPresenter(lNewsSettingMusicView view) {
        super(view);
    }

    public void postMusicList(Map<String, String> params) {
        addSubscription(mApiService.postMusicList(params), new DisposableObserver<MusicResponse>() {
            @Override
            public void onNext(MusicResponse response) {
                mView.onPostMusicSuccess(response);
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
     * The music list narrowed by a "keyword" parameter.
     */
    public void searchMusic(Map<String, String> params) {
        // The request is identical to the one in postMusicList; only the success callback differs,
        // which lets the view keep search results apart from the browsing list.
        addSubscription(mApiService.postMusicList(params), new DisposableObserver<MusicResponse>() {
            @Override
            public void onNext(MusicResponse response) {
                mView.onPostSearchMusicSuccess(response);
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
