/*
 * Binds each AccountEntity to one row: the avatar comes from its pic address through Glide, or
 * from the bundled default picture, and the nickname and mobile texts go under it.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.AccountEntity;

import java.util.List;

/**
 * The accounts linked to the signed-in user: avatar, nickname and mobile number. A tap on a row
 * asks the screen to switch to that account.
 */
public class AccountListAdapter extends BaseQuickAdapter<AccountEntity, BaseViewHolder> {

    /**
     * Used only to start Glide requests.
     */
    private Context mContext;

    public AccountListAdapter(Context context, int layoutResId, List<AccountEntity> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountEntity item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // A null or empty pic sets the default explicitly, so a reused row shows it rather than
        // the picture it last held.
        if (!TextUtils.isEmpty(item.pic)) {
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized picture on disk.
            GlideApp.with(mContext)
                    .load(item.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.mipmap.default_avatar);
        }
        // A null mobile shows as empty text; the nickname is set as it is.
        helper.setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_mobile, item.mobile == null ? "" : item.mobile);
    }
}
