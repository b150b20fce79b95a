/*
 * Callbacks for notice screens: saving and reading settings, clearing, following, reward thanks
 * and the notice count all deliver a CommonResponse, while the notice list and the contact list
 * have their own types. With so many callers sharing one type, the method name is what identifies
 * the finished request.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.NoticeResponse;
import com.elratro.android.model.response.UserContactResponse;

public interface lNoticeView {

    void onPostNoticeSettingSuccess(CommonResponse commonResponse);

    void onGetNoticeCleanSuccess(CommonResponse noticeResponse);

    void onGetNoticeFollowSuccess(CommonResponse noticeResponse);

    void onGetNoticeSettingSuccess(CommonResponse noticeResponse);

    void onGetNoticeListSuccess(NoticeResponse noticeResponse);

    void onGetUserContactSuccess(UserContactResponse userContactResponse);

    void onGetRewardThankSuccess(CommonResponse noticeResponse);

    void onGetNoticeCountSuccess(CommonResponse noticeResponse);
    void onError();

}
