package com.elratro.android.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Album;

import java.util.List;

/**
 * Album rows: cover, title, short description and price ("免费" for 0.00).
 */
public class AlbumListAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {

    private Context mContext;

    /**
     * type is the kind of list; both album lists pass 0, the plain list, and the row is the same
     * for it.
     */
    public AlbumListAdapter(Context context, int layoutResId, List<Album> data, int type) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        GlideApp.with(mContext)
                .load(item.img_middle != null ? item.img_middle : item.img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivCover);

        String price = item.price == null || item.price.equals("0.00") ? "免费" : item.price + "元";
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_desc, item.desc == null ? "" : item.desc)
                .setText(R.id.tv_price, price);
    }
}
