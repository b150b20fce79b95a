/*
 * Callbacks for a forum thread screen: the thread itself arrives as a ForumThread entity, while
 * comments, replies, likes, deletions, new comments and sending a thread come as response objects.
 * Thread and comment likes both use LikeResponse, and thread and comment deletes both use
 * CommonResponse, so only the method called tells the view which target was affected.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.model.response.ThreadCommentResponse;

public interface lForumThreadView {
    void onGetThreadDetailSuccess(ForumThread threadDetailResponse);

    void onError();

    void onGetCommentSuccess(ThreadCommentResponse threadCommentResponse);

    void onGetCommentReplySuccess(ThreadCommentResponse threadCommentResponse);

    void onThreadLikeSuccess(LikeResponse likeResponse);

    void onThreadDeleteSuccess(CommonResponse commonResponse);

    void onCommentLikeSuccess(LikeResponse likeResponse);

    void onCommentDeleteSuccess(CommonResponse commonResponse);

    void onCommentSuccess(ThreadCommentResponse threadCommentResponse);

    void onSendThreadSuccess(ObjectResponse objectResponse);
}
