package com.elratro.android.ui.adapter;

import android.content.Context;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Album;
import com.elratro.android.model.entity.News;
import com.elratro.android.utils.TimeUtils;

import java.util.List;

/**
 * The items of an album: title, length, and a "试看" mark on the items of a paid album that may
 * be played without subscribing. The item whose video is playing has its title in the accent
 * colour.
 */
public class AlbumItemListAdapter extends BaseQuickAdapter<News, BaseViewHolder> {

    private Context mContext;
    private Album mAlbum;

    public AlbumItemListAdapter(Context context, int layoutResId, Album album, List<News> data) {
        super(layoutResId, data);
        this.mContext = context;
        this.mAlbum = album;
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        helper.setText(R.id.tv_title, item.post_title);

        int duration = 0;
        if (item.video != null) {
            duration = item.video.duration;
        } else if (item.audio != null) {
            duration = item.audio.duration;
        }
        helper.setText(R.id.tv_duration, duration > 0 ? TimeUtils.secToTime(duration) : "");

        boolean playing = item.video != null && item.video.playing;
        helper.setTextColor(R.id.tv_title, mContext.getResources().getColor(playing ? R.color.color_3091D8 : R.color.black));

        boolean audition = mAlbum != null && mAlbum.subscribed <= 0
                && mAlbum.price != null && !mAlbum.price.equals("0.00")
                && mAlbum.audition != null && item.id != null && mAlbum.audition.contains(item.id);
        helper.setGone(R.id.tv_audition, !audition);
    }
}
