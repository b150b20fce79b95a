/*
 * Receives every result TopicPresenter produces: the topic list and the hot list both as a
 * TopicResponse, a single topic already converted to Topic, posts as a List of Stream with a
 * lastId string, and the follow, comment and like responses. onError is shared by all seven
 * requests, so the view cannot tell which one failed.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.Stream;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.TopicResponse;

import java.util.List;

public interface lTopicView {
    void onGetTopicListSuccess(TopicResponse topicResponse);

    void onGetTopicHotListSuccess(TopicResponse topicResponse);

    void onError();

    void onGetTopicInfoSuccess(Topic topic);

    void onFollowTopicSuccess(CommonResponse topicInfoResponse);

    void onGetTopicPostListSuccess(List<Stream> streamList,String lastId);

    void onPostCommentSuccess(CommentResponse commentResponse);

    void onPostStreamLikeSuccess(LikeResponse likeResponse);
}
