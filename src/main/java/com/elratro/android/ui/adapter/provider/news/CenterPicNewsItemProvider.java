/*
 * Binds the row with one large picture. Video posts (has_video 1) show a play icon, the video
 * length in the bottom-right label and the middle-size cover. Other posts show a picture-group
 * icon with the gallery image count, or an empty label when there is exactly one image, and the
 * full-size cover. Both branches load the cover with Glide and cache every form on disk.
 */
package com.elratro.android.ui.adapter.provider.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.utils.TimeUtils;
import com.elratro.android.utils.UIUtils;
import com.elratro.android.ui.adapter.NewsListAdapter;

public class CenterPicNewsItemProvider extends BaseNewsItemProvider {

    public CenterPicNewsItemProvider(Context mContext, String channelCode) {
        super(mContext, channelCode);
        this.mContext = mContext;
    }

    @Override
    protected void setData(BaseViewHolder holder, News data) {
        // 图集内的图片数量
        final TextView tvBottomRight = holder.getView(R.id.tv_bottom_right);
        // Only has_video equal to 1 takes the video branch. In that branch, video must not be
        // null.
        if (String.valueOf(data.has_video)!=null && data.has_video==1) {
            holder.setVisible(R.id.iv_play, true);
            // Clears the gallery icon that a recycled view may still carry from a picture row.
            tvBottomRight.setCompoundDrawables(null, null, null, null);
            if (String.valueOf(data.video.duration) != null) {
                // The duration is in seconds and is turned into display text by secToTime.
                holder.setText(R.id.tv_bottom_right, TimeUtils.secToTime(data.video.duration));
            }
            ImageView ivImg = holder.getView(R.id.iv_img);
            GlideApp.with(mContext).load(data.post_cover_middle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivImg);

        } else {
            holder.setVisible(R.id.iv_play, false);
            // A single image gets a blank label with no icon, so a recycled view doesn't keep an
            // old count. A count of 5 shows the icon followed by "5" and the img_unit text.
            if (data.gallary_image_count == 1) {
                tvBottomRight.setCompoundDrawables(null, null, null, null);
                tvBottomRight.setText("");
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_picture_group);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvBottomRight.setCompoundDrawables(drawable, null, null, null);
                holder.setText(R.id.tv_bottom_right, data.gallary_image_count + UIUtils.getString(R.string.img_unit));
            }
            ImageView ivImg = holder.getView(R.id.iv_img);
            // Non-video rows load post_cover, not the post_cover_middle used for video rows.
            GlideApp.with(mContext).load(data.post_cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivImg);

        }
    }

    @Override
    public int layout() {
        return R.layout.item_center_pic_news;
    }

    @Override
    public int viewType() {
        return NewsListAdapter.CENTER_SINGLE_PIC_NEWS;
    }

}
