/*
 * Binds conversation rows: the sender's avatar with rounded corners, the name, the last message,
 * the time and an unread badge. The badge shows only when number parses to a positive integer, and
 * tapping it hides it for that bound view.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.UserContact;

import java.util.List;

public class UserContactAdapter extends BaseQuickAdapter<UserContact, BaseViewHolder> {

   private Context mContext;

    public UserContactAdapter(Context context, int layoutResId, List<UserContact> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserContact item) {
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);

        helper.addOnClickListener(R.id.tv_unread_msg);

        GlideApp.with(mContext)
                .load(item.sender.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(70)))
                .into(iv_avatar);
        // number is a string: "3" shows the badge with the text "3", and "0" hides it; a null or
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (Integer.valueOf(item.number) > 0) {
            helper.setVisible(R.id.tv_unread_msg, true);
        } else {
            helper.setVisible(R.id.tv_unread_msg, false);
        }

       helper.setText(R.id.tv_name, item.sender.nickname)
                .setText(R.id.tv_content, String.valueOf(item.msg))
                .setText(R.id.tv_time, item.lastdate)
                .setText(R.id.tv_unread_msg, item.number)
                .setOnClickListener(R.id.tv_unread_msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This only hides the current view; the next time the row is bound, the
                        // check on number runs again and shows the badge if the count is still
                        // positive.
                        helper.setGone(R.id.tv_unread_msg, true);
                    }
                });
    }
}
