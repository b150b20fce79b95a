/*
 * Receives channel categories, adverts and a version result, each as its own response type, plus
 * an error signal without details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.AdverResponse;
import com.elratro.android.model.response.ChannelResponse;
import com.elratro.android.model.response.ObjectResponse;

public interface lHomeView {

    void onCategoriesSuccess(ChannelResponse channelResponse);
    void onError();

    void onGetAdverSuccess(AdverResponse adverResponse);

    void onGetVersionSuccess(ObjectResponse versionResponse);
}
