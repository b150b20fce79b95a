/*
 * Callbacks for the profile and account screen: profile loading, version check, linked accounts,
 * account switching, logout, validation codes, and edits to profile, password and mobile. Six
 * callbacks take a LoginResponse, so the view tells those results apart only by which method is
 * called. onError carries no details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.LoginOutResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.model.response.MultAccountResponse;
import com.elratro.android.model.response.ObjectResponse;

public interface ProfileView {

    void onGetProfileSuccess(LoginResponse profileResponse);

    void onGetVersionSuccess(ObjectResponse versionResponse);

    void onGetConnectAccountSuccess(MultAccountResponse multAccountResponse);

    void onChangeAccountSuccess(LoginResponse changeResponse);

    void onLoginOutSuccess(LoginOutResponse loginOutResponse);

    void onError();

    void onGetValidateCodeSuccess(LoginResponse validateResponse);

    void onModifyProfileSuccess(LoginResponse modifyResponse);

    void onModifyPasswordSuccess(LoginResponse modifyResponse);

    void onModifyMobileSuccess(LoginResponse modifyResponse);
}
