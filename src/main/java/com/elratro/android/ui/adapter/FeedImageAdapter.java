package com.elratro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.listener.OnFeedItemClickListener;

import java.util.List;

/**
 * The picture grid of the posting screens. Each entry is a picture's address (a content address
 * of a picked picture, or the web address of one already uploaded); the entry "item_add" is the
 * add cell, of view type 0, which the screens keep last and never let be dragged. A tap on any
 * cell goes to the OnFeedItemClickListener with its position.
 */
public class FeedImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private static final String ITEM_ADD = "item_add";
    private static final int TYPE_ADD = 0;
    private static final int TYPE_IMAGE = 1;

    private OnFeedItemClickListener mItemClickListener;

    public FeedImageAdapter(Context context, List<String> data) {
        super(data);
        this.mContext = context;
    }

    public void setItemClickListener(OnFeedItemClickListener listener) {
        mItemClickListener = listener;
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    protected int getDefItemViewType(int position) {
        return ITEM_ADD.equals(mData.get(position)) ? TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == TYPE_ADD ? R.layout.item_feed_add : R.layout.item_feed_image;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (ITEM_ADD.equals(item)) {
            return;
        }
        ImageView ivImage = helper.getView(R.id.iv_image);
        GlideApp.with(mContext)
                .load(item)
                .placeholder(R.color.color_F3F5F4)
                .centerCrop()
                .into(ivImage);
    }
}
