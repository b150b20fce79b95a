/*
 * Binds rows whose body comes from the stream's origin_pin instead of its card: setData shows that
 * pin's post_title, desc and cover image without checking object_type.
 */
package com.elratro.android.ui.adapter.provider.stream;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.ui.adapter.StreamListAdapter;

public class StreamPostStringProvider extends BaseStreamItemProvider {
    public StreamPostStringProvider(Context context, String channel_code) {
        super(context, channel_code);
        mContext = context;
    }

    @Override
    public int viewType() {
        return StreamListAdapter.STREAM_POST_STRING;
    }

    @Override
    public int layout() {
        return R.layout.stream_item_post_string;
    }

    @Override
    protected void setData(BaseViewHolder helper, Stream data) {
        // origin_pin must be non-null for every row routed here, since it is read with no check.
        helper.setText(R.id.tv_title, data.origin_pin.post_title)
                .setText(R.id.tv_summary, data.origin_pin.desc);

        ImageView imageView = helper.getView(R.id.iv_img);
        GlideApp.with(mContext).load(data.origin_pin.post_cover_middle).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
