/*
 * Runs five server requests for the search screens and the follower lists. Each public method
 * passes its parameter map unchanged to one mApiService call and hands that call, with a
 * DisposableObserver, to addSubscription. The parsed response goes whole to one lSearchView
 * callback. No result is inspected or filtered here, so any status check falls to the view. Every
 * failure is printed, logged through KLog and reported as the view's argument-less onError, so the
 * view cannot tell which of the five requests failed.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.SearchPostResponse;
import com.elratro.android.model.response.SearchUserResponse;
import com.elratro.android.presenter.view.lSearchView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for searching posts and users, for the follower and followed lists, and for
 * following a user from them.
 */
public class SearchPresenter extends BasePresenter<lSearchView> {

    public SearchPresenter(lSearchView view) {
        super(view);
    }

    /**
     * Posts and users use separate calls and response types, so a screen showing both makes two
     * calls and gets two separate success callbacks.
     */
    public void searchPost(Map<String, String> params) {
        addSubscription(mApiService.searchPost(params), new DisposableObserver<SearchPostResponse>() {
            @Override
            public void onNext(SearchPostResponse response) {
                mView.onSearchPostSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                // The throwable's detail goes only to the log; the view learns only that something
                // failed.
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            // All handling is in onNext and onError, so completion needs none.
            @Override
            public void onComplete() {

            }
        });
    }

    public void searchUser(Map<String, String> params) {
        addSubscription(mApiService.searchUser(params), new DisposableObserver<SearchUserResponse>() {
            @Override
            public void onNext(SearchUserResponse response) {
                mView.onSearchUserSuccess(response);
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
     * The view receives the same SearchUserResponse type from searchUser, getFollower and
     * getFollowed, and only the callback tells the three apart.
     */
    public void getFollower(Map<String, String> params) {
        addSubscription(mApiService.getFollower(params), new DisposableObserver<SearchUserResponse>() {
            @Override
            public void onNext(SearchUserResponse response) {
                mView.getFollowerSuccess(response);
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

    public void getFollowed(Map<String, String> params) {
        addSubscription(mApiService.getFollowed(params), new DisposableObserver<SearchUserResponse>() {
            @Override
            public void onNext(SearchUserResponse response) {
                mView.getFollowedSuccess(response);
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
     * Following yields only a CommonResponse, and neither follower list is reloaded here, so any
     * update after a follow is up to the view.
     */
    public void doFollow(Map<String, String> params) {
        addSubscription(mApiService.doFollow(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onFollowSuccess(response);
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
