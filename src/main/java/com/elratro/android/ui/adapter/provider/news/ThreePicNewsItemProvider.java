/*
 * Binds rows with three pictures by loading the first three cover_list entries into three image
 * views. Glide loads each one and caches every form on disk. The base class has already filled the
 * shared text fields and tag.
 */
package com.elratro.android.ui.adapter.provider.news;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.adapter.NewsListAdapter;

public class ThreePicNewsItemProvider extends BaseNewsItemProvider {

    public ThreePicNewsItemProvider(Context mContext, String channelCode) {
        super(mContext, channelCode);
        this.mContext = mContext;
    }

    @Override
    protected void setData(BaseViewHolder holder, News data) {
        ImageView ivImg1 = holder.getView(R.id.iv_img1);
        ImageView ivImg2 = holder.getView(R.id.iv_img2);
        ImageView ivImg3 = holder.getView(R.id.iv_img3);
        // cover_list must not be null and must hold at least three URLs, or get throws
        // IndexOutOfBoundsException. Entries after the third are ignored.
        GlideApp.with(mContext).load(data.cover_list.get(0)).diskCacheStrategy
                (DiskCacheStrategy.ALL).into(ivImg1);
        GlideApp.with(mContext).load(data.cover_list.get(1)).diskCacheStrategy
                (DiskCacheStrategy.ALL).into(ivImg2);
        GlideApp.with(mContext).load(data.cover_list.get(2)).diskCacheStrategy
                (DiskCacheStrategy.ALL).into(ivImg3);
    }

    @Override
    public int layout() {
        return R.layout.item_three_pics_news;
    }

    @Override
    public int viewType() {
        return NewsListAdapter.THREE_PICS_NEWS;
    }

}
