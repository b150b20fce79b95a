/*
 * Serves the notice screen. Each public method sends one request with the caller's params and
 * passes the response, unread, to its own success method on the view. Every failure is printed,
 * logged with KLog and reported through the view's single onError. getNoticeSetting and
 * postNoticeSetting use the same noticeSetting endpoint, so whether settings are read or written
 * depends only on the params the caller builds. No state is kept, and the requests can be made in
 * any order.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.NoticeResponse;
import com.elratro.android.model.response.UserContactResponse;
import com.elratro.android.presenter.view.lNoticeView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for notices: their list and count, clearing them, contacts, following back and
 * thanking from a notice, and the notice settings.
 */
public class NoticePresenter extends BasePresenter<lNoticeView> {

    public NoticePresenter(lNoticeView view) {
        super(view);
    }

    /**
     * The notice list is handed over whole; any paging is set by the caller in params.
     */
    public void getNoticeList(Map<String, String> params) {
        addSubscription(mApiService.getNoticeList(params), new DisposableObserver<NoticeResponse>() {
            @Override
            public void onNext(NoticeResponse response) {
                mView.onGetNoticeListSuccess(response);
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
     * The count arrives in a generic CommonResponse, so the view reads the number out of it
     * itself.
     */
    public void getNoticeCount(Map<String, String> params) {
        addSubscription(mApiService.getNoticeCount(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onGetNoticeCountSuccess(response);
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
     * Clearing reports only through onGetNoticeCleanSuccess; nothing here reloads the list or the
     * count afterwards.
     */
    public void noticeClean(Map<String, String> params) {
        addSubscription(mApiService.noticeClean(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onGetNoticeCleanSuccess(response);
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
     * Contacts come back as a UserContactResponse and are passed on unread.
     */
    public void getUserContact(Map<String, String> params) {
        addSubscription(mApiService.getUserContact(params), new DisposableObserver<UserContactResponse>() {
            @Override
            public void onNext(UserContactResponse response) {
                mView.onGetUserContactSuccess(response);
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
     * Follows the sender of a follow notice.
     */
    public void noticeFollow(Map<String, String> params) {
        // This uses the general doFollow endpoint; only the callback, onGetNoticeFollowSuccess,
        // ties the result to notices.
        addSubscription(mApiService.doFollow(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onGetNoticeFollowSuccess(response);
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
     * Thanking for a reward answers with a CommonResponse that goes to onGetRewardThankSuccess.
     */
    public void rewardThank(Map<String, String> params) {
        addSubscription(mApiService.rewardThank(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onGetRewardThankSuccess(response);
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
     * Without an "update" parameter the server answers the current settings.
     */
    public void getNoticeSetting(Map<String, String> params) {
        // Precondition: params must not contain update, because the endpoint is shared with
        // postNoticeSetting and that key alone separates a read from a write.
        addSubscription(mApiService.noticeSetting(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onGetNoticeSettingSuccess(response);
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
     * With "update" set, the server stores the settings sent.
     */
    public void postNoticeSetting(Map<String, String> params) {
        // params must carry update along with the settings to store. The request is the same call
        // as the read; only the callback, onPostNoticeSettingSuccess, differs.
        addSubscription(mApiService.noticeSetting(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onPostNoticeSettingSuccess(response);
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
