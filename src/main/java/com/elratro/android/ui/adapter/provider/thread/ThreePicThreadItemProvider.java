/*
 * Binds a forum thread row with three pictures. The base convert fills the shared text, and
 * setData loads the middle-size URL of the first three entries in thread_img_list into three image
 * views.
 */
package com.elratro.android.ui.adapter.provider.thread;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.ui.adapter.ThreadListAdapter;

public class ThreePicThreadItemProvider extends BaseThreadItemProvider {

    public ThreePicThreadItemProvider(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void setData(BaseViewHolder holder, ForumThread forumThread) {
        ImageView ivPic1 = holder.getView(R.id.iv_img1);
        ImageView ivPic2 = holder.getView(R.id.iv_img2);
        ImageView ivPic3 = holder.getView(R.id.iv_img3);

        // thread_img_list must hold at least three entries. get(0) to get(2) throw
        // IndexOutOfBoundsException on a shorter list, and a null list throws
        // NullPointerException.
        GlideApp.with(mContext)
                .load(forumThread.thread_img_list.get(0).middle)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivPic1);

        GlideApp.with(mContext)
                .load(forumThread.thread_img_list.get(1).middle)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivPic2);

        GlideApp.with(mContext)
                .load(forumThread.thread_img_list.get(2).middle)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivPic3);
    }


    @Override
    public int viewType() {
        // Lets the adapter route THREE_PICS_THREAD items to this provider.
        return ThreadListAdapter.THREE_PICS_THREAD;
    }

    @Override
    public int layout() {
        return R.layout.item_three_pics_news;
    }

}
