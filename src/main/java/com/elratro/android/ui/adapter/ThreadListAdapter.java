/*
 * Picks one of three row layouts for each ForumThread from the size of its image list, and draws
 * each row through item providers kept in the base adapter's provider delegate. The context is
 * stored before finishInitialize so that the three providers built in registerItemProvider all
 * receive it.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;

import com.elratro.android.adapter.MultipleItemRvAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.ui.adapter.provider.thread.RightPicThreadItemProvider;
import com.elratro.android.ui.adapter.provider.thread.TextThreadItemProvider;
import com.elratro.android.ui.adapter.provider.thread.ThreePicThreadItemProvider;

import java.util.List;

public class ThreadListAdapter extends MultipleItemRvAdapter<ForumThread, BaseViewHolder> {

    public static final int TEXT_THREAD = 100;
    public static final int RIGHT_PIC_THREAD = 300;
    public static final int THREE_PICS_THREAD = 400;
    private String mChannelCode;


    public ThreadListAdapter(Context mContext, List<ForumThread> importList) {
        super(importList);
        // This must come before finishInitialize, which in this adapter pattern sets up the
        // provider delegate and calls registerItemProvider; the providers created there would
        // otherwise get a null context.
        this.mContext = mContext;
        finishInitialize();
    }

    @Override
    protected int getViewType(ForumThread thread) {
        // Three or more images select the three-picture layout, one or two the right-picture
        // layout, and an empty list the text layout. The list must not be null.
        if (thread.thread_img_list.size() >= 3) {
            return THREE_PICS_THREAD;
        } else if (thread.thread_img_list.size() > 0) {
            return RIGHT_PIC_THREAD;
        } else {
            return TEXT_THREAD;
        }
    }
    @Override
    public void registerItemProvider() {
        // Each of the three providers is built with the same adapter context, one for each layout
        // code that getViewType can return.
        mProviderDelegate.registerProvider(new TextThreadItemProvider(mContext));
        mProviderDelegate.registerProvider(new RightPicThreadItemProvider(mContext));
        mProviderDelegate.registerProvider(new ThreePicThreadItemProvider(mContext));
    }
}
