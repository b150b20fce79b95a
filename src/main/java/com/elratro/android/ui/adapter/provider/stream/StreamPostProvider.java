/*
 * Binds post rows, picking the body by object_type. Status and post cards are parsed as News and
 * show post_title, desc and post_cover_middle. Album cards are parsed as Album and show title,
 * desc and img_middle. Any other type leaves title, summary and image untouched.
 */
package com.elratro.android.ui.adapter.provider.stream;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Album;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.adapter.StreamListAdapter;

public class StreamPostProvider extends BaseStreamItemProvider {
    public StreamPostProvider(Context context, String channel_code) {
        super(context, channel_code);
        mContext = context;
    }

    @Override
    public int viewType() {
        return StreamListAdapter.STREAM_POST;
    }

    @Override
    public int layout() {
        return R.layout.stream_item_post;
    }

    @Override
    protected void setData(BaseViewHolder helper, Stream data) {
        // This is the same condition as the base class's counter branch, so these rows also show
        // like and comment counts.
        if (data.object_type.equals("status") || data.object_type.equals("post")) {
            News news = mGson.fromJson(mGson.toJson(data.card), new TypeToken<News>() {}.getType());
            helper.setText(R.id.tv_title, news.post_title)
                    .setText(R.id.tv_summary, news.desc);

            ImageView imageView = helper.getView(R.id.iv_img);
            GlideApp.with(mContext).load(news.post_cover_middle).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else if (data.object_type.equals("album")) {
            // The album branch reads title for tv_title, where the album provider reads name for
            // the same view.
            Album news = mGson.fromJson(mGson.toJson(data.card), new TypeToken<Album>() {}.getType());
            helper.setText(R.id.tv_title, news.title)
                    .setText(R.id.tv_summary, news.desc);

            ImageView imageView = helper.getView(R.id.iv_img);
            // The album image comes from img_middle, where the branch above uses
            // post_cover_middle.
            GlideApp.with(mContext).load(news.img_middle).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }
}
