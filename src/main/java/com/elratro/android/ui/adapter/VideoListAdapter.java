package com.elratro.android.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.MyJZVideoPlayerStandard;

import java.util.List;

import cn.jzvd.Jzvd;

/**
 * A list of video posts: each row holds a player (id video_player, which the screens look up
 * when a row leaves the list) set up with the post's video, its title and cover, and the author
 * below it.
 */
public class VideoListAdapter extends BaseQuickAdapter<News, BaseViewHolder> {

    public VideoListAdapter(List<News> data) {
        super(R.layout.item_video_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        MyJZVideoPlayerStandard videoPlayer = helper.getView(R.id.video_player);
        videoPlayer.setUp(getVideoUrl(item), item.post_title, Jzvd.SCREEN_WINDOW_LIST);
        if (!TextUtils.isEmpty(item.post_cover)) {
            GlideApp.with(mContext)
                    .load(item.post_cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(videoPlayer.thumbImageView);
        }

        UserEntity user = item.user != null ? item.user : item.user_info;
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        if (user != null && !TextUtils.isEmpty(user.pic)) {
            GlideApp.with(mContext)
                    .load(user.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.mipmap.default_avatar);
        }
        helper.setText(R.id.tv_author, user != null && user.nickname != null ? user.nickname : "");
    }

    /**
     * The post's video address: its own url, else the 480p or 360p rendition, else "".
     */
    private String getVideoUrl(News item) {
        if (item.video == null) {
            return "";
        }
        if (!TextUtils.isEmpty(item.video.url)) {
            return item.video.url;
        }
        if (!TextUtils.isEmpty(item.video.v480)) {
            return item.video.v480;
        }
        return item.video.v360 != null ? item.video.v360 : "";
    }
}
