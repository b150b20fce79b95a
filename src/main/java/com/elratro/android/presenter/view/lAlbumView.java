/*
 * Receives the banner and the album list as two separate responses, plus an error signal without
 * details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.AlbumListResponse;
import com.elratro.android.model.response.BannerResponse;

public interface lAlbumView {

    void onGetBannerSuccess(BannerResponse bannerResponse);

    void onGetAlbumListSuccess(AlbumListResponse albumResponse);

    void onError();
}
