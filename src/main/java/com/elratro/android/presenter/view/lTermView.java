/*
 * Receives a term's child list, the term's info and the result of subscribing, each as its own
 * response type, plus an error signal without details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.TermListResponse;
import com.elratro.android.model.response.TermResponse;

public interface lTermView {

    void onGetTermChildListSuccess(TermListResponse termListResponse);

    void onSubscribeTermSuccess(CommonResponse commonResponse);

    void onError();

    void onGetTermInfoSuccess(TermResponse termResponse);
}
