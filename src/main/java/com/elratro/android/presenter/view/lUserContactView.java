package com.elratro.android.presenter.view;

import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.UserContactResponse;

/**
 * Contact list and notice count results, as UserContactPresenter delivers them. Failures share
 * onError, which takes no arguments.
 */
public interface lUserContactView {
    void onGetNoticeCountSuccess(CommonResponse commonResponse);
    void onGetUserContactSuccess(UserContactResponse userContactResponse);
    void onError();
}
