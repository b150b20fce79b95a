/*
 * Links the post detail screen to the API. Each public method passes one mApiService request and
 * an anonymous DisposableObserver to addSubscription. The observer hands the server's answer to a
 * matching success method on mView. The caller builds the params and they are sent unchanged; only
 * getNewsDetail reshapes the answer before the view gets it. No success path reads a status or
 * error code inside the response, so the view must check it. Every failure takes the same path:
 * the stack trace is printed, the message is logged with KLog, and the view's argument-free
 * onError runs, so the view learns that something failed but not which request.
 */
package com.elratro.android.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.ResultResponse;
import com.elratro.android.model.response.TemplateResponse;
import com.elratro.android.presenter.view.lNewsDetailView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for a post's detail page and its comment replies: the post, its comments, likes,
 * collects, reports, deletion and the page template.
 */
public class NewsDetailPresenter extends BasePresenter<lNewsDetailView> {

    /**
     * mView is not declared in this class; it and mApiService come from BasePresenter, which
     * receives the view here.
     */
    public NewsDetailPresenter(lNewsDetailView view) {
        super(view);
    }

    /**
     * The post arrives untyped in d and is read again as a News.
     */
    public void getNewsDetail(Map<String, String> params) {
        addSubscription(mApiService.getNewsDetail(params), new DisposableObserver<ResultResponse>() {
            @Override
            public void onNext(ResultResponse response) {
                Gson gson = new Gson();
                // d is written back to JSON text and parsed again with the News type token, which
                // moves whatever general form d was read into onto the News fields; keys without a
                // matching News field are ignored by Gson. If d is null, toJson gives the text
                // null and fromJson returns null, so onGetNewsDetailSuccess can receive a null
                // News and must allow for it.
                News news = gson.fromJson(gson.toJson(response.d), new TypeToken<News>() {
                }.getType());
                mView.onGetNewsDetailSuccess(news);
            }

            // The throwable goes only to the printed stack trace and the KLog error log; nothing
            // about it reaches the view.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            // Completion triggers nothing, because results reach the view only from onNext; a
            // request that completes without emitting leaves the view uncalled.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The comments are handed over as the raw CommentResponse; any paging or filtering is whatever
     * the caller puts in params.
     */
    public void getComment(Map<String, String> params) {
        addSubscription(mApiService.getComment(params), new DisposableObserver<CommentResponse>() {
            @Override
            public void onNext(CommentResponse response) {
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

    /**
     * The replies of a comment arrive through the same callback as the comments.
     */
    public void getCommentReply(Map<String, String> params) {
        addSubscription(mApiService.getCommentReply(params), new DisposableObserver<CommentResponse>() {
            @Override
            public void onNext(CommentResponse response) {
                // This shares onGetCommentSuccess with getComment, so the view cannot tell replies
                // from comments by the callback and has to keep track of which request it made.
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

    /**
     * Posting a comment also answers with a CommentResponse, but it goes to onPostCommentSuccess,
     * so it stays apart from the loaded comment lists.
     */
    public void addComment(Map<String, String> params) {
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
     * The like on a comment goes to onPostCommentLikeSuccess and is kept apart from the post's own
     * like in postLike, though both use LikeResponse.
     */
    public void commentLike(Map<String, String> params) {
        addSubscription(mApiService.commentLike(params), new DisposableObserver<LikeResponse>() {
            @Override
            public void onNext(LikeResponse response) {
                mView.onPostCommentLikeSuccess(response);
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
     * Calls postDeleteComment and reports to onDeleteCommentSuccess; postDelete below calls a
     * different endpoint and reports to a different callback.
     */
    public void deleteComment(Map<String, String> params) {
        addSubscription(mApiService.postDeleteComment(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onDeleteCommentSuccess(response);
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
     * postLike, commentLike and postCollect all answer with a LikeResponse, but each result
     * reaches its own view method.
     */
    public void postLike(Map<String, String> params) {
        addSubscription(mApiService.postLike(params), new DisposableObserver<LikeResponse>() {
            @Override
            public void onNext(LikeResponse response) {
                mView.onPostLikeSuccess(response);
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

    public void postCollect(Map<String, String> params) {
        addSubscription(mApiService.postCollect(params), new DisposableObserver<LikeResponse>() {
            @Override
            public void onNext(LikeResponse response) {
                mView.onPostCollectSuccess(response);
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
     * The report answer is passed on as a bare CommonResponse; nothing here checks whether the
     * server accepted it.
     */
    public void postReport(Map<String, String> params) {
        addSubscription(mApiService.postReport(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onReportSuccess(response);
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

    public void postDelete(Map<String, String> params) {
        addSubscription(mApiService.postDelete(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onPostDeleteSuccess(response);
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
     * The template comes back in a TemplateResponse; setTemplate below sends through a separate
     * endpoint and answers with only a CommonResponse.
     */
    public void getTemplate(Map<String, String> params) {
        addSubscription(mApiService.getTemplate(params), new DisposableObserver<TemplateResponse>() {
            @Override
            public void onNext(TemplateResponse response) {
                mView.onGetTemplateSuccess(response);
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

    public void setTemplate(Map<String, String> params) {
        addSubscription(mApiService.setTemplate(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onSetTemplateSuccess(response);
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
