/*
 * Binds each Term to its name, a circular picture loaded through Glide, and a subscribe button.
 * The button's label reflects the subscribed count, and its clicks are forwarded to the adapter's
 * child click handling.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Term;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TermListAdapter extends BaseQuickAdapter<Term, BaseViewHolder> {

    private Context mContext;

    public TermListAdapter(Context context, int layoutResId, List<Term> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Term item) {

        helper.addOnClickListener(R.id.btn_subscribe);

        helper.setText(R.id.tv_name, item.name);

        // Any value above zero, not just 1, counts as subscribed; both branches set the label so a
        // reused row never keeps the previous term's text.
        if (item.subscribed > 0) {
            helper.setText(R.id.btn_subscribe,"已订阅");
        } else {
            helper.setText(R.id.btn_subscribe,"订阅");
        }

        CircleImageView imageView = helper.getView(R.id.iv_pic);
        GlideApp.with(mContext)
                .load(item.pic_url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
