/*
 * Receives advert data as an AdverResponse, or an error signal without details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.AdverResponse;

public interface lAdverView {
    void onGetAdverSuccess(AdverResponse adverResponse);

    void onError();
}
