/*
 * Callbacks for a news detail screen: the article arrives as a News entity, and likes, collects,
 * deletes, comments, templates and reports each report back separately. Article likes, comment
 * likes and collects all use LikeResponse, and several actions share CommonResponse, so the
 * callback name, not the type, tells the view which action finished.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.News;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.TemplateResponse;

public interface lNewsDetailView {

    void onGetNewsDetailSuccess(News newsDetailResponse);

    void onError();

    void onPostLikeSuccess(LikeResponse likeResponse);

    void onPostCollectSuccess(LikeResponse collectResponse);

    void onPostDeleteSuccess(CommonResponse deleteResponse);

    void onGetCommentSuccess(CommentResponse commentResponse);

    void onGetTemplateSuccess(TemplateResponse template);

    void onSetTemplateSuccess(CommonResponse commonResponse);

    void onPostCommentSuccess(CommentResponse commentResponse);

    void onPostCommentLikeSuccess(LikeResponse likeResponse);

    void onDeleteCommentSuccess(CommonResponse deleteResponse);

    void onReportSuccess(CommonResponse commonResponse);
}
