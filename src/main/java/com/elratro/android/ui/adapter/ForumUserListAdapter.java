/*
 * Binds each UserEntity to a list row, showing its nickname and its avatar, which Glide loads from
 * pic or which falls back to a bundled default when pic is null.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.UserEntity;

import java.util.List;

public class ForumUserListAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {

    /**
     * Context used by every Glide call in convert, for both loads and clears.
     */
    private Context mContext;

    public ForumUserListAdapter(Context mContext, int layoutResId, List<UserEntity> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {

        ImageView imageView = helper.getView(R.id.iv_avatar);

        // When pic is null no Glide request is made; any earlier request is cleared and iv_avatar
        // shows the default avatar again.
        if (item.pic != null) {
            // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on
            // disk, so scrolling back to a row avoids fetching it again.
            GlideApp.with(mContext)
                    .load(item.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            GlideApp.with(mContext).clear(imageView);
            imageView.setImageResource(R.mipmap.default_avatar);
        }

        helper.setText(R.id.tv_name, item.nickname);

    }

}
