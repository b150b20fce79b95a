/*
 * Binds a stream card as one status line plus optional video extras. It converts the stream's card
 * into News and builds a single spanned string that shows the poster's nickname in colour,
 * followed by the post title. For video cards it also shows a play icon, the duration and the
 * cover image. It shows the topic row only when a topic exists, and viewType and layout register
 * the provider with the list adapter.
 */
package com.elratro.android.ui.adapter.provider.stream;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

public class StreamVideoStringProvider extends BaseStreamItemProvider {

    public StreamVideoStringProvider(Context mContext, String channelCode) {
        super(mContext, channelCode);
        this.mContext = mContext;
    }

    @Override
    protected void setData(BaseViewHolder holder, Stream stream) {

        final TextView tvDuration = holder.getView(R.id.tv_bottom_right);
        // The JSON round trip turns stream.card into a News instance using the provider's Gson.
        News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
        }.getType());

        // The nickname here comes from the card's own user, not stream.user. It is joined to the
        // title by a full-width colon.
        SpannableStringBuilder spannable = new SpannableStringBuilder(news.user.nickname + "：" + news.post_title);
        // Colours only the characters from 0 to the nickname's length. For nickname "Ann" and
        // title "Hi", the text is "Ann：Hi" and the span covers indices 0 to 3. EXCLUSIVE_EXCLUSIVE
        // keeps the span from growing if text is inserted at its edges.
        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_406599)), 0, news.user.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        holder.setText(R.id.tv_card_status, spannable);

        // Only cards with has_video equal to 1 get the play icon, duration and cover set.
        if (String.valueOf(news.has_video) == null || news.has_video != 1) {
        } else {

            holder.setVisible(R.id.iv_play, true);
            tvDuration.setCompoundDrawables(null, null, null, null);

            if (String.valueOf(news.has_video) == null || news.has_video != 1 || String.valueOf(news.video.duration) == null) {
            } else {
                // tv_bottom_right is the same view held as tvDuration, filled with the formatted
                // duration.
                holder.setText(R.id.tv_bottom_right, TimeUtils.secToTime(news.video.duration));
            }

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
        // The click is registered on every bind, so the adapter's child-click handler receives
        // topic taps.
        holder.addOnClickListener(R.id.tv_topic);

        // Sets the topic row's visibility in both branches, so that reused rows reset.
        if (news.topic != null) {
            llTopic.setVisibility(View.VISIBLE);
            tvTopic.setText(news.topic.name);
        } else {
            llTopic.setVisibility(View.GONE);
        }

    }


    @Override
    public int viewType() {
        // The constant the adapter uses to send STREAM_VIDEO_STRING items to this provider.
        return StreamListAdapter.STREAM_VIDEO_STRING;
    }

    @Override
    public int layout() {
        return R.layout.stream_item_video_string;
    }

}
