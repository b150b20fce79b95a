/*
 * Connects topic screens to the API. Each public method passes one mApiService call and a
 * DisposableObserver to addSubscription, and that observer forwards the reply to the matching
 * lTopicView callback. All seven requests have the same shape: the caller's params map goes to the
 * service unchanged, onNext hands on the response, and onError prints the stack trace, logs the
 * localized message through KLog and calls mView.onError. onComplete does nothing in every
 * observer. Only getTopicInfo and getTopicPostList reshape the response before the view sees it,
 * and no state is kept between calls, so they can be made in any order.
 */
package com.elratro.android.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.ResultResponse;
import com.elratro.android.model.response.StreamResponse;
import com.elratro.android.model.response.TopicResponse;
import com.elratro.android.presenter.view.lTopicView;

import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.Map;

/**
 * The callbacks below reach the view through the inherited mView field rather than through a field
 * of this class.
 */
public class TopicPresenter extends BasePresenter<lTopicView> {

    public TopicPresenter(lTopicView view) {
        super(view);
    }

    /**
     * Requests the topic list with the caller's params and passes the whole TopicResponse to
     * onGetTopicListSuccess without inspecting it.
     */
    public void getTopicList(Map<String, String> params) {
        addSubscription(mApiService.getTopicList(params), new DisposableObserver<TopicResponse>() {
            @Override
            public void onNext(TopicResponse topicResponse) {
                mView.onGetTopicListSuccess(topicResponse);
            }

            @Override
            public void onError(Throwable e) {
                // A failure ends in a single onError call with no arguments, so the view cannot
                // tell which request failed; the cause only appears in the log.
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            // The view is updated only in onNext, so a stream that completes without emitting
            // leaves the view unchanged.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same response type as getTopicList but a different endpoint; the result goes to
     * onGetTopicHotListSuccess so the view can keep the hot list apart from the normal list.
     */
    public void getTopicHotList(Map<String, String> params) {
        addSubscription(mApiService.getTopicHotList(params), new DisposableObserver<TopicResponse>() {
            @Override
            public void onNext(TopicResponse topicResponse) {
                Log.e("onGetTopicListSuccess", "onGetTopicListSuccess");
                mView.onGetTopicHotListSuccess(topicResponse);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.e("getLocalizedMessage", "getLocalizedMessage");
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches one topic's details and converts the payload to a Topic before calling the view, so
     * the view never sees the ResultResponse wrapper.
     */
    public void getTopicInfo(Map<String, String> params) {
        addSubscription(mApiService.getTopicInfo(params), new DisposableObserver<ResultResponse>() {
            @Override
            public void onNext(ResultResponse topicResponse) {
                // The Gson round trip turns topicResponse.d, whatever runtime shape it was parsed
                // into, into a Topic: toJson writes it out as JSON and fromJson reads it back with
                // the Topic type from the TypeToken. If d is null, toJson yields the text null and
                // fromJson returns null, so the view then receives a null topic.
                Gson gson = new Gson();
                Topic topic = gson.fromJson(gson.toJson(topicResponse.d), new TypeToken<Topic>() {
                }.getType());
                mView.onGetTopicInfoSuccess(topic);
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
     * Sends a follow request and forwards the CommonResponse as received, so deciding whether the
     * follow took effect is left to the view.
     */
    public void followTopic(Map<String, String> params) {
        addSubscription(mApiService.followTopic(params), new DisposableObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse commonResponse) {
                mView.onFollowTopicSuccess(commonResponse);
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
     * Loads the posts of a topic and hands the view a plain list of Stream items instead of the
     * response object.
     */
    public void getTopicPostList(Map<String, String> params) {
        addSubscription(mApiService.getTopicPostList(params), new DisposableObserver<StreamResponse>() {
            @Override
            public void onNext(StreamResponse streamResponse) {
                // Reads the list inside the payload d; the rest of StreamResponse is not passed
                // on.
                List<Stream> streamList = streamResponse.d.list;
                // Logs the whole list at error level through KLog before handing it on.
                KLog.e(streamList);
                mView.onGetTopicPostListSuccess(streamList, "");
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
     * Posts a comment through the addComment endpoint; the view receives the server's
     * CommentResponse, not the submitted params.
     */
    public void postComment(Map<String, String> params) {
        addSubscription(mApiService.addComment(params), new DisposableObserver<CommentResponse>() {
            @Override
            public void onNext(CommentResponse commentResponse) {
                mView.onPostCommentSuccess(commentResponse);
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
     * Likes a stream item through the postLike endpoint and passes the LikeResponse to the view
     * unchanged.
     */
    public void postStreamLike(Map<String, String> params) {
        addSubscription(mApiService.postLike(params), new DisposableObserver<LikeResponse>() {
            @Override
            public void onNext(LikeResponse likeResponse) {
                mView.onPostStreamLikeSuccess(likeResponse);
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
