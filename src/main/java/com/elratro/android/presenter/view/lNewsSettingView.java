/*
 * Receives the share result as an ObjectResponse, or an error signal without details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.ObjectResponse;

public interface lNewsSettingView {

    void onError();

    void onPostShareSuccess(ObjectResponse objectResponse);
}
