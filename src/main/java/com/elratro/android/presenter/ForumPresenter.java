/*
 * Issues the forum requests for an lForumView: forum lists, a forum's detail, its groups and their
 * members, entering a forum, thread lists, thread search and a user's threads. Each public method
 * passes its parameter map unchanged to one mApiService call, subscribes through the inherited
 * addSubscription, and routes the single response to its own view callback. Failures from every
 * method end in the view's one argument-less onError, so from that call alone the view cannot tell
 * which request failed.
 */
package com.elratro.android.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ForumGroupListResponse;
import com.elratro.android.model.response.ForumGroupUserResponse;
import com.elratro.android.model.response.ForumListResponse;
import com.elratro.android.model.response.ResultResponse;
import com.elratro.android.model.response.ThreadListResponse;
import com.elratro.android.presenter.view.lForumView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for the forums: their lists, details, groups and members, and their threads.
 */
public class ForumPresenter extends BasePresenter<lForumView> {

    public ForumPresenter(lForumView view) {
        super(view);
    }

    public void getForumList(Map<String, String> params) {
        addSubscription(mApiService.getForumList(params), new DisposableObserver<ForumListResponse>() {
            @Override
            public void onNext(ForumListResponse response) {
                // The view receives the ForumListResponse exactly as sent; no unwrapping or null
                // check happens here.
                mView.onGetForumListSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                // printStackTrace and KLog both record the cause before the view is told, and
                // every onError in this class repeats this sequence.
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getThreadList(Map<String, String> params) {
        // getThreadList, searchThread and getUserThreadList all yield a ThreadListResponse, and
        // only their distinct view callbacks keep a search result from being shown as a plain
        // page.
        addSubscription(mApiService.getTheadList(params), new DisposableObserver<ThreadListResponse>() {
            @Override
            public void onNext(ThreadListResponse response) {
                mView.onGetThreadListSuccess(response);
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

    public void accessForum(Map<String, String> params) {
        addSubscription(mApiService.accessForum(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse response) {
                // Only the CommonResponse is forwarded; the view has to read from it whether entry
                // succeeded.
                mView.onAccessForumSuccess(response);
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
     * The forum arrives untyped in d and is read again as a Forum.
     */
    public void getForumDetail(Map<String, String> params) {
        addSubscription(mApiService.getForumDetail(params), new DisposableObserver<ResultResponse>() {
            @Override
            public void onNext(ResultResponse response) {
                Gson gson = new Gson();
                // Because d is untyped, it is written back to JSON and parsed again as a Forum to
                // get typed fields. A null d becomes the JSON text "null", which Gson parses to
                // null, so the view can receive a null forum.
                Forum forum = gson.fromJson(gson.toJson(response.d), new TypeToken<Forum>() {
                }.getType());
                mView.onGetForumDetailSuccess(forum);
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

    public void getForumGroupList(Map<String, String> params) {
        addSubscription(mApiService.getForumGroupList(params), new DisposableObserver<ForumGroupListResponse>() {
            @Override
            public void onNext(ForumGroupListResponse response) {
                // The group list is forwarded without inspection, and nothing from it is kept for
                // the later member request.
                mView.onGetForumGroupListSuccess(response);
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

    public void getForumGroupUserList(Map<String, String> params) {
        addSubscription(mApiService.getForumGroupUserList(params), new DisposableObserver<ForumGroupUserResponse>() {
            @Override
            public void onNext(ForumGroupUserResponse response) {
                // Group members arrive as a ForumGroupUserResponse and go to the view unchanged.
                mView.onGetForumGroupUserListSuccess(response);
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

    public void searchThread(Map<String, String> params) {
        addSubscription(mApiService.threadSearch(params), new DisposableObserver<ThreadListResponse>() {
            @Override
            public void onNext(ThreadListResponse response) {
                // This callback is separate from the thread-list one, so a search and a page load
                // can run side by side without the view confusing them.
                mView.onSearchThreadSuccess(response);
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

    public void getUserThreadList(Map<String, String> params) {
        addSubscription(mApiService.getUserTheadList(params), new DisposableObserver<ThreadListResponse>() {
            @Override
            public void onNext(ThreadListResponse response) {
                // This is the success path for a user's thread list, distinct from the forum-wide
                // list above.
                mView.onGetUserThreadListuccess(response);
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
