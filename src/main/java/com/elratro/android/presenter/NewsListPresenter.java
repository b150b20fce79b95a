/*
 * Loads lists of posts and their banners for a list screen. getNewsList and getUserNewsList call
 * different endpoints but unwrap the NewsResponse the same way and report through the same
 * onGetNewsListSuccess, so the view handles a channel list and a user's list alike. getBanner
 * passes its response through untouched. Any failure is printed, logged with KLog and reported
 * through the view's argument-free onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.NewsCard;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.model.response.NewsResponse;
import com.elratro.android.presenter.view.lNewsListView;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the news lists of a channel, a term or a user, and for their banners.
 */
public class NewsListPresenter extends BasePresenter<lNewsListView> {

    public NewsListPresenter(lNewsListView view) {
        super(view);
    }

    /**
     * Each card of the page is unwrapped to its News; the m the server sends beside the list
     * goes to the view as the tip shown over a refreshed list.
     */
    public void getNewsList(Map<String, String> params) {
        addSubscription(mApiService.getNewsList(params), new DisposableObserver<NewsResponse>() {
            @Override
            public void onNext(NewsResponse response) {
                // The view always receives a non-null list: if d or its list is missing, the list
                // stays empty. For example, a response whose d is null yields an empty list and
                // the tip "".
                List<News> newsList = new ArrayList<>();
                String tip = "";
                if (response.d != null) {
                    // tip is copied from d.m as is, so it is null when d exists but m is null; it
                    // is empty text only when d itself is null.
                    tip = response.d.m;
                    if (response.d.list != null) {
                        for (NewsCard newsCard : response.d.list) {
                            // Only the card inside each NewsCard is kept, in the server's order:
                            // three cards give a list of three News. A NewsCard whose card is null
                            // adds a null entry.
                            newsList.add(newsCard.card);
                        }
                    }
                }
                mView.onGetNewsListSuccess(newsList, tip);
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

    public void getBanner(Map<String, String> params) {
        // Banners come from the getAdverList endpoint and are handed over whole as a
        // BannerResponse.
        addSubscription(mApiService.getAdverList(params), new DisposableObserver<BannerResponse>() {
            @Override
            public void onNext(BannerResponse response) {
                mView.onGetBannerSuccess(response);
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
     * A user's own posts, unwrapped as getNewsList does.
     */
    public void getUserNewsList(Map<String, String> params) {
        addSubscription(mApiService.getUserNewsList(params), new DisposableObserver<NewsResponse>() {
            @Override
            public void onNext(NewsResponse response) {
                List<News> newsList = new ArrayList<>();
                String tip = "";
                if (response.d != null) {
                    tip = response.d.m;
                    if (response.d.list != null) {
                        for (NewsCard newsCard : response.d.list) {
                            newsList.add(newsCard.card);
                        }
                    }
                }
                // This uses the same callback as getNewsList, so the view cannot tell from the
                // call which list answered.
                mView.onGetNewsListSuccess(newsList, tip);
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
