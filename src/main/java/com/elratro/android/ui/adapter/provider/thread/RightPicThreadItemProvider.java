/*
 * Binds a forum thread row that has a single picture. The shared text fields come from the base
 * convert, and this class loads the thread's thumbnail into the image view.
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

public class RightPicThreadItemProvider extends BaseThreadItemProvider {

    public RightPicThreadItemProvider(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void setData(BaseViewHolder holder, ForumThread forumThread) {
        ImageView ivPic = holder.getView(R.id.iv_img);
        // Loads thumb_image into iv_img, caching both source and transformed images on disk.
        GlideApp.with(mContext)
                .load(forumThread.thumb_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivPic);
    }


    @Override
    public int viewType() {
        // Lets the adapter route RIGHT_PIC_THREAD items to this provider.
        return ThreadListAdapter.RIGHT_PIC_THREAD;
    }

    @Override
    public int layout() {
        return R.layout.item_pic_thread;
    }

}
