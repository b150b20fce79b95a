/*
 * Binds each Forum to a list row: the name goes into tv_name, and Glide loads thumb_image into
 * iv_pic, caching fetched and resized images on disk.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Forum;

import java.util.List;

public class ForumListAdapter extends BaseQuickAdapter<Forum, BaseViewHolder> {

    /**
     * Context passed to Glide.with for every image load in convert.
     */
    private Context mContext;

    public ForumListAdapter(Context mContext, int layoutResId, List<Forum> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Forum item) {

        helper.setText(R.id.tv_name, item.name);
        ImageView imageView = helper.getView(R.id.iv_pic);

        // Glide replaces any request still bound to a recycled ImageView, so a late image cannot
        // land on the wrong row.
        GlideApp.with(mContext)
                .load(item.thumb_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

    }

}
