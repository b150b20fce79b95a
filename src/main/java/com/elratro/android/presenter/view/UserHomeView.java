/*
 * Receives UserHomePresenter's results: the profile as a LoginResponse, a follow as a
 * CommonResponse, and an error without details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LoginResponse;

public interface UserHomeView {
    void onGetProfileSuccess(LoginResponse loginResponse);
    void onError();

    void onFollowSuccess(CommonResponse commonResponse);
}
