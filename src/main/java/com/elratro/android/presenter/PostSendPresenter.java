/*
 * Serves the post editor. Each method sends one request and hands the server's answer to its own
 * success callback on the view. Failures are printed, logged with KLog and reported through
 * onError. getPost loads an existing post through the postEdit endpoint. sendPost and sendDratf
 * send the whole post with Object-valued params. shareLinkInfo and shareSend handle shared links.
 * No state is kept between calls.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.view.lPostSendView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for writing posts: loading one to edit, sending it or saving it as a draft, and
 * sharing a link.
 */
public class PostSendPresenter extends BasePresenter<lPostSendView> {

    public PostSendPresenter(lPostSendView view) {
        super(view);
    }

    /**
     * Loads a post of the user's, for editing.
     */
    public void getPost(Map<String, String> params) {
        // The endpoint is postEdit, yet the answer goes to onGetPostSuccess, the load callback,
        // not to a send callback.
        addSubscription(mApiService.postEdit(params), new DisposableObserver<ObjectResponse>() {
            @Override
            public void onNext(ObjectResponse response) {
                mView.onGetPostSuccess(response);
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

    public void sendPost(Map<String, Object> params) {
        // params map to Object so that values other than text can be sent with the post; the
        // answer is an ObjectResponse, unlike the CommonResponse of a draft.
        addSubscription(mApiService.postSend(params), new DisposableObserver<ObjectResponse>() {
            @Override
            public void onNext(ObjectResponse response) {
                mView.onPostSendSuccess(response);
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

    public void sendDratf(Map<String, Object> params) {
        // Takes the same Object-valued params as sendPost but sends them to postDraft. The result
        // goes to onPostDraftSuccess, so the view can tell a saved draft from a published post.
        addSubscription(mApiService.postDraft(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onPostDraftSuccess(response);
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

    public void shareLinkInfo(Map<String, String> params) {
        // Link info arrives in a generic CommonResponse; the view reads what it needs from it.
        addSubscription(mApiService.shareLinkInfo(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onGetShareLinkSuccess(response);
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

    public void shareSend(Map<String, String> params) {
        // Sharing answers with an ObjectResponse and reports to onShareSendSuccess, kept apart
        // from the callback of sendPost.
        addSubscription(mApiService.shareSend(params), new DisposableObserver<ObjectResponse>() {
            @Override
            public void onNext(ObjectResponse response) {
                mView.onShareSendSuccess(response);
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
