/*
 * Binds a video card from a stream feed into one list row. setData converts the stream's card into
 * a News object, then fills the time, title, author and avatar. It shows the duration and cover
 * only for video cards, and shows the topic row only when a topic is present. viewType and layout
 * tell the list adapter which rows this provider handles and which layout it inflates for them.
 */
package com.elratro.android.ui.adapter.provider.stream;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.utils.TimeUtils;
import com.elratro.android.ui.adapter.StreamListAdapter;

public class StreamVideoProvider extends BaseStreamItemProvider {

    public StreamVideoProvider(Context mContext, String channelCode) {
        super(mContext, channelCode);
        this.mContext = mContext;
    }

    @Override
    protected void setData(BaseViewHolder holder, Stream stream) {
        // Serialises stream.card to JSON and parses it back as News, so every News field below is
        // read from the card, whatever type card was decoded as.
        News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
        }.getType());
        holder.setText(R.id.tv_hd_time, stream.addtime)
                .setText(R.id.tv_string, news.post_title)
                .setText(R.id.tv_hd_author, stream.user.nickname);

        holder.setVisible(R.id.tv_string, true);

        // The avatar comes from stream.user, not from the card. DiskCacheStrategy.ALL keeps both
        // the source and the transformed image on disk.
        ImageView ivAvatar = holder.getView(R.id.iv_hd_avatar);
        GlideApp.with(mContext)
                .load(stream.user.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAvatar);

        final TextView tvDuration = holder.getView(R.id.tv_bottom_right);

        // A card whose has_video is not 1 takes this branch and gets no duration or cover.
        if (String.valueOf(news.has_video) == null || news.has_video != 1 || (news.video != null && String.valueOf(news.video.duration) == null)) {
            tvDuration.setText("");
            ImageView ivPic = holder.getView(R.id.iv_img);
            // Clearing cancels any pending load and empties the view, so a reused row does not
            // keep an earlier item's cover.
            GlideApp.with(mContext).clear(ivPic);
        } else {
            // Strips any compound drawables from the duration view, so only the text shows.
            tvDuration.setCompoundDrawables(null, null, null, null);

            if (news.video != null) {
                // The duration is written only when the video object exists; otherwise the view
                // keeps whatever text it had.
                holder.setText(R.id.tv_bottom_right, TimeUtils.secToTime(news.video.duration));
            }


            // An empty cover string skips the image load.
            if (!news.post_cover.equals("")) {
                ImageView ivPic = holder.getView(R.id.iv_img);
                GlideApp.with(mContext)
                        .load(news.post_cover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivPic);
            }

        }

        final LinearLayout llTopic = holder.getView(R.id.ll_topic);
        TextView tvTopic = holder.getView(R.id.tv_topic);
        // Registered on every bind, so taps on the topic reach the adapter's child-click callback
        // even on reused rows.
        holder.addOnClickListener(R.id.tv_topic);

        // Both branches set visibility so that a reused row never keeps a previous item's topic.
        // GONE also removes the row's space.
        if (news.topic != null) {
            llTopic.setVisibility(View.VISIBLE);
            tvTopic.setText(news.topic.name);
        } else {
            llTopic.setVisibility(View.GONE);
        }

    }


    @Override
    public int viewType() {
        // The adapter matches this constant to route STREAM_VIDEO items to this provider.
        return StreamListAdapter.STREAM_VIDEO;
    }

    @Override
    public int layout() {
        // The layout inflated for rows of this view type.
        return R.layout.stream_item_video;
    }

}
