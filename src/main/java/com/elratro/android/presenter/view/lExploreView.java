/*
 * Receives a banner response and a list of News; isMore arrives as a String alongside the list.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.News;
import com.elratro.android.model.response.BannerResponse;

import java.util.List;

public interface lExploreView {
    void onGetBannerSuccess(BannerResponse bannerResponse);
    void onGetNewsListSuccess(List<News> newsList, String isMore);
    void onError();
}
