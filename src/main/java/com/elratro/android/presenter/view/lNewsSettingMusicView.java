/*
 * Receives music search results and the result of posting music, both as a MusicResponse.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.MusicResponse;

public interface lNewsSettingMusicView {

    void onError();

    void onPostSearchMusicSuccess(MusicResponse musicResponse);

    void onPostMusicSuccess(MusicResponse musicResponse);
}
