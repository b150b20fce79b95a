/*
 * Callbacks for an album detail screen: album info, its items, comments on the album and on a
 * single item, posting, liking and deleting comments, and subscribing. Item info arrives already
 * converted to a News entity, while the other results come as response objects. Both comment lists
 * share CommentResponse, so only the callback name separates them.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.News;
import com.elratro.android.model.response.AlbumItemResponse;
import com.elratro.android.model.response.AlbumResponse;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;

public interface lAlbumDetailView {

    void onGetAlbumInfoSuccess(AlbumResponse albumResponse);

    void onGetAlbumItemSuccess(AlbumItemResponse albumResponse);

    void onGetAlbumCommentListSuccess(CommentResponse commentResponse);

    void onGetAlbumItemInfoSuccess(News news);

    void onGetAlbumItemCommentListSuccess(CommentResponse commentResponse);

    void onPostCommentSuccess(CommentResponse commentResponse);

    void onPostCommentLikeSuccess(LikeResponse likeResponse);

    void onPostSubscribeSuccess(CommonResponse commonResponse);

    void onError();

    void onPostDeleteCommentSuccess(CommonResponse commonResponse);
}
