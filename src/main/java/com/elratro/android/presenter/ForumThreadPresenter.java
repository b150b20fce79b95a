/*
 * Drives a forum-thread screen for an lForumThreadView: loading the thread, sending it, deleting
 * it, and loading, adding, liking and deleting its comments and replies. Each method hands its
 * parameter map unchanged to one mApiService call, subscribes with the inherited addSubscription,
 * and routes the response to a success callback of its own. Every failure goes to the same
 * argument-less onError after the stack trace is printed and the message is logged with KLog.
 */
package com.elratro.android.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.model.response.ResultResponse;
import com.elratro.android.model.response.ThreadCommentResponse;
import com.elratro.android.presenter.view.lForumThreadView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for a forum thread: its detail, sending or editing it, deleting it, and its comments.
 */
public class ForumThreadPresenter extends BasePresenter<lForumThreadView> {

    public ForumThreadPresenter(lForumThreadView view) {
        super(view);
    }

    /**
     * The thread arrives untyped in d and is read again as a ForumThread.
     */
    public void getThreadDetail(Map<String, String> params) {
        addSubscription(mApiService.getThreadDetail(params), new DisposableObserver<ResultResponse>() {
            @Override
            public void onNext(ResultResponse response) {
                Gson gson = new Gson();
                // As with the forum detail, the untyped d is written back to JSON and parsed as a
                // ForumThread. A null d becomes the text "null", which Gson parses to null, so the
                // view can be handed a null thread.
                ForumThread forumThread = gson.fromJson(gson.toJson(response.d), new TypeToken<ForumThread>() {
                }.getType());
                mView.onGetThreadDetailSuccess(forumThread);
            }

            @Override
            public void onError(Throwable e) {
                // The cause is printed and logged here, but the view's onError receives none of
                // it.
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void sendThread(Map<String, Object> params) {
        // Unlike the other methods, this map takes Object values, so non-string parameters go to
        // threadSend as they are. The reply is the loosely typed ObjectResponse.
        addSubscription(mApiService.threadSend(params), new DisposableObserver<ObjectResponse>() {
            @Override
            public void onNext(ObjectResponse response) {
                mView.onSendThreadSuccess(response);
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

    public void getComment(Map<String, String> params) {
        // getComment, getCommentReply and addComment all produce a ThreadCommentResponse. Only the
        // callback that fires tells the view whether it holds the comment list, the reply list, or
        // the result of posting a comment.
        addSubscription(mApiService.getThreadComment(params), new DisposableObserver<ThreadCommentResponse>() {
            @Override
            public void onNext(ThreadCommentResponse response) {
                mView.onGetCommentSuccess(response);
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

    public void getCommentReply(Map<String, String> params) {
        addSubscription(mApiService.getThreadCommentReply(params), new DisposableObserver<ThreadCommentResponse>() {
            @Override
            public void onNext(ThreadCommentResponse response) {
                mView.onGetCommentReplySuccess(response);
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

    public void addComment(Map<String, String> params) {
        addSubscription(mApiService.threadComment(params), new DisposableObserver<ThreadCommentResponse>() {
            @Override
            public void onNext(ThreadCommentResponse response) {
                mView.onCommentSuccess(response);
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

    public void commentLike(Map<String, String> params) {
        // The LikeResponse is forwarded unchanged, and nothing here alters local comment state, so
        // any change on screen comes from the view.
        addSubscription(mApiService.commentLike(params), new DisposableObserver<LikeResponse>() {
            @Override
            public void onNext(LikeResponse response) {
                mView.onCommentLikeSuccess(response);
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

    public void commentDelete(Map<String, String> params) {
        // commentDelete and threadDelete both end in a CommonResponse, and only the callback tells
        // the view which deletion the response belongs to.
        addSubscription(mApiService.threadCommentDelete(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onCommentDeleteSuccess(response);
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

    public void threadDelete(Map<String, String> params) {
        addSubscription(mApiService.threadDelete(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                // After a thread is deleted, no follow-up request is started here; the view alone
                // decides what to show next.
                mView.onThreadDeleteSuccess(response);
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
