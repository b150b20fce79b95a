/*
 * Binds the row with a picture on the right. When has_video is 1, it shows a duration overlay
 * holding the formatted video length; otherwise it hides the overlay. In both cases it loads
 * post_cover_middle with Glide and caches every form on disk.
 */
package com.elratro.android.ui.adapter.provider.news;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.utils.TimeUtils;
import com.elratro.android.ui.adapter.NewsListAdapter;

public class RightPicNewsItemProvider extends BaseNewsItemProvider {

    public RightPicNewsItemProvider(Context mContext, String channelCode) {
        super(mContext, channelCode);
        this.mContext = mContext;
    }

    @Override
    protected void setData(BaseViewHolder holder, News data) {
        // When has_video is 1, video must not be null before its duration is read.
        if (String.valueOf(data.has_video)!=null && data.has_video==1 && String.valueOf(data.video.duration) != null) {
            holder.setVisible(R.id.ll_duration, true);
            holder.setText(R.id.tv_duration, TimeUtils.secToTime(data.video.duration));
        }else{
            // The overlay is hidden explicitly because a recycled holder may still show it from an
            // earlier video row.
            holder.setVisible(R.id.ll_duration, false);
        }
        ImageView ivImg = holder.getView(R.id.iv_img);
        GlideApp.with(mContext).load(data.post_cover_middle).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivImg);
    }

    @Override
    public int layout() {
        return R.layout.item_pic_video_news;
    }

    @Override
    public int viewType() {
        return NewsListAdapter.RIGHT_PIC_VIDEO_NEWS;
    }

}
