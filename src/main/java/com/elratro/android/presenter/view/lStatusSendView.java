/*
 * Receives the results of sending a status or a video, both as an ObjectResponse, and a loaded
 * status as a News entity.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.News;
import com.elratro.android.model.response.ObjectResponse;

public interface lStatusSendView {

    void onError();

    void onStatusSendSuccess(ObjectResponse objectResponse);

    void onVideoSendSuccess(ObjectResponse objectResponse);

    void onGetStatusSuccess(News status);
}
