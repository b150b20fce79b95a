/*
 * Callbacks for search and follow lists: user search, followers and followed users all deliver a
 * SearchUserResponse, post search a SearchPostResponse and a follow action a CommonResponse.
 * onError carries no detail about which request failed.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.SearchPostResponse;
import com.elratro.android.model.response.SearchUserResponse;

public interface lSearchView {
    void onSearchUserSuccess(SearchUserResponse searchUserResponse);

    void onError();

    void onSearchPostSuccess(SearchPostResponse searchPostResponse);

    void onFollowSuccess(CommonResponse commonResponse);

    void getFollowerSuccess(SearchUserResponse searchUserResponse);

    void getFollowedSuccess(SearchUserResponse searchUserResponse);
}
