/*
 * Lists news items in rows built from the album-detail layout.
 */
package com.elratro.android.ui.adapter;

import android.text.TextUtils;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;

import java.util.List;

public class ExploreBannerAdapter extends BaseQuickAdapter<News, BaseViewHolder> {
    public ExploreBannerAdapter(List<News> data) {
        // The layout is fixed here, so callers pass only the data list.
        super(R.layout.item_album_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        if (TextUtils.isEmpty(item.title)){

        }
    }
}
