/*
 * Receives a stream list already unwrapped to a List of Stream, plus the responses to posting a
 * comment and liking a stream item; onError carries no detail.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.Stream;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.LikeResponse;

import java.util.List;

public interface lStreamListView {

    void onGetStreamListSuccess(List<Stream> streamList);

    void onError();

    void onPostCommentSuccess(CommentResponse commentResponse);

    void onPostStreamLikeSuccess(LikeResponse likeResponse);
}
