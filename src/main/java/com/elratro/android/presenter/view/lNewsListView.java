/*
 * Receives a list of News with an isMore string, and a banner as a BannerResponse, plus an error
 * signal without details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.News;
import com.elratro.android.model.response.BannerResponse;

import java.util.List;

public interface lNewsListView {
    void onGetNewsListSuccess(List<News> newsList,String isMore);
    void onError();

    void onGetBannerSuccess(BannerResponse bannerResponse);
}
