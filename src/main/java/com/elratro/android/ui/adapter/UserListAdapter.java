/*
 * Binds user rows with an avatar, a nickname and a follow button whose label comes from the
 * followed value. The button is registered as a child click target so that follow taps reach the
 * host's child-click listener.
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

public class UserListAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {

    private Context mContext;

    public UserListAdapter(Context context, int layoutResId, List<UserEntity> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {
        // Registering the button here is what passes its taps to the adapter's item-child-click
        // listener.
        helper.addOnClickListener(R.id.btn_follow);

        ImageView iv_avatar = helper.getView(R.id.iv_avatar);

        // When pic is null no load is started and the image view is left as it was.
        if (item.pic != null) {
            GlideApp.with(mContext)
                    .load(item.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_avatar);
        }
        // A followed value of 2 or more shows "互粉", and 1 shows "已关注". At 0 or below the button
        // shows "关注".
        if (item.followed > 0) {
            if (Integer.valueOf(item.followed) > 1) {
                helper.setText(R.id.btn_follow, "互粉");
            } else if (Integer.valueOf(item.followed) > 0){
                helper.setText(R.id.btn_follow, "已关注");
            } else {
                helper.setText(R.id.btn_follow, "关注");
            }
        } else {
            helper.setText(R.id.btn_follow, "关注");
        }
        // The nickname is set on every bind, whatever the follow state.
        helper.setText(R.id.tv_name, item.nickname);
    }
}
