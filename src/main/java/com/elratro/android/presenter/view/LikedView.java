/*
 * Receives the liked-content result as a LikedResponse, or an error signal without details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.LikedResponse;

public interface LikedView {
    void onGetLikedSuccess(LikedResponse getLiked);

    void onError();
}
