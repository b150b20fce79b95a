/*
 * Callbacks for composing a post: the share link and draft saves return a CommonResponse, while
 * loading a post, sending a share and sending a post return an ObjectResponse.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ObjectResponse;

public interface lPostSendView {


    void onGetShareLinkSuccess(CommonResponse commonResponse);

    void onError();

    void onPostDraftSuccess(CommonResponse commonResponse);

    void onGetPostSuccess(ObjectResponse objectResponse);

    void onShareSendSuccess(ObjectResponse objectResponse);

    void onPostSendSuccess(ObjectResponse objectResponse);
}
