/*
 * Binds album rows. For cards whose object_type is album, setData parses the card as Album and
 * shows its name, description and middle-size image, and it disables the like, comment and share
 * controls. Other object types leave the body as it was.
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
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.adapter.StreamListAdapter;

public class StreamAlbumProvider extends BaseStreamItemProvider {

    public StreamAlbumProvider(Context context, String channel_code) {
        super(context, channel_code);
        mContext = context;
    }

    @Override
    public int viewType() {
        return StreamListAdapter.STREAM_ALBUM;
    }

    @Override
    public int layout() {
        return R.layout.stream_item_album;
    }

    @Override
    protected void setData(BaseViewHolder helper, Stream data) {
        if (data.object_type.equals("album")) {
            // The base class fills counters only for status and post cards, so on album rows these
            // six views are disabled rather than showing counts, while their click listeners stay
            // registered.
            helper.setEnabled(R.id.iv_like, false)
                    .setEnabled(R.id.iv_comment, false)
                    .setEnabled(R.id.iv_share, false)
                    .setEnabled(R.id.tv_like_count, false)
                    .setEnabled(R.id.tv_comment_count, false)
                    .setEnabled(R.id.tv_share_count, false);

            // Album here is read from the same JSON round trip of card that the base class uses,
            // and name and desc go to the title and summary.
            Album news = mGson.fromJson(mGson.toJson(data.card), new TypeToken<Album>() {}.getType());
            helper.setText(R.id.tv_title, news.name)
                    .setText(R.id.tv_summary, news.desc);

            ImageView imageView = helper.getView(R.id.iv_img);
            // DiskCacheStrategy.ALL caches both the fetched source and the resized image on disk.
            GlideApp.with(mContext).load(news.img_middle).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }
}
