/*
 * Fetches stream pages and posts comments and likes on their items, each through one mApiService
 * call handed to addSubscription with a DisposableObserver. The two list requests unwrap the
 * response to its list before calling the view, while comment and like results go to the view
 * whole. Every failure is printed, logged with KLog and reported as the view's argument-less
 * onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.StreamResponse;
import com.elratro.android.presenter.view.lStreamListView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for the stream lists (the timeline, the feed, a user's stream), with comments and
 * likes on their items.
 */
public class StreamListPresenter extends BasePresenter<lStreamListView> {

    public StreamListPresenter(lStreamListView view) {
        super(view);
    }

    /**
     * The view gets the page's list alone.
     */
    public void getStreamList(Map<String, String> params) {
        addSubscription(mApiService.getStreamList(params), new DisposableObserver<StreamResponse>() {
            @Override
            public void onNext(StreamResponse response) {
                // A response without d gives the view null instead of throwing a
                // NullPointerException here. A d whose list is null also gives null, so the view
                // must treat null as no items and cannot tell these two cases apart.
                mView.onGetStreamListSuccess(response.d != null ? response.d.list : null);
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
     * The feed arrives through the same callback as the timeline.
     */
    public void getFeedList(Map<String, String> params) {
        addSubscription(mApiService.getFeed(params), new DisposableObserver<StreamResponse>() {
            @Override
            public void onNext(StreamResponse response) {
                // Because both requests end in onGetStreamListSuccess, a view that issues both
                // cannot tell from the callback which one answered.
                mView.onGetStreamListSuccess(response.d != null ? response.d.list : null);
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

    public void postComment(Map<String, String> params) {
        addSubscription(mApiService.addComment(params), new DisposableObserver<CommentResponse>() {
            @Override
            public void onNext(CommentResponse response) {
                mView.onPostCommentSuccess(response);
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
     * Like results have their own callback, but failures share onError with the list loads, so a
     * failed like looks to the view the same as a failed page load.
     */
    public void postStreamLike(Map<String, String> params) {
        addSubscription(mApiService.postLike(params), new DisposableObserver<LikeResponse>() {
            @Override
            public void onNext(LikeResponse response) {
                mView.onPostStreamLikeSuccess(response);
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
