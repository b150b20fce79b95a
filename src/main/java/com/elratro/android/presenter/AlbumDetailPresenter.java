/*
 * Sends an album screen's requests to the server and routes each reply to its own success callback
 * on the view. Each method passes the caller's parameter map straight to one ApiService call
 * through addSubscription, so the call runs on an io thread, answers on the main thread, and is
 * cancelled by detachView. All ten methods share one failure path: the stack trace and message are
 * logged, and the view's onError is called with no detail, so the view cannot tell which request
 * failed. Only doPlay reports nothing on success.
 */
package com.elratro.android.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.response.AlbumItemResponse;
import com.elratro.android.model.response.AlbumResponse;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.ResultResponse;
import com.elratro.android.presenter.view.lAlbumDetailView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for an album and its items: their information, lists and comments, subscribing
 * to the album and counting plays.
 */
public class AlbumDetailPresenter extends BasePresenter<lAlbumDetailView> {

    public AlbumDetailPresenter(lAlbumDetailView view) {
        super(view);
    }

    /**
     * The reply type here is fixed by ApiService, so Gson has already built the AlbumResponse
     * before onNext runs.
     */
    public void getAlbumInfo(Map<String, String> params) {
        addSubscription(mApiService.getAlbumInfo(params), new DisposableObserver<AlbumResponse>() {
            @Override
            public void onNext(AlbumResponse response) {
                mView.onGetAlbumInfoSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            // onComplete is empty in every request here: each reply arrives in a single onNext,
            // and nothing waits for the end of the stream.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the items of one album; which album and which page are set by the params the caller
     * builds.
     */
    public void getAlbumItemList(Map<String, String> params) {
        addSubscription(mApiService.getAlbumItem(params), new DisposableObserver<AlbumItemResponse>() {
            @Override
            public void onNext(AlbumItemResponse response) {
                mView.onGetAlbumItemSuccess(response);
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
     * Fetches comments on the album as a whole through getAlbumComment; the comments under one
     * item come from getAlbumItemCommentList instead.
     */
    public void getAlbumCommentList(Map<String, String> params) {
        addSubscription(mApiService.getAlbumComment(params), new DisposableObserver<CommentResponse>() {
            @Override
            public void onNext(CommentResponse response) {
                mView.onGetAlbumCommentListSuccess(response);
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
     * The item arrives untyped in d and is read again as a News.
     */
    public void getAlbumItemInfo(Map<String, String> params) {
        addSubscription(mApiService.getAlbumItemInfo(params), new DisposableObserver<ResultResponse>() {
            @Override
            public void onNext(ResultResponse response) {
                // The envelope is read as a raw ResultResponse, so d holds Gson's maps and lists.
                // Writing d back to JSON and parsing that with the News type builds the typed
                // item. If d is null, toJson gives "null" and fromJson returns null, so the view
                // receives null.
                Gson gson = new Gson();
                News news = gson.fromJson(gson.toJson(response.d), new TypeToken<News>() {
                }.getType());
                // Fields that are absent from the reply keep their Java defaults in the News the
                // view gets.
                mView.onGetAlbumItemInfoSuccess(news);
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
     * An item is a post, so its comments come from the post comment list.
     */
    public void getAlbumItemCommentList(Map<String, String> params) {
        addSubscription(mApiService.getComment(params), new DisposableObserver<CommentResponse>() {
            @Override
            public void onNext(CommentResponse response) {
                mView.onGetAlbumItemCommentListSuccess(response);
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
     * Posts a new comment; the reply comes back as a CommentResponse, the same type the comment
     * list requests use.
     */
    public void doComment(Map<String, String> params) {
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
     * Likes the comment named by the caller's params; the reply is a LikeResponse.
     */
    public void doCommentLike(Map<String, String> params) {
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
     * Deletes a comment; the reply is the generic CommonResponse, which carries no comment data.
     */
    public void doDeleteComment(Map<String, String> params) {
        addSubscription(mApiService.postDeleteComment(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onPostDeleteCommentSuccess(response);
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
     * Subscribes to the album; like deletion, it gets the generic CommonResponse back.
     */
    public void doSubscribe(Map<String, String> params) {
        addSubscription(mApiService.doSubscribe(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                mView.onPostSubscribeSuccess(response);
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
     * Tells the server an item was played.
     */
    public void doPlay(Map<String, String> params) {
        addSubscription(mApiService.postPlay(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                // The server only counts the play; the view has nothing to show for it.
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                // A failed play count still goes to the view's onError, the same callback every
                // other request here uses.
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
