/*
 * Callbacks for messaging: loading, sending and fetching chat messages all deliver a
 * LetterResponse, while the notice count and the contact list arrive as CommonResponse and
 * UserContactResponse. onError carries no detail about which request failed.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LetterResponse;
import com.elratro.android.model.response.UserContactResponse;

public interface lMessageView {
    void onGetChattingActivitySuccess(LetterResponse letterResponse);

    void onGetNoticeCountSuccess(CommonResponse commonResponse);

    void onGetUserContactSuccess(UserContactResponse userContactResponse);

    void onError();

    void onSendChattingActivitySuccess(LetterResponse letterResponse);

    void onGetChattingMessageSuccess(LetterResponse letterResponse);
}
