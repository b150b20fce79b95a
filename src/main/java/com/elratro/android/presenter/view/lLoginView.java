/*
 * Receives the outcome of plain, Weibo, WeChat and code login and of the validation-code request;
 * every one of them arrives as a LoginResponse.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.LoginResponse;

public interface lLoginView {

    void onLoginSuccess(LoginResponse loginResponse);

    void onError();

    void onLoginWeiboSuccess(LoginResponse loginResponse);

    void onLoginWechatSuccess(LoginResponse loginResponse);

    void onLoginCodeSuccess(LoginResponse loginResponse);
    void onGetValidateCodeSuccess(LoginResponse loginResponse);
}
